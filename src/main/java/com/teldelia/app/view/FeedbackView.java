/*
 * Feedback view built on LoadingView: it shows a list of Conversation items, and it takes a
 * FeedbackResponse through separate success and failure callbacks.
 */
package com.teldelia.app.view;

import com.teldelia.app.model.entity.Conversation;
import com.teldelia.app.model.response.FeedbackResponse;

import java.util.List;

public interface FeedbackView extends LoadingView {
    public void showConversations(List<Conversation> conversations);

    public void showFeedback(FeedbackResponse response);

    public void showFeedbackFailure(FeedbackResponse response);
}
