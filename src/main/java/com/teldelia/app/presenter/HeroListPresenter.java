/*
 * Loads the hero ranking for heroType and passes it to the view together with the current
 * heroType. A missing or empty hero list counts as invalid and is shown as an error.
 */
package com.teldelia.app.presenter;

import com.teldelia.app.model.response.HeroListResponse;
import com.teldelia.app.model.response.HttpResponse;
import com.teldelia.app.view.HeroListView;

import retrofit2.Call;

public class HeroListPresenter extends RetrofitPresenter {

    public int heroType;

    @Override
    public void onResult(HttpResponse result) {
        showHeroes((HeroListResponse) result);
    }

    public HeroListPresenter(int heroType) {
        this.heroType = heroType;
    }

    /**
     * Takes effect at the next createCall. showHeroes reads the field when the result arrives, not
     * when the request was made.
     */
    public void setHeroType(int type) {
        heroType = type;
    }

    @Override
    public boolean isInvalid(HttpResponse response) {
        return isInvalidHeroList((HeroListResponse) response);
    }

    public boolean isInvalidHeroList(HeroListResponse heroListResponse) {
        return super.isInvalid(heroListResponse) || heroListResponse.getHero_list() == null ||
                heroListResponse.getHero_list().size() == 0;
    }

    @Override
    protected Call<HeroListResponse> createCall() {
        return getModelService().getHeroRank(heroType);
    }

    public void showHeroes(HeroListResponse result) {
        ((HeroListView) getView()).showHeroList(result, heroType);
    }
}
