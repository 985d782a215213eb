/*
 * Check-in view: receives the CheckinResponse and a separate general HttpResponse result, on top
 * of BaseView's loading and error calls.
 */
package com.teldelia.app.view;

import com.teldelia.app.model.response.CheckinResponse;
import com.teldelia.app.model.response.HttpResponse;

public interface CheckinView extends BaseView {

    void showCheckin(CheckinResponse checkinResponse);

    void showResult(HttpResponse resultResponse);
}
