// Stand-in for org.modi.telvivex.awslogin.login.AWSLoginHandler of the maker's sign-in library (not served):
// the results of AWSAuthentification's calls, delivered on the main thread.
package org.modi.telvivex.awslogin.login;

public interface AWSLoginHandler {

    void onSignInSuccess();

    void onRegisterSuccess(boolean confirmed);

    void onRegisterConfirmed();

    void onFailure(Exception e);
}
