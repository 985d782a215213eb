/*
 * Runs the home screen. It shows the session user's avatar, nickname, level, coin and medal
 * counts, routes the menu buttons to the game screens and dialogs, and reacts to HomePresenter
 * results through the UserView callbacks. Most actions depend on getReady(): when it is false,
 * start-up and every click show the welcome dialog instead. Presenter results come back in
 * showUser, showCheckin, showFeedback and showUpdate, while a broadcast or an onMessage code asks
 * for a user reload. Window focus drives a GameJoiningDetector and the one-time launch URL dialog,
 * and onResume retries auto-login and the daily check-in.
 */
package com.teldelia.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.teldelia.app.KlineApplication;
import com.teldelia.app.presenter.BasePresenter;
import com.teldelia.app.presenter.HomePresenter;
import com.teldelia.app.model.entity.Award;
import com.teldelia.app.model.entity.Conversation;
import com.teldelia.app.model.entity.DetailUser;
import com.teldelia.app.model.entity.User;
import com.teldelia.app.model.response.CheckinResponse;
import com.teldelia.app.model.response.FeedbackResponse;
import com.teldelia.app.model.response.HttpResponse;
import com.teldelia.app.model.response.LoginResponse;
import com.teldelia.app.model.response.UpdateResponse;
import com.teldelia.app.model.response.UserResponse;
import com.teldelia.app.ui.activity.game.GameJoiningDetector;
import com.teldelia.app.ui.activity.game.KlineGameMultiPlayerActivity;
import com.teldelia.app.ui.activity.game.KlineGameSinglePlayerActivity;
import com.teldelia.app.ui.activity.game.RealGameActivity;
import com.teldelia.app.ui.activity.game.XGamePlayActivity;
import com.teldelia.app.ui.dialog.AccountWelcomeDialog;
import com.teldelia.app.ui.dialog.CommonAlertDialog;
import com.teldelia.app.ui.dialog.SettingDialog;
import com.teldelia.app.ui.dialog.StoreDialog;
import com.teldelia.app.ui.dialog.SubmitPhoneNumberDialog;
import com.teldelia.app.ui.dialog.UserDialog;
import com.teldelia.app.ui.dialog.WebDialog;
import com.teldelia.app.ui.dialog.game.HeroRankDialog;
import com.teldelia.app.ui.dialog.game.SignRewardDialog;
import com.teldelia.app.ui.viewholder.ViewHolderBase;
import com.teldelia.app.ui.views.GameLevelBar;
import com.teldelia.app.util.AppResources;
import com.teldelia.app.util.AvatarImageLoader;
import com.teldelia.app.util.ClickGuard;
import com.teldelia.app.util.DateUtil;
import com.teldelia.app.util.DensityUtils;
import com.teldelia.app.util.DialogUtil;
import com.teldelia.app.util.UserDisplayUtil;
import com.teldelia.app.util.UserSession;
import com.teldelia.app.util.ViewFinder;
import com.teldelia.app.util.analytics.AnalyticsBridge;
import com.teldelia.app.prefs.AppPrefs;
import com.teldelia.app.view.UserView;
import com.teldelia.kline.R;

import java.util.Date;
import java.util.List;

public class MainActivity extends BaseMainActivity
        implements View.OnClickListener, UserView {

    /**
     * Message code handled only in dispatchMessage, where it opens the welcome dialog.
     */
    private static final int MSG_DELAYED_WELCOME = 1001001;


    private UserViewHolder userHolder;
    /**
     * Both dialogs are created on first open and reused for the rest of the activity's life.
     */
    private StoreDialog storeDialog;
    private UserDialog userDialog;

    private HomePresenter presenter;

    /**
     * Set once a check-in award dialog has been shown. It stops onResume from checking in again
     * and unlocks the launch URL dialog on the next focus gain.
     */
    private boolean awardShown = false;
    /**
     * Ensures the launch URL dialog is tried at most once per activity instance, even when no URL
     * is configured.
     */
    private boolean launchUrlShown = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // presenter and userHolder are set by createPresenter and createContentView and must be
        // non-null here. When not ready, the level bar stays hidden until displayUser shows it,
        // and the welcome dialog comes up 500 ms later through dispatchMessage.
        if (getReady()) {
            displayUser(UserSession.getInstance().getUser());
            presenter.checkUpdate();
            presenter.loadFeedback();
        } else {
            userHolder.levelBar.setVisibility(View.GONE);
            sendMessageDelayed(MSG_DELAYED_WELCOME, 500);
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_main, container, false);
        bindViews(view);
        return view;
    }

    @Override
    protected BasePresenter createPresenter() {
        presenter = new HomePresenter();
        return presenter;
    }

    /**
     * Every menu button and the avatar share this activity as their listener, so onClick tells
     * them apart by view id. ViewFinder looks the buttons up directly, while the user fields come
     * through UserViewHolder.
     */
    private void bindViews(View view) {
        ViewFinder.findView(view, R.id.main_exercise).setOnClickListener(this);
        ViewFinder.findView(view, R.id.main_pk).setOnClickListener(this);
        ViewFinder.findView(view, R.id.main_xgame).setOnClickListener(this);
        ViewFinder.findView(view, R.id.main_real_game).setOnClickListener(this);
        ViewFinder.findView(view, R.id.main_rank).setOnClickListener(this);
        ViewFinder.findView(view, R.id.main_store).setOnClickListener(this);
        ViewFinder.findView(view, R.id.main_setting).setOnClickListener(this);

        userHolder = new UserViewHolder(view);
        userHolder.ivAvatar.setOnClickListener(this);
    }

    /**
     * Fills the header from a User, showing coin and medal counts as plain numbers. levelBar takes
     * the experience needed for the next level first and the current experience second. It is made
     * visible here because onCreate hides it for users who are not ready.
     */
    private void displayUser(User user) {
        AvatarImageLoader.displayLargeAvatar(userHolder.ivAvatar, user.picture);
        UserDisplayUtil.setAvatarBorder(userHolder.ivAvatar, user, true);

        UserDisplayUtil.setVipNameColor(userHolder.tvNickname, user);
        userHolder.tvNickname.setText(user.nickname);
        userHolder.tvLevel.setText(UserDisplayUtil.formatLevel(user));
        userHolder.tvCoin.setText(String.valueOf(user.coin));
        userHolder.tvGold.setText(String.valueOf(user.medal_gold));
        userHolder.tvSilver.setText(String.valueOf(user.medal_silver));
        userHolder.tvCopper.setText(String.valueOf(user.medal_copper));
        userHolder.levelBar.setProgress(user.exp_up_need, user.exp_current);
        userHolder.levelBar.setVisibility(View.VISIBLE);
    }

    /**
     * 额外监听用户数据变化
     */
    @Override
    protected IntentFilter createIntentFilter() {
        // Keeps the parent's actions and adds the user-data-change action, which
        // onBroadcastReceived turns into a user reload.
        IntentFilter filter = super.createIntentFilter();
        filter.addAction("kline_user_data_change");
        return filter;
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        // The parent handles its own actions first; any other action is ignored here.
        super.onBroadcastReceived(context, intent);
        if ("kline_user_data_change".equals(intent.getAction())) {
            refreshUserData();
        }
    }

    private boolean hasWindowFocus = false;
    private GameJoiningDetector gameMonitor;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        hasWindowFocus = hasFocus;

        if (hasWindowFocus) {  //获得焦点
            // Each focus gain schedules another query; focus loss resets the monitor in
            // resetGameMonitor.
            if (getReady()) {
                startGameMonitor();
            }

            // awardShown is set only by showAward, so this waits for a check-in award dialog.
            // launchUrlShown is set before the lookup, so a null URL still counts as the one try.
            if (awardShown && !launchUrlShown) {
                launchUrlShown = true;
                String url = KlineApplication.getKlineApplication().getPreConfig().getLaunchUrl();
                if (url != null) {
                    WebDialog.newInstance("消息", url).showInActivity(this);
                }
            }
        } else { //失去焦点
            resetGameMonitor();
        }
    }

    private void startGameMonitor() {
        // The detector and its listener are created once and kept. An accepted join resets the
        // detector, and a rejection does nothing.
        if (gameMonitor == null) {
            gameMonitor = new GameJoiningDetector(this);
            gameMonitor.setListener(new GameJoiningDetector.JoinListener() {
                @Override
                public void onAccepted() {
                    gameMonitor.reset();
                }

                @Override
                public void onRejected() {
                }
            });
        }
        gameMonitor.scheduleNextQuery();
    }

    /**
     * Does nothing when no monitor exists yet, as on a focus loss before the first focus gain
     * while ready.
     */
    private void resetGameMonitor() {
        if (gameMonitor != null) {
            gameMonitor.reset();
        }
    }


    @Override
    protected void dispatchMessage(Message msg) {
        // Only the welcome code is handled here; every other message goes to the parent.
        switch (msg.what) {
            case MSG_DELAYED_WELCOME:
                showWelcomeDialog();
                break;
            default:
                super.dispatchMessage(msg);
        }
    }

    private void showAward(Award award) {
        // Without window focus the award is dropped and awardShown stays false, so the next
        // onResume runs checkinIfDue again.
        if (hasWindowFocus) {
            SignRewardDialog.newInstance(award).showInActivity(this);
            awardShown = true;
        }
    }

    private void showWelcomeDialog() {
        AccountWelcomeDialog.newInstance().showInActivity(this);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped first. While not ready, every button and the avatar just
        // show the welcome dialog, and ids not listed below do nothing.
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (!getReady()) {
            showWelcomeDialog();
            return;
        }

        switch (v.getId()) {
            case R.id.user_avatar_iv:
                openUserDialog();
                break;
            case R.id.main_exercise:
                openSinglePlayer();
                break;
            case R.id.main_pk:
                openMultiPlayer();
                break;
            case R.id.main_xgame:
                openXGame();
                break;
            case R.id.main_real_game:
                openRealGame();
                break;
            case R.id.main_rank:
                openHeroRank();
                break;
            case R.id.main_store:
                openStore();
                break;
            case R.id.main_setting:
                openSettings();
                break;
        }
    }

    private void openRealGame() {
        // Starts the real-game screen only for users with a bound phone; otherwise a confirm
        // dialog offers the phone-number dialog. The click is tracked in both cases.
        if (UserSession.getInstance().getUser().is_bind_phone) {
            Intent intent = new Intent(this, RealGameActivity.class);
            startActivity(intent);
        } else {
            DialogUtil.showConfirmDialog(this,
                    AppResources.getString(R.string.tips_binding_for_real_game),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            SubmitPhoneNumberDialog.newInstance(2).showInActivity(MainActivity.this);
                        }
                    });
        }

        AnalyticsBridge.trackEvent(this, "real_click");
    }

    private void openSinglePlayer() {
        Intent intent = new Intent(this, KlineGameSinglePlayerActivity.class);
        startActivity(intent);
        AnalyticsBridge.trackEvent(this, "inMainPage", "练习场");
    }

    /**
     * The PK screen is logged under two events, the main-page entry and the PK access source, and
     * openXGame does the same for its screen.
     */
    private void openMultiPlayer() {
        Intent intent = new Intent(this, KlineGameMultiPlayerActivity.class);
        startActivity(intent);

        AnalyticsBridge.trackEvent(this, "inMainPage", "PK场");
        AnalyticsBridge.trackEvent(this, "toPKGame", "主页");
    }

    private void openXGame() {
        startActivity(new Intent(this, XGamePlayActivity.class));

        AnalyticsBridge.trackEvent(this, "inMainPage", "大乱斗");
        AnalyticsBridge.trackEvent(this, "XGameAccess", "主页");
    }

    private void openHeroRank() {
        HeroRankDialog.newInstance().showInActivity(this);
        AnalyticsBridge.trackEvent(this, "inMainPage", "排行榜");
    }

    private void openStore() {
        // Built once; later opens show the same instance again.
        if (storeDialog == null) {
            storeDialog = StoreDialog.newInstance();
        }
        storeDialog.showInActivity(this);
        AnalyticsBridge.trackEvent(this, "inMainPage", "购买");
    }

    private void openUserDialog() {
        // Created once with the session user held at that moment; later opens show that same
        // dialog instance.
        if (userDialog == null) {
            userDialog = UserDialog.newInstance(UserSession.getInstance().getUser(), true);
        }

        userDialog.showInActivity(this);
        AnalyticsBridge.trackEvent(this, "inMainPage", "头像");
    }

    private void openSettings() {
        SettingDialog.newInstance().showInActivity(this);
        AnalyticsBridge.trackEvent(this, "inMainPage", "设置");
    }

    /**
     * 将结果转给已创建的dialog
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to each open dialog whatever the request code, so it reaches the one
        // that asked (a profile opened from settings too). A dialog that is not open gets nothing.
        super.onActivityResult(requestCode, resultCode, data);
        for (android.support.v4.app.Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onMessage(int code, Object obj) {
        super.onMessage(code, obj);
        // An auto-login starts first when ready but logged out. Code 1 redisplays the user and
        // runs the check-in, codes 2, 3 and 4 reload the user, and other codes stop here.
        autoLoginIfLoggedOut();

        if (code == 1) {
            displayUser(UserSession.getInstance().getUser());
            checkinIfDue();
        } else if (code == 2
                || code == 3
                || code == 4) {
            refreshUserData();
        }
    }

    /**
     * Asks the presenter for the session user's record by uid. The answer arrives in showUser,
     * which redraws the header and replaces the session user.
     */
    private void refreshUserData() {
        presenter.loadUser(UserSession.getInstance().getUser().uid);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Auto-login runs first, and the check-in is skipped once this instance has shown an
        // award.
        autoLoginIfLoggedOut();
        if (!awardShown) {
            checkinIfDue();
        }
    }

    /**
     * Asks for a check-in at most once per calendar day as recorded in prefs. The check is a plain
     * string comparison of today's formatted date with the stored latest sign-reward date, so both
     * must use the same format. A null stored date always leads to a check-in, and nothing here
     * writes the date.
     */
    public void checkinIfDue() {
        if (!getReady()) {
            return;
        }

        // 上次签到时间
        String today = DateUtil.formatDate(new Date());
        String lastDate = AppPrefs.getPrefs().getSignRewardLatestDate();
        if (lastDate != null && lastDate.equals(today)) {
            return;
        }

        presenter.checkin(UserSession.getInstance().getUser().uid);
    }

    protected void autoLoginIfLoggedOut() {
        // Only starts when getReady() holds and the session is not logged in; both onMessage and
        // onResume call it.
        if (getReady() && !UserSession.getInstance().isLoggedIn()) {
            presenter.autoLogin();
        }
    }

    @Override
    public void showLogin(LoginResponse login) {
    }

    @Override
    public void showFeedback(FeedbackResponse info) {
        // Only the newest conversation, the last in the list, is checked. If it is a service
        // message whose cid is above the stored one, the cid is saved and the new-feedback flag is
        // raised. For example, a stored 40 and a last cid of 42 store 42 and set the flag, and a
        // later reply still at 42 changes nothing. An empty list does nothing.
        List<Conversation> conversations = info.getConversations();
        if (conversations.size() > 0) {
            Conversation last = conversations.get(conversations.size() - 1);
            if (last.is_service_msg) {
                long latest = last.cid;
                if (latest > AppPrefs.getPrefs().getLatestFeedbackCid()) {
                    AppPrefs.getPrefs().setLatestFeedbackCid(latest);
                    AppPrefs.getPrefs().setHasNewFeedback(true);
                }
            }
        }
    }

    @Override
    public void showUpdate(UpdateResponse resp) {
        // The update prompt appears only when the offered patch number exceeds the skipped one.
        // With skipped 5 and patch 6 it shows; tapping the skip button stores 6, so patch 6 stays
        // silent and patch 7 prompts again.
        int skipped = AppPrefs.getPrefs().getSkippedVersionCode();
        if (resp.getPatch() > skipped) {
            CommonAlertDialog dialog = DialogUtil
                    .showThreeFieldDialogNoCancelable(
                            this,
                            String.format(getString(R.string.update_to), resp.getName()), resp.getDetails(),
                            "跳过该版本", "升级新版", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    AppPrefs.getPrefs().setSkippedVersionCode(resp.getPatch());
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DensityUtils.openUrl(getViewContext(), resp.getUrl());
                                }
                            });
            // The dialog is fixed at 298 dp wide and ignores outside touches, but it can still be
            // cancelled, for example with the back key. Nothing is shown when the helper returns
            // null.
            if (dialog != null) {
                dialog.setDialogWidth(DensityUtils.dpToPx(this, 298));
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(true);
                dialog.show();
            }
        }
    }

    @Override
    public void showCheckin(CheckinResponse resp) {
        // A response without an award shows nothing.
        Award award = resp.getAward();
        if (award != null) {
            showAward(award);
        }
    }

    @Override
    public void showUser(UserResponse resp) {
        // The header is redrawn from the fresh record before that record replaces the session
        // user.
        DetailUser user = resp.getUser();
        displayUser(user);
        UserSession.getInstance().setUser(user);
    }

    @Override
    public void showResult(HttpResponse response) {
    }

    /**
     * Holds the header views; the binder fills these fields by id and clears them on unbind.
     */
    static class UserViewHolder extends ViewHolderBase {
        @Bind(R.id.user_avatar_iv)
        ImageView ivAvatar;
        @Bind(R.id.user_nickname_tv)
        TextView tvNickname;
        @Bind(R.id.user_lvl_tv)
        TextView tvLevel;
        @Bind(R.id.user_coin_tv)
        TextView tvCoin;
        @Bind(R.id.user_gold_tv)
        TextView tvGold;
        @Bind(R.id.user_silver_tv)
        TextView tvSilver;
        @Bind(R.id.user_copper_tv)
        TextView tvCopper;
        @Bind(R.id.user_exprience_bar)
        GameLevelBar levelBar;

        public UserViewHolder(View view) {
            super(view);
        }
    }
}
