/*
 * Runs a K-line trading match on top of the socket activity. After a match is found, a three-step
 * countdown starts the game and a per-second countdown limits its time, while the player
 * alternates buy and sell actions and steps the chart forward one candle at a time. Both
 * countdowns are self-reposting handler messages, 116 before the game and 115 during it, and they
 * share state with pauseCountdown and resumeCountdown. Trades and steps go to klineView, which
 * reports returns back through onRoiChanged. Loading and the game and socket callbacks are routed
 * to overridable hooks that have empty or default bodies here, so subclasses supply the fetching,
 * the validation and the reactions.
 */
package com.teldelia.app.game;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldelia.app.api.ApiResult;
import com.teldelia.app.exception.ApiException;
import com.teldelia.app.manager.UserManager;
import com.teldelia.app.model.UserProfile;
import com.teldelia.app.model.game.GameData;
import com.teldelia.app.model.game.GameEvent;
import com.teldelia.app.model.game.GamePlayer;
import com.teldelia.app.model.game.GameState;
import com.teldelia.app.model.game.TradeAction;
import com.teldelia.app.model.kline.KlineTechIndex;
import com.teldelia.app.util.AvatarLoader;
import com.teldelia.app.util.ColorUtil;
import com.teldelia.app.util.DialogUtil;
import com.teldelia.app.util.NumberFormatter;
import com.teldelia.app.util.UserInfoBinder;
import com.teldelia.app.views.chart.KlineGameSwitchView;
import com.teldelia.app.views.chart.KlineGameView;
import com.teldelia.app.views.chart.OnRoiChangedListener;
import com.teldelia.app.views.dialog.ConfirmDialog;
import com.teldelia.app.views.text.TypeWriterTextView;
import com.teldelia.common.utils.DateFormatter;
import com.teldelia.common.utils.ViewFinder;
import com.teldelia.common.utils.ViewHelper;
import com.teldelia.kline.R;

import java.util.LinkedHashMap;

/**
 * 普通的K线比赛基类
 */
public abstract class BaseKlineGamePlayActivity extends KlineSocketActivity implements View.OnClickListener,
        KlineGameSwitchView.OnKlineChangedListener, OnRoiChangedListener {

    /**
     * Read from UserManager in bindViews, so it is set once the content view has been created.
     */
    protected UserProfile currentUser;
    /**
     * Set by onMatched and read by startGame and getPriceChangeRate; it stays null until a match
     * arrives.
     */
    protected GameData gameData;

    private TextView userNameText;
    private TextView userLevelText;

    protected TextView matchingText;

    protected TextView tradeText;
    protected TextView nextNodeText;

    private TextView leftTimeText;
    private TextView leftCountText;
    private TextView totalEarnText;
    private TextView holdStockText;
    protected TextView rankText;
    protected TextView rankLabel;
    protected KlineGameView klineView;
    private KlineGameSwitchView switchView;

    private ImageView closeIv;
    protected ListView membersList;

    private ImageView avatarView;

    private TypeWriterTextView waitingTypeText;
    protected TextView gameTipText;

    private TextView loadingTipText;
    protected TextView readyTimerText;

    /**
     * Created on first use in showExitConfirm and reused afterwards.
     */
    ConfirmDialog exitDialog;

    protected View matchingContainer;
    protected View matchingLoadingView;

    /**
     * Seconds left before the start; onMatched sets it to 3 and each 116 message lowers it by one.
     */
    private int readyCountdown;
    /**
     * Lowered by one per 115 message, one second apart; when it reaches zero the game ends through
     * onGameTimeOver.
     */
    private int gameTimeLeft;
    /**
     * Volatile, so a change made off the main thread is seen by the handler; while it is true, an
     * arriving 115 message is dropped instead of reposted.
     */
    private volatile boolean timerPaused = false;

    /**
     * Chart index when the game started; the price change rate is measured from this candle's
     * close.
     */
    protected int baseIndex;
    private int sellIndex;
    private int buyBackIndex;

    // 1 为可买入状态，16 为可卖出状态
    protected int tradeState = 1;
    /**
     * Number of klines in the game, used to show how many candles remain after the current one.
     */
    private int totalCount;

    /**
     * True from startGame until a data error; before that, an exit request closes the screen at
     * once.
     */
    protected boolean gameStarted = false;

    /**
     * Loading goes through fetchGameData, checkGameData and onGameData, which subclasses override;
     * the defaults here return null, report the data as valid and do nothing.
     */
    @Override
    protected ApiResult fetchData() throws ApiException {
        return fetchGameData();
    }

    @Override
    protected boolean isDataInvalid(ApiResult data) {
        return checkGameData((GameData) data);
    }

    @Override
    protected void onLoadSuccess(ApiResult data) {
        onGameData((GameData) data);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        ViewHelper.apply(getContentRoot(), null);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no container is used to build the root's layout params.
        View contentView = inflater.inflate(R.layout.activity_kline_game_play, null);
        bindViews(contentView);
        return contentView;
    }

    protected void bindViews(View contentView) {
        rankLabel = (TextView) ViewFinder.find(contentView, R.id.game_rank_label);

        avatarView = (ImageView) ViewFinder.find(contentView, R.id.user_avatar_iv);
        userNameText = (TextView) ViewFinder.find(contentView, R.id.user_name_tv);
        userLevelText = (TextView) ViewFinder.find(contentView, R.id.user_lvl_tv);

        membersList = (ListView) ViewFinder.find(contentView, R.id.game_memebers_list);
        klineView = (KlineGameView) ViewFinder.find(contentView, R.id.kline_game_view);
        switchView = (KlineGameSwitchView) ViewFinder.find(contentView, R.id.kline_sw_view);

        leftTimeText = (TextView) ViewFinder.find(contentView, R.id.left_game_time_tv);
        tradeText = (TextView) ViewFinder.find(contentView, R.id.trade_tv);
        nextNodeText = (TextView) ViewFinder.find(contentView, R.id.next_node_tv);
        rankText = (TextView) ViewFinder.find(contentView, R.id.game_rank_tv);
        leftCountText = (TextView) ViewFinder.find(contentView, R.id.left_kline_count_tv);
        totalEarnText = (TextView) ViewFinder.find(contentView, R.id.total_earn_tv);
        holdStockText = (TextView) ViewFinder.find(contentView, R.id.hold_stock_tv);

        final ImageView exitGameIv = (ImageView) ViewFinder.find(contentView, R.id.exit_game_iv);
        exitGameIv.setOnClickListener(this);

        matchingLoadingView = ViewFinder.find(contentView, R.id.matching_loading);
        matchingContainer = ViewFinder.find(matchingLoadingView, R.id.matching_container);
        matchingText = (TextView) ViewFinder.find(matchingLoadingView, R.id.matching_tv);

        gameTipText = (TextView) ViewFinder.find(matchingLoadingView, R.id.kline_game_tip);

        waitingTypeText = (TypeWriterTextView) ViewFinder.find(matchingLoadingView, R.id.waiting_matching_type_tv);

        closeIv = (ImageView) ViewFinder.find(matchingLoadingView, R.id.close_iv);
        loadingTipText = (TextView) ViewFinder.find(matchingLoadingView, R.id.game_loading_tip_tv);
        readyTimerText = (TextView) ViewFinder.find(matchingLoadingView, R.id.ready_timer_tv);

        matchingLoadingView.setOnClickListener(this);
        closeIv.setOnClickListener(this);
        tradeText.setOnClickListener(this);
        nextNodeText.setOnClickListener(this);
        // The trade and next buttons stay disabled until startGame enables them.
        tradeText.setEnabled(false);
        nextNodeText.setEnabled(false);

        switchView.setKlineTechIndex(KlineTechIndex.VOLUME);
        switchView.setOnKlineChangedListener(this);

        // currentUser must be non-null here, because its fields are read right away.
        currentUser = UserManager.getInstance().getCurrentUser();
        AvatarLoader.load(avatarView, currentUser.avatar);
        UserInfoBinder.bindAvatar(avatarView, currentUser, false);
        UserInfoBinder.bindName(userNameText, currentUser);
        userNameText.setText(currentUser.name);
        userLevelText.setText(UserInfoBinder.getLevelText(currentUser));
        klineView.setOnRoiChangedListener(this);
    }

    protected void setLoadingTip(String tip) {
        loadingTipText.setText(tip);
    }

    /**
     * Called by klineView with earning and holding ratios; each is shown as a percentage with two
     * decimals and colored by ColorUtil according to rise or fall.
     */
    @Override
    public void onRoiChanged(float earning, float holding) {
        totalEarnText.setText(NumberFormatter.formatPercent(earning, 2));
        ColorUtil.applyRiseFallColor(totalEarnText, earning);
        holdStockText.setText(NumberFormatter.formatPercent(holding, 2));
        ColorUtil.applyRiseFallColor(holdStockText, holding);
    }

    /**
     * The default returns null; subclasses that load data through LoadingActivity override it.
     */
    protected GameData fetchGameData() throws ApiException {
        return null;
    }

    protected boolean checkGameData(GameData data) {
        return false;
    }

    protected void onGameData(GameData data) {}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exit_game_iv:
                showExitConfirm(getString(R.string.exit_on_gaming_tip));
                break;

            case R.id.trade_tv:
                // onTradeAction receives this action even when neither branch below fills it in,
                // for example when notReady() is true; its fields then keep their defaults.
                final TradeAction action = new TradeAction();
                // A buy switches the button to sell and the state to 16, and the chart records the
                // action at the current index. Because of short-circuiting, notReady() and its
                // onNotReady hook run at most once per click.
                if (tradeState == 1 && !notReady()) {
                    tradeText.setText(R.string.sell);
                    tradeState = 16;
                    sellIndex = klineView.getCurrentIndex();
                    action.buy = true;
                    action.index = sellIndex;
                    klineView.addTradeAction(action);
                    // Candles left after the current one: with 100 klines at index 59 this shows
                    // 100 - 59 - 1 = 40.
                    leftCountText.setText(String.valueOf(totalCount - klineView.getCurrentIndex() - 1));
                } else if (tradeState == 16 && !notReady()) {
                    tradeText.setText(R.string.buy);
                    tradeState = 1;
                    buyBackIndex = klineView.getCurrentIndex();
                    action.buy = false;
                    action.index = buyBackIndex;
                    klineView.addTradeAction(action);
                    leftCountText.setText(String.valueOf(totalCount - klineView.getCurrentIndex() - 1));
                }
                onTradeAction(action);
                break;

            case R.id.next_node_tv:
                if (!notReady()) {
                    // onNodeChanged sees the index before the move, then the chart advances one
                    // candle.
                    onNodeChanged(klineView.getCurrentIndex());
                    klineView.moveToNext();
                    leftCountText.setText(String.valueOf(totalCount - klineView.getCurrentIndex() - 1));
                }
                break;

            case R.id.close_iv:
                // Closing the matching screen ends the activity without confirmation.
                finish();
                break;
        }
    }

    /**
     * Maps a chart index to a position counted from the start of play: index 59 gives 59 + 1 - 20
     * - 40 = 0 and index 70 gives 11, while index 0 or a missing chart gives 0.
     */
    protected int getDisplayIndex() {
        return (klineView == null || klineView.getCurrentIndex() == 0) ? 0 : klineView.getCurrentIndex() + 1 - 20 - 40;
    }

    protected void onTradeAction(TradeAction action) {}

    protected void onNodeChanged(int index) {}

    protected void onGameTimeOver() {}

    protected void onNotReady() {}

    /**
     * Asks the chart whether it can take input; if not, it fires onNotReady so subclasses can
     * react, and returns true.
     */
    private boolean notReady() {
        if (klineView.isPlayable()) {
            return false;
        } else {
            onNotReady();
            return true;
        }
    }

    @Override
    public void onTechIndexChanged(KlineTechIndex techIndex) {
        klineView.setTechIndex(techIndex);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            showExitConfirm(getString(R.string.exit_on_gaming_tip));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected boolean isExitAllowed() {
        return true;
    }

    /**
     * Before the game starts, exit calls finish() directly. During a game a confirm dialog is
     * shown; it is built only once, so the tip passed on the first call stays for later calls.
     */
    protected void showExitConfirm(String tip) {
        if (gameStarted) {
            if (exitDialog == null) {
                exitDialog = new ConfirmDialog(this);
                LinkedHashMap<String, Object> args = new LinkedHashMap<String, Object>();
                args.put("title", tip);
                args.put("listener", new ExitDialogListener(this));
                exitDialog.setParams(args);
            }
            exitDialog.show();
        } else {
            finish();
        }
    }

    /**
     * Entry point once a match is found: stores the game, swaps the matching text for the ready
     * timer, resets trading to buy and starts the 116 countdown.
     */
    void onMatched(GameData game) {
        this.gameData = game;
        matchingContainer.setVisibility(View.GONE);
        readyTimerText.setVisibility(View.VISIBLE);
        // Starting from 3, the timer shows 3, 2 and 1 a second apart, and the fourth message
        // starts the game.
        readyCountdown = 3;
        tradeState = 1;
        tradeText.setText(R.string.buy);
        postEmptyMessage(116);
    }

    private void startGame() {
        final GameData game = gameData;
        tradeText.setEnabled(true);
        nextNodeText.setEnabled(true);
        gameStarted = true;
        // The duration is truncated to int and then counted down by one per second through the 115
        // messages.
        gameTimeLeft = (int) game.duration;
        matchingLoadingView.setVisibility(View.GONE);
        waitingTypeText.cancel();

        leftTimeText.setText(DateFormatter.format(game.duration));
        // The chart needs more than 60 klines; otherwise an error dialog appears and gameStarted
        // is cleared, so a later exit closes the screen at once.
        if (game.klines != null && game.klines.length > 60) {
            klineView.setData(game);
            totalCount = game.klines.length;
            leftCountText.setText(String.valueOf(totalCount - klineView.getCurrentIndex() - 1));
            // Captured after setData, so it is the chart's starting index and the base for
            // getPriceChangeRate.
            baseIndex = klineView.getCurrentIndex();
            // Starts the game-time countdown; the first tick runs without delay and lowers the
            // time by one.
            postEmptyMessage(115);
            onDataReady();
        } else {
            DialogUtil.showMessage(BaseKlineGamePlayActivity.this, getString(R.string.kline_data_error), null, new DataErrorListener(this), false);
            gameStarted = false;
        }
    }

    @Override
    protected void onInitLoad() {}

    /**
     * 115: 比赛剩余时间倒计时，116: 开局前倒计时
     */
    @Override
    protected void handleMessage(Message msg) {
        // At zero the hook runs and no further message is posted, so the countdown stops. While
        // paused, the message is dropped and only resumeCountdown posts a new one.
        if (msg.what == 115) {
            if (gameTimeLeft == 0) {
                onGameTimeOver();
            } else if (!timerPaused) {
                leftTimeText.setText(DateFormatter.format(--gameTimeLeft));
                postEmptyMessageDelayed(msg.what, 1000L);
            }
        } else if (msg.what == 116) {
            if (readyCountdown == 0) {
                startGame();
            } else {
                readyTimerText.setText(String.valueOf(readyCountdown));
                readyCountdown--;
                postEmptyMessageDelayed(msg.what, 1000L);
            }
        } else {
            super.handleMessage(msg);
        }
    }

    /**
     * Setting the flag and removing queued 115 messages together stop the clock until
     * resumeCountdown is called.
     */
    void pauseCountdown() {
        timerPaused = true;
        cancelMessages(115);
    }

    /**
     * Call only after pauseCountdown, since this posts a new 115 message without removing any
     * already queued.
     */
    void resumeCountdown() {
        timerPaused = false;
        postEmptyMessageDelayed(115, 1000L);
    }

    /**
     * Relative change from the base candle's close to the last candle's close: 10.0 to 11.0 gives
     * (11 - 10) / 10 = 0.1. It needs gameData and its klines to be set.
     */
    float getPriceChangeRate() {
        final GameData game = gameData;
        float x = 0.0f;
        final int length = game.klines.length;
        x = (game.klines[length - 1].close - game.klines[baseIndex].close) / game.klines[baseIndex].close;
        return x;
    }

    /**
     * The lifecycle, socket and data hooks from here on have empty bodies; subclasses override
     * those they need.
     */
    @Override
    public void onGamePause() {}

    @Override
    public void onGameResume() {}

    @Override
    protected void onLoadedData(GameState state) {}

    @Override
    protected void onReconnected() {}

    @Override
    protected void onGameStart(GameData game) {}

    @Override
    protected void onGameEvent(GameEvent event) {}

    @Override
    protected void onPlayersUpdated(GamePlayer[] players) {}

    @Override
    public void onSocketEvent(Object data) {}

    @Override
    public void onDisconnected() {}

    protected void onDataReady() {}
}
