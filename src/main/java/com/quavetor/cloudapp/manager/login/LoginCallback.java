/*
 * Callback pair through which login and account requests report a token or a failure reason.
 */
package com.quavetor.cloudapp.manager.login;

public interface LoginCallback {
    void onLoginSuccess(String token);

    void onLoginFail(String reason);
}
