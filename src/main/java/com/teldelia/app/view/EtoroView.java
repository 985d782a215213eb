/*
 * View that shows an Etoro entity and a general HttpResponse result, adding both to BaseView.
 */
package com.teldelia.app.view;

import com.teldelia.app.model.entity.Etoro;
import com.teldelia.app.model.response.HttpResponse;

public interface EtoroView extends BaseView {

    void showEtoro(Etoro etoro);

    void showResult(HttpResponse resultResponse);
}
