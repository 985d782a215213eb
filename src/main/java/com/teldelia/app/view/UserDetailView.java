/*
 * UserInfoPresenter drives this view: showUserDetail gets the loaded user, and each nickname or
 * picture update ends in its Updated or Failed callback.
 */
package com.teldelia.app.view;

import com.teldelia.app.model.entity.DetailUser;
import com.teldelia.app.model.response.HttpResponse;

public interface UserDetailView extends LoadingView {

    void showUserDetail(DetailUser user);

    void showNicknameUpdated(HttpResponse resultResponse);

    void showPictureUpdated(HttpResponse resultResponse);

    void showNicknameFailed(HttpResponse resultResponse);

    void showPictureFailed(HttpResponse resultResponse);
}
