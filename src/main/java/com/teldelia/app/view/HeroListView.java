/*
 * LoadingView that shows a HeroListResponse together with an int selection.
 */
package com.teldelia.app.view;

import com.teldelia.app.model.response.HeroListResponse;

public interface HeroListView extends LoadingView {

    void showHeroList(HeroListResponse response, int selection);
}
