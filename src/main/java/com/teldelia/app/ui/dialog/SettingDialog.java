/*
 * Shows the settings dialog as a fixed set of rows. A static table maps each row's view id to its
 * title string. After the activity is created, setupItems finds every row, makes this dialog its
 * click listener, keeps a ViewHolder for it by id, and fills in the titles, the feedback flag, the
 * phone-binding row and the new-version marker. Clicks are dispatched on the row id, and several
 * actions check the network first. Update checks and group joining go through an UpdatePresenter,
 * whose replies arrive in the UpdateView callbacks further down. Any code that reads holders must
 * run after setupItems, because until then getHolder finds nothing.
 */
package com.teldelia.app.ui.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldelia.app.presenter.BasePresenter;
import com.teldelia.app.presenter.UpdatePresenter;
import com.teldelia.app.view.UpdateView;
import com.teldelia.app.prefs.AppPrefs;
import com.teldelia.app.model.entity.User;
import com.teldelia.app.model.response.HttpResponse;
import com.teldelia.app.model.response.JoinQQGroupResponse;
import com.teldelia.app.model.response.UpdateResponse;
import com.teldelia.app.ui.activity.SplashActivity;
import com.teldelia.app.ui.base.BaseActivity;
import com.teldelia.app.ui.base.BaseDialogFragment;
import com.teldelia.app.ui.viewholder.ViewHolderBase;
import com.teldelia.app.ui.views.KlineTextView;
import com.teldelia.app.util.AppResources;
import com.teldelia.app.util.DensityUtils;
import com.teldelia.app.util.DialogUtil;
import com.teldelia.app.util.NetworkUtil;
import com.teldelia.app.util.SdkManager;
import com.teldelia.app.util.ServerUrls;
import com.teldelia.app.util.StringUtil;
import com.teldelia.app.util.UserSession;
import com.teldelia.app.util.ViewUtil;
import com.teldelia.kline.R;

/**
 * 设置Dialog
 */
public class SettingDialog extends BaseDialogFragment implements View.OnClickListener, UpdateView {
    /**
     * Carries the string resource used as a row's default title; setupItems reads it once per row.
     */
    static class SettingItem {
        SettingItem(final int titleId) {
            this.titleRes = titleId;
        }
        final int titleRes;
    }
    /**
     * Shared by every instance and filled once, when the class loads. Each key must be a view id
     * in dialog_setting, because setupItems calls setOnClickListener on the lookup result without
     * checking it.
     */
    private final static SparseArray<SettingItem> ITEMS = new SparseArray<>();
    static {
        ITEMS.put(R.id.binding_phone_container, new SettingItem(R.string.bind_phone_and_keep_data_in_cloud));
        ITEMS.put(R.id.edit_info_container, new SettingItem(R.string.edit_personal_info));
        ITEMS.put(R.id.feedback_container, new SettingItem(R.string.setting_item_feed_back));
        ITEMS.put(R.id.join_qq_group_container, new SettingItem(R.string.join_qq_group));
        ITEMS.put(R.id.share, new SettingItem(R.string.share_to_friend));
        ITEMS.put(R.id.help, new SettingItem(R.string.help));
        ITEMS.put(R.id.check_update, new SettingItem(R.string.check_update));
        ITEMS.put(R.id.logout, new SettingItem(R.string.logout));
    }
    public static SettingDialog newInstance() {
        return new SettingDialog();
    }
    /**
     * References to one row's views. setupItems sets itemView right after construction, and the
     * phone-binding row uses it to hide the whole row.
     */
    static class ViewHolder extends ViewHolderBase {
        @Bind(R.id.item_name_ktv)
        KlineTextView ktvName;
        @Bind(R.id.flag_iv)
        ImageView ivFlag;
        public ViewHolder(final View rootView) {
            super(rootView);
        }
        View itemView;
    }
    /**
     * Holds one holder per ITEMS key once setupItems has run, and is empty before that.
     */
    private final SparseArray<ViewHolder> holders = new SparseArray<>();
    private UpdatePresenter presenter;
    private User user;
    /**
     * A snapshot of the stored new-feedback state, taken once in onActivityCreated. Tapping the row
     * hides only the icon; this field stays set.
     */
    private boolean feedbackFlag;
    /**
     * Set from the stored version code in setupItems; setHasNewVersion overwrites it after each
     * update check.
     */
    private boolean hasNewVersion;
    /**
     * Becomes true when the edit-profile row is tapped and is never reset, so onDismiss then
     * reports result code 3.
     */
    private boolean userEdited;
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.setting);
        // The user and the feedback flag are read before setupItems because it uses both to decide
        // what each row shows.
        user = UserSession.getInstance().getUser();
        feedbackFlag = AppPrefs.getPrefs().hasNewFeedback();
        setupItems();
    }
    @Override
    protected BasePresenter createPresenter() {
        // Kept in a field so the click handlers can call joinQqGroup and checkUpdate on it
        // directly.
        presenter = new UpdatePresenter();
        return presenter;
    }
    @Override
    protected View createContentView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_setting, container, false);
    }
    /**
     * SparseArray.get returns null for an id that was never put, so callers pass only ITEMS keys,
     * and only after setupItems.
     */
    private ViewHolder getHolder(int id) {
        return holders.get(id);
    }
    private void setupItems() {
        // Walks the table by index with keyAt and valueAt; the pairs come out in ascending key
        // order, and that order only affects the order of setup.
        for (int i = 0; i != ITEMS.size(); ++i) {
            final int key = ITEMS.keyAt(i);
            final View itemView = ButterKnife.findById(getView(), key);
            itemView.setOnClickListener(this);
            final ViewHolder holder = new ViewHolder(itemView);
            holder.itemView = itemView;
            holders.put(key, holder);
            final SettingItem item = ITEMS.valueAt(i);
            // Sets the default title; the check-update row's title may be replaced a few lines
            // below.
            holder.ktvName.setText(item.titleRes);
        }
        getHolder(R.id.feedback_container).ivFlag.setVisibility(feedbackFlag ? View.VISIBLE : View.GONE);
        // Hides the bind-phone row once the user already has a phone bound; user must be non-null
        // at this point.
        getHolder(R.id.binding_phone_container).itemView.setVisibility(user.is_bind_phone ? View.GONE : View.VISIBLE);
        // 如果App存储的最新版本号大于当前版本号
        if (AppPrefs.getPrefs().getNewVersionCode() > DensityUtils.getVersionCode(getActivity()) ) {
            hasNewVersion = true;
        }
        // Only the true case changes anything here; otherwise the row keeps its check_update title
        // and the flag keeps whatever visibility the layout gives it.
        if (hasNewVersion) {
            ViewHolder holder = getHolder(R.id.check_update);
            holder.ktvName.setText(R.string.find_new_version);
            holder.ivFlag.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onClick(final View v) {
        // Drops a tap that ViewUtil reports as following the previous one too quickly, before any
        // dispatch happens.
        if (ViewUtil.isRapidClick()) {
            return;
        }
        switch (v.getId()) {
            //================ 分享功能
            case R.id.share:
                // 点击分享给好友 tip提示应用
                // 复制分享内容到粘贴板
                showToast(R.string.tips_share);
                // The label argument is the clipboard description; the copied text is the
                // share_content string.
                DensityUtils.copyToClipboard(getActivity(), "simple text",
                        ViewUtil.getString(R.string.share_content));
                break;

            // ============== 帮助功能
            case R.id.help:
                showHelp();
                break;

            //===============加入qq群
            case R.id.join_qq_group_container:
                // With no network, this shows a toast and makes no presenter request; the
                // check-update row below does the same.
                if (!NetworkUtil.isNetworkConnected(getActivity())) {
                    showToast(R.string.network_error_and_retry);
                    return;
                }
                presenter.joinQqGroup();
                break;

            //============== 检查更新
            case R.id.check_update:
                if (!NetworkUtil.isNetworkConnected(getActivity())) {
                    showToast(R.string.network_error_and_retry);
                    return;
                }
                presenter.checkUpdate();
                break;
            // ===================== 反馈功能
            case R.id.feedback_container:
                // Only the icon is hidden here; this dialog changes no stored preference, and
                // feedbackFlag stays set.
                if (feedbackFlag) {
                    ViewHolder holder = getHolder(R.id.feedback_container);
                    holder.ivFlag.setVisibility(View.GONE);
                }
                // getActivity is cast to BaseActivity here and for the other dialogs opened below,
                // so this dialog must be hosted by one.
                FeedbackDialog.newInstance().showInActivity((BaseActivity) getActivity());
                break;
            // ===================== 编辑个人信息
            case R.id.edit_info_container:
                userEdited = true;
                // The user is read again from the session here instead of using the field captured
                // in onActivityCreated.
                UserDialog.newInstance(UserSession.getInstance().getUser(), true).showInActivity((BaseActivity) getActivity());
                break;

            // ===================== 绑定手机
            case R.id.binding_phone_container:
                SubmitPhoneNumberDialog.newInstance(2).showInActivity((BaseActivity) getActivity());
                break;

            //====================== 登出功能
            case R.id.logout:
                logout();
                break;
            default:
                break;
        }
    }
    private void logout() {
        // The session is cleared and SplashActivity started only inside the confirm listener
        // passed to the helper.
        DialogUtil.showConfirmDialog(getActivity(), AppResources.getString(R.string.logout), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSession.getInstance().logout(getActivity());
                Intent intent = new Intent(getActivity(), SplashActivity.class);
                startActivity(intent);
            }
        });
    }
    private void showHelp() {
        // Follows the same network check as the group and update rows before opening the help URL
        // in a WebDialog.
        if (!NetworkUtil.isNetworkConnected(getActivity())) {
            showToast(R.string.network_error_and_retry);
            return;
        }
        WebDialog.newInstance("帮助", ServerUrls.getHelpUrl()).showInActivity((BaseActivity) getActivity());
    }
    /*
     * 升级
	 */
    @Override
    public void showUpdate(final UpdateResponse response) {
        // Compares the server's patch number with the installed version code. For example, patch
        // 15 against installed 14 gives true; 14 against 14 gives false and shows the
        // no_need_dowload toast.
        boolean hasNew = response.getPatch() > DensityUtils.getVersionCode(getActivity());
        // Updates the row's title and marker before branching, so the row reflects the latest
        // check either way.
        setHasNewVersion(hasNew);
        if (hasNew) {
            String title = String.format(ViewUtil.getString(R.string.update_to), response.getName());
            // Of the two listeners, only the second is set, and it opens response.getUrl().
            CommonAlertDialog dialog = DialogUtil.showThreeFieldDialogNoCancelable(getActivity(), title, response.getDetails(),
                    "取消", "升级新版", null, new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            DensityUtils.openUrl(getActivity(), response.getUrl());
                        }
                    });

            // A null result from the helper is skipped; otherwise the width is set to 298 dp,
            // converted to pixels, before the dialog is shown.
            if (dialog != null) {
                dialog.setDialogWidth(DensityUtils.dpToPx(getActivity(), 298));
                dialog.setCanceledOnTouchOutside(false);
                // With these two settings, the back key can close the dialog but a touch outside
                // it cannot.
                dialog.setCancelable(true);
                dialog.show();
            }
        } else {
            showToast(R.string.no_need_dowload);
        }

    }
    @Override
    public void showResult(final HttpResponse r) {
        showToast(R.string.request_failed);
    }
    @Override
    public void showQQGroup(final JoinQQGroupResponse response) {
        // 如果在 被要求加入qq群 的情况
        String id = response.getGroupKeyA();
        if (!StringUtil.isEmptyOrNull(id)) {
            SdkManager.openQqQrCode(getActivity(), id);
        }
    }
    @Override
    public void showFailure(final HttpResponse r) {
        showToast(R.string.request_failed);
    }
    public void setHasNewVersion(final boolean hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
        // Needs holders to be filled already. The false branch uses INVISIBLE, which keeps the
        // flag's space, unlike the GONE used for the feedback flag.
        ViewHolder holder = getHolder(R.id.check_update);
        if (hasNewVersion) {
            holder.ktvName.setText(R.string.find_new_version);
            holder.ivFlag.setVisibility(View.VISIBLE);
        } else {
            holder.ktvName.setText(R.string.check_update);
            holder.ivFlag.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Result code 3 is set only after the edit-profile row was tapped; any other dismissal
        // leaves the code unchanged here.
        if (userEdited) {
            // 个人信息可能已修改
            setResultCode(3);
        }
        super.onDismiss(dialog);
    }
}
