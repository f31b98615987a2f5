/*
 * Single-method callback that receives one permission name as a String.
 */
package com.quavetor.cloudapp.permission;

public interface PermissionProhibitedListener {
    void onProhibited(String requestPermission);
}
