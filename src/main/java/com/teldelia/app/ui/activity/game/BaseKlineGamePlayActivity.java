/*
 * Runs one k-line trading game screen. A matching view gives way to a three-tick ready countdown,
 * and then startGame loads the chart and starts a one-second game clock; messages 116 and 115
 * drive both through dispatchMessage. While the clock runs, onTrade alternates buy and sell trades
 * on the chart and onNext advances it. Each is gated by the chart's canAdvance and each updates
 * the bars-left counter. Subclasses plug in through the empty hooks (onTradeRecorded,
 * onIndexChanged, onTradeNotReady, onChartReady, onGameOver) and the socket callbacks, and can
 * pause and resume the clock.
 */
package com.teldelia.app.ui.activity.game;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldelia.app.model.entity.StockKChartData;
import com.teldelia.app.model.entity.User;
import com.teldelia.app.model.entity.game.GameLoginResult;
import com.teldelia.app.model.entity.game.KlineGameEnd;
import com.teldelia.app.model.entity.game.KlineGamePlayer;
import com.teldelia.app.model.entity.game.KlineGameReady;
import com.teldelia.app.model.entity.game.KlineTrade;
import com.teldelia.app.model.entity.kline.KlineTechIndex;
import com.teldelia.app.ui.dialog.CommonAlertDialog;
import com.teldelia.app.ui.viewholder.KlineGameViewHolder;
import com.teldelia.app.ui.views.chart.KlineGameSwitchView;
import com.teldelia.app.ui.views.chart.OnRoiChangedListener;
import com.teldelia.app.util.AvatarImageLoader;
import com.teldelia.app.util.BackgroundUtil;
import com.teldelia.app.util.ColorUtil;
import com.teldelia.app.util.DateUtil;
import com.teldelia.app.util.DialogUtil;
import com.teldelia.app.util.NumberFormatter;
import com.teldelia.app.util.UserDisplayUtil;
import com.teldelia.app.util.UserSession;
import com.teldelia.kline.R;

import java.util.LinkedHashMap;

/**
 * k线游戏的基类。
 *
 */
public abstract class BaseKlineGamePlayActivity extends KlineSocketActivity
        implements KlineGameViewHolder.GameActionListener,
        KlineGameSwitchView.OnTechIndexChangeListener,
        OnRoiChangedListener {

    /**
     * Set in bindViews, which createContentView calls; methods here reach every view through it.
     */
    protected KlineGameViewHolder holder;

    /**
     * Chart index captured in startGame when play begins; calcEarnRate measures the stock's change
     * from this bar to the last one.
     */
    protected int startIndex;

    /**
     * Only 1 and 16 are used; onTrade flips between them and startReadyCountdown resets to 1.
     */
    protected int tradeState = 1;    //1代表买入, 16代表卖出
    /**
     * Bar count of readyInfo.kline, set in startGame; bars left is klineCount - currentIndex - 1,
     * so 120 bars at index 59 leaves 60.
     */
    private int klineCount;
    private int buyIndex;
    private int sellIndex;
    /**
     * Seconds left in the game; a 115 tick that finds it at 0 calls onGameOver instead of
     * reposting.
     */
    private int countdown;
    /**
     * Ticks left before startGame runs; startReadyCountdown sets it to 3.
     */
    private int readyCountdown;

    /**
     * Built on the first exit request after the game starts and reused afterwards; cleared only
     * when the player confirms the exit.
     */
    private CommonAlertDialog alertDialog;

    protected User user;
    protected KlineGameReady readyInfo;

    /**
     * Set in startGame and cleared again there if the chart data is rejected; while false, exit
     * requests finish at once without a dialog.
     */
    protected boolean gameStarted = false;
    /**
     * When true, an arriving 115 tick neither decrements nor reposts, so the clock stays stopped
     * until resumeGameTimer posts a fresh tick.
     */
    private volatile boolean paused = false;

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        BackgroundUtil.setBackground(getRootLayout(), null);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_kline_game_play, null);
        bindViews(root);
        return root;
    }

    /**
     * Trade and next stay disabled until startGame enables them, so nothing can be traded before
     * the chart holds data; the session user is also kept in the protected field for subclasses.
     */
    protected void bindViews(View root) {
        holder = new KlineGameViewHolder(root);
        holder.setListener(this);
        holder.mTvTrade.setEnabled(false);
        holder.mTvNext.setEnabled(false);
        holder.mKlineSwitchView.setKlineTechIndex(KlineTechIndex.VOLUME);
        holder.mKlineSwitchView.setOnKlineChangedListener(this);
        user = UserSession.getInstance().getUser();
        AvatarImageLoader.displayAvatar(holder.mIvUserAvatar, user.picture);
        UserDisplayUtil.setAvatarBorder(holder.mIvUserAvatar, user, false);
        UserDisplayUtil.setVipNameColor(holder.mTvUserName, user);
        holder.mTvUserName.setText(user.nickname);
        holder.mTvUserLevel.setText(UserDisplayUtil.formatLevel(user));
        holder.mKlineView.setOnRoiChangedListener(this);
    }

    protected void showLoadingTip(String text) {
        holder.mTvGameLoadingTip.setText(text);
    }

    /**
     * Both ratios are shown as percentages with two decimals, and each text is colored by its own
     * value.
     */
    @Override
    public void onRoiChanged(float earnRoi, float stockRoi) {
        holder.mTvTotalEarn.setText(NumberFormatter.formatRatioAsPercent(earnRoi, 2));
        ColorUtil.setTextColorByValue(holder.mTvTotalEarn, earnRoi);
        holder.mTvHoldStock.setText(NumberFormatter.formatRatioAsPercent(stockRoi, 2));
        ColorUtil.setTextColorByValue(holder.mTvHoldStock, stockRoi);
    }

    /**
     * Each accepted tap alternates. With tradeState 1 it adds a buy trade at the current index
     * (stored in sellIndex) and switches the button to sell; with 16 it adds a sell trade (index
     * stored in buyIndex) and switches back. Short-circuiting evaluates isTradeBlocked at most
     * once per tap, so onTradeNotReady fires once for a blocked tap.
     */
    @Override
    public void onTrade() {
        KlineTrade trade = new KlineTrade();
        if (tradeState == 1 && !isTradeBlocked()) {
            holder.mTvTrade.setText(R.string.sell);
            tradeState = 16;
            sellIndex = holder.mKlineView.getCurrentIndex();
            trade.buy = true;
            trade.index = sellIndex;
            holder.mKlineView.addTrade(trade);
            holder.mTvLeftKLines.setText(String.valueOf(klineCount - holder.mKlineView.getCurrentIndex() - 1));
        } else if (tradeState == 16 && !isTradeBlocked()) {
            holder.mTvTrade.setText(R.string.buy);
            tradeState = 1;
            buyIndex = holder.mKlineView.getCurrentIndex();
            trade.buy = false;
            trade.index = buyIndex;
            holder.mKlineView.addTrade(trade);
            holder.mTvLeftKLines.setText(String.valueOf(klineCount - holder.mKlineView.getCurrentIndex() - 1));
        } else {
            // A blocked tap records no trade.
            return;
        }
        onTradeRecorded(trade);
    }

    /**
     * Called only after the trade is on the chart and the button and counter are updated; empty
     * here.
     */
    protected void onTradeRecorded(KlineTrade trade) {}

    @Override
    public void onNext() {
        if (!isTradeBlocked()) {
            // The hook receives the index before reloadDisplay advances it.
            onIndexChanged(holder.mKlineView.getCurrentIndex());
            holder.mKlineView.reloadDisplay();
            // Recomputed after reloadDisplay, so the counter reflects the advanced index.
            holder.mTvLeftKLines.setText(String.valueOf(klineCount - holder.mKlineView.getCurrentIndex() - 1));
        }
    }

    protected void onIndexChanged(int newIndex) {}

    @Override
    public void onExit() {
        showExitDialog(getString(R.string.exit_on_gaming_tip));
    }

    protected boolean needsExitConfirm() {
        return true;
    }

    @Override
    public void onClose() {
        finish();
    }

    protected void onTradeNotReady() {}

    /**
     * Returns currentIndex + 1 - 20 - 40, so index 100 gives 41; returns 0 when the chart view is
     * absent or still at index 0.
     */
    protected int calcStartOffset() {
        if (holder.mKlineView == null || holder.mKlineView.getCurrentIndex() == 0) {
            return 0;
        } else {
            return holder.mKlineView.getCurrentIndex() + 1 - 20
                    - 40;
        }
    }

    /**
     * 检查交易是否被阻塞。
     * @return 返回true表示阻塞，不允许进行交易；返回false表示可以发生交易行为。
     */
    private boolean isTradeBlocked() {
        // Every true result first runs onTradeNotReady, so both onTrade and onNext notify the
        // subclass when the chart cannot advance.
        if (holder.mKlineView.canAdvance()) {
            return false;
        } else {
            onTradeNotReady();
            return true;
        }
    }

    @Override
    public void onTechIndexSelected(KlineTechIndex klineTechIndex) {
        holder.mKlineView.setTechIndex(klineTechIndex);
    }

    /**
     * A back press shows the exit dialog and is consumed; every other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    showExitDialog(getString(R.string.exit_on_gaming_tip));
                    flag = true;
                }
                break;
        }
        if (!flag) {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Before the game starts this just finishes. After that the dialog is built once and shown
     * again on later requests. Its right button cancels it, drops the reference and finishes,
     * while the left button only dismisses it, keeping the instance for reuse.
     */
    protected void showExitDialog(String tip) {
        if (gameStarted) {
            if (alertDialog == null) {
                alertDialog = new CommonAlertDialog(this);
                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                map.put("title", tip);
                map.put("listener", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.dialog_alert_right_btn:
                                alertDialog.cancel();
                                alertDialog = null;
                                finish();
                                break;
                            case R.id.dialog_alert_left_btn:
                                alertDialog.dismiss();
                                break;
                        }
                    }
                });

                alertDialog.showCancelAndConfirm(map);
            }
            alertDialog.show();
        } else {
            finish();
        }
    }

    /**
     * Hides matching, shows the ready timer, resets the trade state to buy and posts the first 116
     * tick with no delay. The ticks show 3, 2 and 1 a second apart; the fourth, about three
     * seconds after this call, finds 0 and calls startGame.
     */
    void startReadyCountdown(KlineGameReady ready) {
        readyInfo = ready;
        holder.mVMatchingContainer.setVisibility(View.GONE);
        holder.mTvReadyTimer.setVisibility(View.VISIBLE);
        readyCountdown = 3;
        tradeState = 1;
        holder.mTvTrade.setText(R.string.buy);
        sendEmptyMessage(116);
    }

    protected void onChartReady() {}

    protected void onGameOver() {}

    /**
     * Reads readyInfo, so startReadyCountdown must have run first; countdown takes the ready
     * duration cast to int.
     */
    private void startGame() {
        KlineGameReady ready = readyInfo;
        holder.mTvTrade.setEnabled(true);
        holder.mTvNext.setEnabled(true);
        gameStarted = true;
        countdown = (int) ready.duration;
        holder.mVGameLoading.setVisibility(View.GONE);
        holder.mTvWaiting.stopWaiting();
        holder.mTvGameCounter.setText(DateUtil.formatDuration(ready.duration));

        // The chart needs more than 60 bars. With 60 or fewer, or none, an error dialog finishes
        // the activity on click and gameStarted is reset, so no clock starts.
        if (ready.kline != null && ready.kline.length > 60) {
            holder.mKlineView.setData(ready);
            klineCount = readyInfo.kline.length;
            holder.mTvLeftKLines.setText(String.valueOf(klineCount - holder.mKlineView.getCurrentIndex() - 1));
            startIndex = holder.mKlineView.getCurrentIndex();
            // The first game tick is posted without delay, so the counter drops one second right
            // away.
            sendEmptyMessage(115);
            onChartReady();
        } else {
            DialogUtil.showAlertDialog(this, getString(R.string.kline_data_error), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, false);
            gameStarted = false;
        }
    }

    @Override
    protected void dispatchMessage(Message msg) {
        // 115: game countdown tick, 116: ready countdown tick
        if (msg.what == 115) {
            // At 0 onGameOver runs and nothing is reposted, which ends the clock; a tick arriving
            // while paused also reposts nothing.
            if (countdown == 0) {
                onGameOver();
            } else {
                if (!paused) {
                    --countdown;
                    holder.mTvGameCounter.setText(DateUtil.formatDuration(countdown));
                    sendMessageDelayed(115, 1000L);
                }
            }
        } else if (msg.what == 116) {
            if (readyCountdown == 0) {
                startGame();
            } else {
                holder.mTvReadyTimer.setText(String.valueOf(readyCountdown));
                --readyCountdown;
                sendMessageDelayed(116, 1000L);
            }
        } else {
            super.dispatchMessage(msg);
        }
    }

    @Override
    protected void onGameEnd(KlineGameEnd ge) {}

    @Override
    protected void onLoginTimeout() {}

    @Override
    protected void onPlayersUpdate(KlineGamePlayer[] players) {}

    /**
     * Removes any pending tick, and the flag stops a tick already being handled from reposting.
     */
    void pauseGameTimer() {
        paused = true;
        removeMessages(115);
    }

    /**
     * Posts a fresh tick one second out; the clock continues from the current countdown.
     */
    void resumeGameTimer() {
        paused = false;
        sendMessageDelayed(115, 1000L);
    }

    /**
     * Change relative to the start settlement: 10.0 at startIndex and 12.0 on the last bar give
     * 0.2. Needs readyInfo and startIndex, so only after startGame.
     */
    float calcEarnRate() {
        StockKChartData[] data = readyInfo.kline;
        int start = data.length - 1;
        int end = startIndex;
        return (data[start].settlement - data[end].settlement) / data[end].settlement;
    }

    @Override
    protected void onGameReady(KlineGameReady gameReady) {}

    @Override
    protected void onLoginResult(GameLoginResult loginResult) {}

    @Override
    public void onGamePause() {}

    @Override
    public void onGameResume() {}

    @Override
    public void onSocketMessage(Object event) {}

    @Override
    public void onSocketDisconnected() {}

}
