/*
 * ResultPresenter calls showResult for an OK reply with a non-empty result and showResultFailure
 * otherwise.
 */
package com.teldelia.app.view;

import com.teldelia.app.model.response.ResultResponse;

public interface ResultView extends BaseView {

    void showResult(ResultResponse resultResponse);

    void showResultFailure(ResultResponse resultResponse);
}
