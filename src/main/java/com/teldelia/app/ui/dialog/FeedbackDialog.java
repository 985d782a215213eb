/*
 * Feedback dialog that lists the conversation with support and sends new messages through a
 * FeedbackPresenter. A send, by button or keyboard action, checks connectivity and non-empty input
 * before calling sendFeedback. The FeedbackView callbacks feed the shared conversations list:
 * showConversations replaces its contents and clears the new-feedback flag in AppPrefs, and
 * showFeedback appends one message and empties the input. Both create the adapter on first use and
 * then move to the bottom of the list.
 */
package com.teldelia.app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.teldelia.app.model.entity.Conversation;
import com.teldelia.app.model.response.FeedbackResponse;
import com.teldelia.app.presenter.BasePresenter;
import com.teldelia.app.presenter.FeedbackPresenter;
import com.teldelia.app.view.FeedbackView;
import com.teldelia.app.prefs.AppPrefs;
import com.teldelia.app.ui.base.BaseListAdapter;
import com.teldelia.app.ui.viewholder.ViewHolderBase;
import com.teldelia.app.util.InputValidator;
import com.teldelia.app.util.NetworkUtil;
import com.teldelia.app.util.StringUtil;
import com.teldelia.app.util.ViewUtil;
import com.teldelia.kline.R;

import java.util.ArrayList;
import java.util.List;

public class FeedbackDialog extends LoadingDialogFragment implements FeedbackView {

    private ConversationAdapter conversationAdapter;
    /**
     * The one list that both the dialog and the adapter read; it is changed in place and never
     * reassigned, so the adapter keeps seeing every update.
     */
    private List<Conversation> conversations = new ArrayList<>();
    private FeedbackPresenter presenter;

    @Bind(R.id.conversation_lv)
    ListView mLvConversation;
    @Bind(R.id.feedback_content_et)
    EditText mEtFeedbackContent;

    public static FeedbackDialog newInstance() {
        return new FeedbackDialog();
    }

    @Override
    protected BasePresenter createPresenter() {
        presenter = new FeedbackPresenter();
        return presenter;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_feedback, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.setting_item_feed_back);
        mLvConversation.setDivider(null);
        ViewUtil.hideKeyboard(mEtFeedbackContent, getActivity());
        // Any editor action on the field, whatever its actionId or event, triggers a send and is
        // reported as handled.
        mEtFeedbackContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                onSendClick();
                return true;
            }
        });
    }

    @OnClick(R.id.send_ktv)
    public void onSendClick() {
        if (!NetworkUtil.isNetworkConnected(getActivity())) {
            showToast(R.string.network_error_and_retry);
        } else {
            String content = InputValidator.getText(mEtFeedbackContent);
            if (StringUtil.isEmptyOrNull(content)) {
                showToast(R.string.pls_input_feedback_content);
            } else {
                presenter.sendFeedback(content);
            }
        }
    }

    /**
     * The first refresh builds the adapter and attaches it to the list view; later refreshes only
     * notify it, because it already holds the same list.
     */
    private void refreshConversations() {
        if (conversationAdapter == null) {
            conversationAdapter = new ConversationAdapter(getActivity(), conversations);
            mLvConversation.setAdapter(conversationAdapter);
        } else {
            conversationAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showConversations(List<Conversation> conversationList) {
        if (conversationList != null) {
            conversations.clear();
            conversations.addAll(conversationList);
            refreshConversations();
            // Selects by the list size, one past the last index, to move to the bottom after the
            // change.
            mLvConversation.setSelection(conversations.size());
            // Cleared only when a list actually arrives; a null list leaves the flag and the shown
            // conversation untouched.
            AppPrefs.getPrefs().setHasNewFeedback(false);
        }
    }

    @Override
    public void showFeedback(FeedbackResponse response) {
        // A response without a conversation leaves both the list and the typed text unchanged.
        if (response.getConversation() != null) {
            conversations.add(response.getConversation());
            refreshConversations();
            mLvConversation.setSelection(conversations.size());
            mEtFeedbackContent.setText("");
        }
    }

    @Override
    public void showFeedbackFailure(FeedbackResponse response) {
        showToast(R.string.send_failed);
    }

    private static class ConversationAdapter extends BaseListAdapter<Conversation> {

        /**
         * Shared by all adapter instances; the format is read once when the class loads and takes
         * the sender name first and the text second.
         */
        private static String messageFormat = ViewUtil.getString(R.string.feedback_content);
        private static int serviceColor;
        private static int userColor;

        public ConversationAdapter(Context context, List<Conversation> conversationList) {
            super(context, conversationList, R.layout.listitem_feedback_conversation);
            // The colors are reloaded on each construction and overwrite the shared static values.
            serviceColor = ViewUtil.getColor(R.color.font4_color);
            userColor = ViewUtil.getColor(R.color.font0_color);
        }

        @Override
        public void bindView(View view, Conversation conversation, int position) {
            // A recycled row carries its holder in the tag, so a holder is built once per inflated
            // row and reused after that.
            FeedbackConversationViewHolder viewHolder = (FeedbackConversationViewHolder) view.getTag();
            if (viewHolder == null) {
                viewHolder = new FeedbackConversationViewHolder(view);
                view.setTag(viewHolder);
            }

            final String content = conversation.content;
            String message;
            // Service messages get the service color and a fixed sender label, and user messages
            // get the user color and their nickname.
            if (conversation.is_service_msg) {
                viewHolder.tvContent.setTextColor(serviceColor);
                message = String.format(messageFormat, "客服", content);
            } else {
                viewHolder.tvContent.setTextColor(userColor);
                message = String.format(messageFormat, conversation.nickname, content);
            }
            viewHolder.tvContent.setText(message);
        }
    }

    /**
     * Row holder whose tvContent the matching view binder fills from the row's content_tv view.
     */
    static class FeedbackConversationViewHolder extends ViewHolderBase {

        @Bind(R.id.content_tv)
        TextView tvContent;

        public FeedbackConversationViewHolder(View rootView) {
            super(rootView);
        }
    }
}
