/*
 * User screen view that collects callbacks for check-in, feedback, a general result, login, an app
 * update and the user's own data, each receiving its own response type, on top of BaseView's
 * loading and error calls.
 */
package com.teldelia.app.view;

import com.teldelia.app.model.response.CheckinResponse;
import com.teldelia.app.model.response.FeedbackResponse;
import com.teldelia.app.model.response.HttpResponse;
import com.teldelia.app.model.response.LoginResponse;
import com.teldelia.app.model.response.UpdateResponse;
import com.teldelia.app.model.response.UserResponse;

public interface UserView extends BaseView {

    void showCheckin(CheckinResponse checkinResponse);

    void showFeedback(FeedbackResponse feedbackResponse);

    void showResult(HttpResponse resultResponse);

    void showLogin(LoginResponse loginResponse);

    void showUpdate(UpdateResponse updateResponse);

    void showUser(UserResponse userResponse);
}
