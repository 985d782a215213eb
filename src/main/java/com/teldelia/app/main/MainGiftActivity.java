/*
 * Gift-hall screen that shows the user's diamond and gift-coin balances, avatar, nickname and an
 * intro text, and opens the diamond shop, the gift shop and the gift game. Gift data is fetched
 * under worker code 3003001 and drawn under 3003002, while code -1 shows the reload view.
 * onReloadRequested, a local gift-data broadcast, custom event 4 and a return from the gift shop
 * each queue the fetch again. The gift shop button fetches a shop URL under 3003007 and opens
 * KlineShopActivity with it. Every message that reaches dispatchMessage dismisses the loading
 * dialog opened before a request.
 */
package com.teldelia.app.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldelia.app.analytics.Analytics;
import com.teldelia.app.api.ApiClient;
import com.teldelia.app.api.response.GiftResponse;
import com.teldelia.app.api.response.ShopResponse;
import com.teldelia.app.base.BaseActivity;
import com.teldelia.app.exception.ApiException;
import com.teldelia.app.game.KlineGameGiftPlayActivity;
import com.teldelia.app.model.UserProfile;
import com.teldelia.app.model.gift.GiftUserInfo;
import com.teldelia.app.shop.DiamondDialog;
import com.teldelia.app.user.UserManager;
import com.teldelia.app.util.AvatarLoader;
import com.teldelia.app.util.UrlBuilder;
import com.teldelia.app.util.UserInfoBinder;
import com.teldelia.common.utils.StringUtils;
import com.teldelia.common.utils.ViewFinder;
import com.teldelia.common.views.AutoScaleTextView;
import com.teldelia.kline.R;

public class MainGiftActivity extends BaseActivity implements OnClickListener {

    private ImageView avatarView;
    private AutoScaleTextView nicknameView;
    private TextView diamondView;
    private TextView giftCoinView;
    private TextView introView;

    private DiamondDialog diamondDialog;
    private BroadcastReceiver giftReceiver;

    @Override
    protected View createContentView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_main_gift, container, false);

        bindTitleBar(view);

        return view;
    }

    /**
     * Besides wiring the clicks, this caches the profile views and gives the intro TextView a
     * scrolling movement method so long intro text can be scrolled.
     */
    private void bindTitleBar(View titleBar) {
        ViewFinder.find(titleBar, R.id.main_gift_diamond).setOnClickListener(this);
        ViewFinder.find(titleBar, R.id.main_gift_shop).setOnClickListener(this);
        ViewFinder.find(titleBar, R.id.main_gift).setOnClickListener(this);
        ViewFinder.find(titleBar, R.id.exit_gift_game_iv).setOnClickListener(this);
        introView = (TextView) ViewFinder.find(titleBar, R.id.intro_tv);
        introView.setMovementMethod(new ScrollingMovementMethod());

        avatarView = (ImageView) ViewFinder.find(titleBar, R.id.user_avatar_iv);
        nicknameView = (AutoScaleTextView) ViewFinder.find(titleBar, R.id.user_nickname_tv);
        diamondView = (TextView) ViewFinder.find(titleBar, R.id.user_diamond_tv);
        giftCoinView = (TextView) ViewFinder.find(titleBar, R.id.user_gift_coin_tv);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The loading dialog cannot be cancelled; it closes when the first reply reaches
        // dispatchMessage, whether it is a success or a failure.
        showLoadingDialogNotCancelable(R.string.loading);
        this.requestGiftData();
        // The receiver stays registered until onDestroy unregisters it.
        this.registerGiftReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterGiftReceiver();
    }

    /** 监听礼品数据变化 */
    private void registerGiftReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("kline_user_gift_data_change");

        if (giftReceiver == null) {
            giftReceiver = new GiftDataReceiver();
        }

        // Registration goes through LocalBroadcastManager, so only broadcasts sent through that
        // manager in this process reach the receiver.
        final LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        lbm.registerReceiver(giftReceiver, intentFilter);
    }

    /** 解除监听礼品数据变化 */
    private void unregisterGiftReceiver() {
        if (giftReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(giftReceiver);
        }
    }

    /**
     * Forwards every received intent to the protected onGiftDataChanged, which filters on the
     * action.
     */
    class GiftDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onGiftDataChanged(context, intent);
        }
    }

    protected void onGiftDataChanged(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("kline_user_gift_data_change".equals(action)) {
            requestGiftData();
        }
    }

    @Override
    protected void dispatchWorkerMessage(Message msg) {
        // The superclass sees each worker message first; the cases below then make the network
        // calls.
        super.dispatchWorkerMessage(msg);

        switch (msg.what) {
        case 3003001: {
            try {
                // A null or failed reply and an ApiException each post -1, so each of these three
                // outcomes sends a message that closes the loading dialog.
                GiftResponse response = ApiClient.parse(UrlBuilder.giftUrl(), GiftResponse.class);
                if (response != null && response.isSuccess()) {
                    sendMessage(3003002, response);
                } else {
                    postEmptyMessage(-1);
                }
            } catch (ApiException e) {
                e.printStackTrace();
                postEmptyMessage(-1);
            }
            break;
        }

        case 3003007: {
            final UserProfile user = UserManager.getInstance().getProfile();
            // The shop URL request uses the cached profile's userId; an empty or missing shop URL
            // is handled like a failure and posts 3003009.
            final String url = UrlBuilder.shopUrl(user.userId);

            try {
                ShopResponse response = ApiClient.parse(url, ShopResponse.class);
                if (response != null && response.isSuccess() && !StringUtils.isEmpty(response.getShopUrl())) {
                    sendMessage(3003008, response.getShopUrl());
                } else {
                    postEmptyMessage(3003009);
                }
            } catch (ApiException e) {
                e.printStackTrace();
                postEmptyMessage(3003009);
            }
            break;
        }
        }
    }

    @Override
    protected void dispatchMessage(Message msg) {
        // 关闭对话框
        dismissLoadingDialog();

        super.dispatchMessage(msg);

        final Object msgData = msg.obj;

        switch (msg.what) {
        case -1: {
            // 显示重新加载的页面
            showReloadView();
            break;
        }

        case 3003002: {
            // 礼品数据
            if (msgData instanceof GiftResponse) {
                final GiftResponse response = (GiftResponse) msgData;
                final String intro = response.getIntro();
                final String message = response.getGiftGameCloseMsg();
                // An empty intro keeps the layout's current text; a non-empty close message is
                // shown as a long toast while the rest of the data is still applied.
                if (!StringUtils.isEmpty(intro)) {
                    introView.setText(intro);
                }

                if (!StringUtils.isEmpty(message)) {
                    showLongToast(message);
                }

                final GiftUserInfo user = response.getUser();
                // Balances and the avatar URL come from the gift reply, but the avatar binding and
                // the nickname use the cached UserProfile.
                if (user != null) {
                    diamondView.setText(String.valueOf(user.diamond));
                    giftCoinView.setText(String.valueOf(user.giftCoin));

                    UserProfile profile = UserManager.getInstance().getProfile();
                    AvatarLoader.load(avatarView, user.avatarUrl);
                    UserInfoBinder.bindAvatar(avatarView, profile, true);
                    UserInfoBinder.bindNickname(nicknameView, profile);
                    nicknameView.setText(profile.nickname);
                }
            }
            break;
        }

        case 3003008: {
            if (msgData instanceof String) {
                final String url = (String) msgData;
                final Intent intent = new Intent(this, KlineShopActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                // Marks the shop as opened so that the next onStart refetches the gift data once.
                shopOpened = true;

                // 数据统计
                Analytics.trackEvent(this, "GiftShopAccess");
            }
            break;
        }

        case 3003009: {
            cancelToast();
            break;
        }
        }
    }

    /**
     * Set after the shop is launched and read and cleared only in onStart.
     */
    private boolean shopOpened;

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is cleared before the request, so each shop visit triggers one refetch.
        if (shopOpened) {
            shopOpened = false;
            requestGiftData();
        }
    }

    @Override
    protected void onReloadRequested() {
        super.onReloadRequested();
        showLoadingDialogNotCancelable(R.string.loading);
        this.requestGiftData();
    }

    /** 请求礼品场数据 */
    private void requestGiftData() {
        // Removing a pending 3003001 first keeps a burst of triggers, such as a broadcast, event 4
        // and onStart, down to one queued fetch.
        removeWorkerMessages(3003001);
        sendWorkerEmptyMessage(3003001);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.exit_gift_game_iv:
            finish();
            break;

        case R.id.main_gift_diamond:
            // 显示钻石商城
            diamondDialog = new DiamondDialog(MainGiftActivity.this);
            diamondDialog.show();

            // 数据统计
            Analytics.trackEvent(this, "DiamondShopAccess");
            break;

        case R.id.main_gift_shop:
            // 显示礼品商城
            showLoadingDialogNotCancelable(R.string.is_loading);
            sendWorkerEmptyMessage(3003007);
            break;

        case R.id.main_gift:
            // 开始礼品场
            startActivity(new Intent(this, KlineGameGiftPlayActivity.class));

            // 数据统计
            Analytics.trackEvent(this, "IGameAccess", "礼品场主页");
            break;

        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (diamondDialog != null) {
            diamondDialog.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCustomEvent(int eventType, Object userData) {
        super.onCustomEvent(eventType, userData);

        switch (eventType) {
        // Event 4 is the only custom event this screen reacts to, and it refetches the gift data.
        case 4:
            requestGiftData();
            break;
        }
    }
}
