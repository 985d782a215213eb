/*
 * View that can hide its login dialog and receives a LoginResponse.
 */
package com.teldelia.app.view;

import com.teldelia.app.model.response.LoginResponse;

public interface LoginLoadingView extends BaseView {

    void hideLoginDialog();

    void showLogin(LoginResponse loginResponse);
}
