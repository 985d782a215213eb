/*
 * Home screen that shows the signed-in user's profile (avatar, nickname, level, currencies and
 * experience bar) and sends taps on to the game modes, the ranking, store, settings and avatar
 * dialogs. Network work is queued with the sendWorker calls and runs in dispatchWorkerMessage,
 * which covers the check-in status, the user refresh and the conversation check. Results come back
 * through sendMessage into dispatchMessage, where views and dialogs are updated. When
 * isUpdateCheckEnabled() is false, the profile is not loaded and any tap only shows the welcome
 * dialog. The awardShown, launchUrlShown and hasWindowFocus flags set the order of the popups.
 */
package com.teldelia.app.main;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldelia.app.analytics.Analytics;
import com.teldelia.app.api.ApiClient;
import com.teldelia.app.api.response.CheckinResponse;
import com.teldelia.app.api.response.UserResponse;
import com.teldelia.app.exception.ApiException;
import com.teldelia.app.game.CheckinAwardDialog;
import com.teldelia.app.game.KlineGameMultiPlayerActivity;
import com.teldelia.app.game.KlineGameSinglePlayerActivity;
import com.teldelia.app.game.RankingDialog;
import com.teldelia.app.game.ReplayTimer;
import com.teldelia.app.game.XGamePlayActivity;
import com.teldelia.app.model.CheckinAward;
import com.teldelia.app.model.Conversation;
import com.teldelia.app.model.User;
import com.teldelia.app.model.UserProfile;
import com.teldelia.app.prefs.AppPrefs;
import com.teldelia.app.shop.StoreDialog;
import com.teldelia.app.user.AvatarDialog;
import com.teldelia.app.user.UserManager;
import com.teldelia.app.util.AvatarLoader;
import com.teldelia.app.util.UrlBuilder;
import com.teldelia.app.util.UserInfoBinder;
import com.teldelia.app.views.GameLevelBar;
import com.teldelia.app.views.dialog.ConversationsResponse;
import com.teldelia.app.views.dialog.LaunchUrlDialog;
import com.teldelia.app.views.dialog.SettingsDialog;
import com.teldelia.app.views.dialog.WelcomeDialog;
import com.teldelia.common.utils.ClickGuard;
import com.teldelia.common.utils.DateFormatter;
import com.teldelia.common.utils.ViewFinder;
import com.teldelia.common.utils.ViewInjectable;
import com.teldelia.common.utils.ViewInjectable.BindView;
import com.teldelia.kline.R;

import java.util.Date;

public class MainActivity extends BaseMainActivity implements OnClickListener {

    /** 是否显示签到的奖励 */
    private boolean awardShown = false;
    /** 是否显示了自定义的地址 */
    private boolean launchUrlShown = false;
    /** 窗口是否获得焦点 */
    private boolean hasWindowFocus = false;

    static class UserViews implements ViewInjectable {

        @BindView(R.id.user_avatar_iv)
        ImageView avatarView;
        @BindView(R.id.user_nickname_tv)
        TextView nicknameView;
        @BindView(R.id.user_lvl_tv)
        TextView levelView;
        @BindView(R.id.user_coin_tv)
        TextView coinView;
        @BindView(R.id.user_gold_tv)
        TextView goldView;
        @BindView(R.id.user_silver_tv)
        TextView silverView;
        @BindView(R.id.user_copper_tv)
        TextView copperView;
        @BindView(R.id.user_exprience_bar)
        GameLevelBar expBar;
    }

    private UserViews userViews;
    private StoreDialog shopDialog;
    private AvatarDialog avatarDialog;

    /** 同步服务器任务 */
    ReplayTimer syncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both branches below read userViews, which is null until bindTitleBar has run on the
        // inflated layout.
        showContentView();

        // With update checks on, the cached profile is drawn at once and a conversation check is
        // queued; with them off, the experience bar is hidden and code 1001001 brings up the
        // welcome dialog after 500 ms.
        if (isUpdateCheckEnabled()) {
            UserProfile profile = UserManager.getInstance().getProfile();
            updateUserInfo(profile);

            requestUserSummary();
        } else {
            userViews.expBar.setVisibility(View.GONE);
            // 延时显示欢迎界面
            postEmptyMessageDelayed(1001001, 500L);
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_main, container, false);

        bindTitleBar(view);

        return view;
    }

    /**
     * Registers this activity as the click listener for the seven entry buttons and the avatar,
     * then injects UserViews from the same inflated view.
     */
    private void bindTitleBar(View view) {
        ViewFinder.find(view, R.id.main_exercise).setOnClickListener(this);
        ViewFinder.find(view, R.id.main_pk).setOnClickListener(this);
        ViewFinder.find(view, R.id.main_xgame).setOnClickListener(this);
        ViewFinder.find(view, R.id.main_gift_game).setOnClickListener(this);
        ViewFinder.find(view, R.id.main_rank).setOnClickListener(this);
        ViewFinder.find(view, R.id.main_store).setOnClickListener(this);
        ViewFinder.find(view, R.id.main_setting).setOnClickListener(this);

        userViews = new UserViews();
        ViewFinder.inject(userViews, view);
        userViews.avatarView.setOnClickListener(this);
    }

    /** 更新用户信息显示 */
    private void updateUserInfo(UserProfile profile) {
        // Redraws every profile field and makes the experience bar visible again, which undoes the
        // GONE set in onCreate; profile is dereferenced without a null check.
        AvatarLoader.load(userViews.avatarView, profile.avatarUrl);
        UserInfoBinder.bindAvatar(userViews.avatarView, profile, true);
        UserInfoBinder.bindNickname(userViews.nicknameView, profile);

        userViews.nicknameView.setText(profile.nickname);
        userViews.levelView.setText(UserInfoBinder.formatLevel(profile));
        userViews.coinView.setText(String.valueOf(profile.coin));
        userViews.goldView.setText(String.valueOf(profile.gold));
        userViews.silverView.setText(String.valueOf(profile.silver));
        userViews.copperView.setText(String.valueOf(profile.copper));
        userViews.expBar.setProgress(profile.exp, profile.maxExp);
        userViews.expBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected IntentFilter createIntentFilter() {
        IntentFilter filter = super.createIntentFilter();
        // Adds the user-data-change action to the base filter; onBroadcastReceived turns that
        // action into a queued server refresh.
        filter.addAction("kline_user_data_change");
        return filter;
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        super.onBroadcastReceived(context, intent);

        String action = intent.getAction();
        // Only this action triggers a refresh here; other actions are handled by the superclass
        // call above.
        if ("kline_user_data_change".equals(action)) {
            // 用户数据发生变化
            sendUserDataRefresh();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The focus flag is stored before the checks below so that a later showCheckinAward call
        // from dispatchMessage sees the current state.
        hasWindowFocus = hasFocus;
        if (hasWindowFocus) {
            // Syncing runs only while the window has focus; losing focus stops it in the else
            // branch.
            if (isUpdateCheckEnabled()) {
                startSyncTask();
            }

            // The launch URL dialog can appear only after an award dialog has been shown and focus
            // has come back; launchUrlShown is set before the lookup, so a null URL still ends
            // this check.
            if (awardShown && !launchUrlShown) {
                launchUrlShown = true;

                String url = KlineApplication.getCurrentProcessName().getCurrentUser().getLaunchUrl();
                if (url != null) {
                    new LaunchUrlDialog(this, url).show();
                }
            }
        } else {
            stopSyncTask();
        }
    }

    /** 開始同步 */
    private void startSyncTask() {
        // The timer and its listener are built once and reused, and later focus gains only call
        // start() again.
        if (syncTask == null) {
            syncTask = new ReplayTimer(this);
            syncTask.setListener(new ReplayListener(this));
        }

        syncTask.start();
    }

    /** 关闭同步 */
    private void stopSyncTask() {
        // A null syncTask means sync was never started, for example when update checks are off, so
        // there is nothing to stop.
        if (syncTask != null) {
            syncTask.stop();
        }
    }

    @Override
    protected void dispatchWorkerMessage(Message msg) {
        // Codes that are not matched here fall through to the superclass, so a new worker code
        // needs its own case unless the base class handles it.
        switch (msg.what) {
        case 1003019: {
            this.checkCheckinStatus();
            break;
        }

        case 10010005: {
            refreshUserInfo();
            break;
        }

        case 10010008: {
            checkNewConversation();
            break;
        }

        default: {
            super.dispatchWorkerMessage(msg);
        }
        }
    }

    /**
     * Queries the check-in state bound to the stored session id. If the server says the user has
     * not checked in, the award is posted to dispatchMessage as 1003020. A null reply, a failed
     * reply or an ApiException is only logged, and awardShown stays false, so onResume schedules
     * another query.
     */
    private void checkCheckinStatus() {
        // 查询是否签到
        String checkinUrl = UrlBuilder.checkinUrl(AppPrefs.getInstance().getSessionId());
        try {
            CheckinResponse response = ApiClient.parse(checkinUrl, CheckinResponse.class);
            if (response != null && response.isSuccess()) {
                boolean isCheckin = response.getIsCheckin();
                if (!isCheckin) {
                    sendMessage(1003020, response.getAward());
                }
            }
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    private void refreshUserInfo() {
        UserProfile profile = UserManager.getInstance().getProfile();
        // Looks up the user by the cached profile's userId; on success the server copy replaces
        // the cached user in UserManager before it is posted for display.
        String userUrl = UrlBuilder.userUrl(profile.userId);
        try {
            UserResponse userResponse = ApiClient.parse(userUrl, UserResponse.class);
            if (userResponse != null && userResponse.isSuccess() && userResponse.getUser() != null) {
                User user = userResponse.getUser();
                UserManager.getInstance().setUser(user);
                // dispatchMessage redraws only when this object is a UserProfile instance.
                sendMessage(10010006, user);
            }
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void dispatchMessage(Message msg) {
        switch (msg.what) {
        case 1001001: {
            showWelcomeDialog();
            break;
        }

        // Code 1003020 comes from checkCheckinStatus; the instanceof check skips messages that
        // carry no CheckinAward.
        case 1003020: {
            // 显示签到奖励
            if (msg.obj instanceof CheckinAward) {
                showCheckinAward((CheckinAward) msg.obj);
            }
            break;
        }

        case 10010006: {
            if (msg.obj instanceof UserProfile) {
                updateUserInfo((UserProfile) msg.obj);
            }
            break;
        }
        default:
            super.dispatchMessage(msg);
        }
    }

    private void showCheckinAward(CheckinAward award) {
        // Without focus the award is dropped, not queued; awardShown stays false, so the next
        // onResume runs the check again and the award can be fetched anew.
        if (hasWindowFocus) {
            new CheckinAwardDialog(this, award).show();
            awardShown = true;
        }
    }

    private void showWelcomeDialog() {
        new WelcomeDialog(this).show();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are filtered before any dialog or activity opens.
        if (ClickGuard.isFastClick()) {
            return;
        }

        // With update checks off, every button, the avatar included, only reopens the welcome
        // dialog.
        if (!isUpdateCheckEnabled()) {
            showWelcomeDialog();
        } else {
            switch (v.getId()) {
            case R.id.user_avatar_iv:
                // 更改头像
                showAvatarDialog();
                break;

            case R.id.main_rank:
                showRanking();
                break;

            case R.id.main_store:
                openStore();
                break;

            case R.id.main_setting:
                this.openSettings();
                break;

            case R.id.main_exercise:
                this.openPracticeGame();
                break;

            case R.id.main_pk:
                this.openPkGame();
                break;

            case R.id.main_xgame:
                this.openXGame();
                break;

            case R.id.main_gift_game:
                this.openGiftCenter();
                break;
            }
        }
    }

    /**
     * Each entry method opens its screen and then records an inMainPage event labelled with the
     * entry's name; the PK and XGame entries also log a second event that names the main page as
     * the source.
     */
    private void openGiftCenter() {
        // 礼品场
        startActivity(new Intent(this, MainGiftActivity.class));

        // 数据统计
        Analytics.trackEvent(this, "inMainPage", "礼品场");
    }

    private void openPracticeGame() {
        // 练习场
        startActivity(new Intent(this, KlineGameSinglePlayerActivity.class));

        // 数据统计
        Analytics.trackEvent(this, "inMainPage", "练习场");
    }

    private void openPkGame() {
        // PK场，多人赛
        startActivity(new Intent(this, KlineGameMultiPlayerActivity.class));

        // 数据统计
        Analytics.trackEvent(this, "inMainPage", "PK场");
        Analytics.trackEvent(this, "toPKGame", "主页");
    }

    private void openXGame() {
        // 大乱斗
        startActivity(new Intent(this, XGamePlayActivity.class));

        // 数据统计
        Analytics.trackEvent(this, "inMainPage", "大乱斗");
        Analytics.trackEvent(this, "XGameAccess", "主页");
    }

    private void showRanking() {
        // 排行榜
        new RankingDialog(this).show();

        // 数据统计
        Analytics.trackEvent(this, "inMainPage", "排行榜");
    }

    /**
     * The store dialog is created on first use and reused afterwards, which also keeps it
     * reachable for onActivityResult forwarding.
     */
    private void openStore() {
        // 道具商店
        if (shopDialog == null) {
            shopDialog = new StoreDialog(this);
        }
        shopDialog.show();

        // 数据统计
        Analytics.trackEvent(this, "inMainPage", "购买");
    }

    /**
     * The avatar dialog is built once with the profile read at first open; later opens reuse that
     * instance.
     */
    private void showAvatarDialog() {
        // 修改头像
        if (avatarDialog == null) {
            avatarDialog = new AvatarDialog(this, UserManager.getInstance().getProfile());
        }
        avatarDialog.show();

        // 数据统计
        Analytics.trackEvent(this, "inMainPage", "头像");
    }

    private void openSettings() {
        // 设置
        new SettingsDialog(this).show();

        // 数据统计
        Analytics.trackEvent(this, "inMainPage", "设置");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to every dialog created so far, with no filtering on requestCode here.
        if (shopDialog != null) {
            shopDialog.handleActivityResult(requestCode, resultCode, data);
        }

        if (avatarDialog != null) {
            avatarDialog.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCustomEvent(int eventType, Object userData) {
        super.onCustomEvent(eventType, userData);

        // Event 1 redraws the profile from UserManager and schedules a check-in query; events 2, 3
        // and 4 queue a server refresh of user data; other event types are ignored here.
        switch (eventType) {
        case 1:
            // 刷新用户头像、昵称等信息
            updateUserInfo(UserManager.getInstance().getProfile());

            // 检查签到
            checkDailyCheckin();
            break;
        case 2:
        case 3:
        case 4:
            sendUserDataRefresh();
            break;
        }
    }

    private void sendUserDataRefresh() {
        // The refreshUserInfo worker step then posts 10010006 back for display.
        sendWorkerEmptyMessage(10010005);
    }

    /** 检查是否需要重新检查签到 */
    public void checkDailyCheckin() {
        // Compares today's formatted date with the stored last check-in date, and a null or
        // different value schedules the query. Removing a pending 1003019 first merges repeated
        // calls into one query 1 s after the last call. For example, onResume followed by event 1
        // within a second gives a single query.
        if (isUpdateCheckEnabled()) {
            String today = DateFormatter.format(new Date());
            String lastCheckinDate = AppPrefs.getInstance().getLastCheckinDate();
            if (lastCheckinDate == null || !lastCheckinDate.equals(today)) {
                removeWorkerMessages(1003019);
                sendWorkerEmptyMessageDelayed(1003019, 1000L);
            }
        }
    }

    /** 检查是否有新会话 */
    private void requestUserSummary() {
        // Removing any queued 10010008 first leaves only one pending conversation check after
        // repeated calls.
        if (isUpdateCheckEnabled()) {
            removeWorkerMessages(10010008);
            sendWorkerEmptyMessage(10010008);
        }
    }

    /**
     * Only the last element of the conversation array is inspected. If it is unread and its cid is
     * greater than the stored id, the id is saved and the read flag is cleared. For example, with
     * 40 stored and an unread latest cid of 42, 42 is stored and marked unread; a later reply that
     * again ends in 42 changes nothing. Nothing is posted back to the UI.
     */
    private void checkNewConversation() {
        String url = UrlBuilder.conversationsUrl();

        try {
            ConversationsResponse response = ApiClient.parse(url, ConversationsResponse.class);
            if (response != null && response.isSuccess() && response.getConversations() != null) {
                Conversation[] conversations = response.getConversations();
                if (conversations.length > 0) {
                    Conversation latest = conversations[conversations.length - 1];
                    if (latest.unread) {
                        long cid = latest.getCid();
                        if (cid > AppPrefs.getInstance().getLastConversationId()) {
                            AppPrefs.getInstance().setLastConversationId(cid);
                            AppPrefs.getInstance().setConversationRead(false);
                        }
                    }
                }
            }
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Until an award dialog has been shown, every resume runs checkDailyCheckin again, so a
        // dropped or failed check-in query is retried.
        if (!awardShown) {
            this.checkDailyCheckin();
        }
    }
}
