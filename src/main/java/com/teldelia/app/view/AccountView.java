/*
 * Callbacks used by AccountPresenter: showLogin and showLoginFailure for register, the reset pair
 * for resetPassword, and showSubmit and showSubmitFailure for bindAccount.
 */
package com.teldelia.app.view;

import com.teldelia.app.model.response.LoginResponse;
import com.teldelia.app.model.response.SubmitResponse;

public interface AccountView extends BaseView {

    void showLogin(LoginResponse loginResponse);

    void showSubmit(SubmitResponse submitResponse);

    void showLoginFailure(LoginResponse loginResponse);

    void showSubmitFailure(SubmitResponse submitResponse);

    void showResetPassword(LoginResponse loginResponse);

    void showResetPasswordFailure(LoginResponse loginResponse);
}
