/*
 * View for an auth screen that receives a LoginResponse after login and a general HttpResponse
 * result.
 */
package com.teldelia.app.view;

import com.teldelia.app.model.response.HttpResponse;
import com.teldelia.app.model.response.LoginResponse;

public interface AuthView extends BaseView {

    void showLogin(LoginResponse loginResponse);

    void showResult(HttpResponse resultResponse);
}
