/*
 * Reply of the feedback calls, holding either a list of conversations or a single one; the parse
 * hook fills the list when the server's result is an array.
 */
package com.teldelia.app.model.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teldelia.app.model.entity.ArrayDeserializeListener;
import com.teldelia.app.model.entity.Conversation;

import java.util.List;

/**
 * Feedback chat: the list of conversations, or the one conversation sent. A bare array in
 * `result` is read as the list.
 */
public class FeedbackResponse extends HttpResponse implements ArrayDeserializeListener {

    private static final long serialVersionUID = 1L;

    private List<Conversation> conversations;
    private Conversation conversation;

    @Override
    public void parse(Gson gson, String json) {
        // Only the list is set here; conversation keeps whatever it held, which is null on a fresh
        // object.
        conversations = gson.fromJson(json, new TypeToken<List<Conversation>>() {}.getType());
    }

    public List<Conversation> getConversations() {
        return conversations;
    }

    public Conversation getConversation() {
        return conversation;
    }
}
