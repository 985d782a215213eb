/*
 * Update view that receives an UpdateResponse, a JoinQQGroupResponse, and a general HttpResponse
 * through separate success and failure callbacks, on top of BaseView.
 */
package com.teldelia.app.view;

import com.teldelia.app.model.response.HttpResponse;
import com.teldelia.app.model.response.JoinQQGroupResponse;
import com.teldelia.app.model.response.UpdateResponse;

public interface UpdateView extends BaseView {

    void showResult(HttpResponse resultResponse);

    void showQQGroup(JoinQQGroupResponse qqGroupResponse);

    void showUpdate(UpdateResponse updateResponse);

    void showFailure(HttpResponse resultResponse);
}
