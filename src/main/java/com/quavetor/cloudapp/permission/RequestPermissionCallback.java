/*
 * Two-method callback reporting a permission request outcome: granted or denied.
 */
package com.quavetor.cloudapp.permission;

public interface RequestPermissionCallback {
    void onGranted();

    void onDenied();
}
