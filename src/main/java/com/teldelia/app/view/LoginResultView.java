/*
 * View with a success and a failure callback, both given the LoginResponse.
 */
package com.teldelia.app.view;

import com.teldelia.app.model.response.LoginResponse;

public interface LoginResultView extends BaseView {

    void showLogin(LoginResponse loginResponse);

    void showLoginFailure(LoginResponse loginResponse);
}
