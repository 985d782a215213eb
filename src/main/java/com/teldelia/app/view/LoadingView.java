/*
 * Extends BaseView with content, empty and network-error states, a toast message and a request id;
 * FeedbackView, HeroListView and UserDetailView build on it.
 */
package com.teldelia.app.view;

public interface LoadingView extends BaseView {

    public String getRequestId();

    public void showContent();

    public void showEmpty();

    public void showNetworkError();

    void showToast(String message);
}
