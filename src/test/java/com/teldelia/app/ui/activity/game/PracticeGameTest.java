/*
 * Screen tests for the single-player practice game, each starting logged in at home. The helpers
 * tap exercise and wait for gameStarted, or play a fixed trade sequence through to the result.
 * Expected values are worked out from the round the server sent, mostly the settlement prices in
 * readyInfo.kline. They are compared with shown texts and with the chart's private fields, read by
 * reflection. A game ends by jumping the looper clock by the round's duration instead of waiting
 * for it.
 */
package com.teldelia.app.ui.activity.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.teldelia.app.model.entity.StockKChartData;
import com.teldelia.app.model.entity.game.KlineGamePlayer;
import com.teldelia.app.model.entity.game.KlineTrade;
import com.teldelia.app.model.entity.kline.KlineMACD;
import com.teldelia.app.ui.Phone;
import com.teldelia.app.ui.activity.MainActivity;
import com.teldelia.app.ui.dialog.UserDialog;
import com.teldelia.app.ui.dialog.game.GameRankResultDialog;
import com.teldelia.app.ui.dialog.game.HeroRankDialog;
import com.teldelia.app.ui.views.chart.BaseKlineView;
import com.teldelia.app.ui.views.chart.KlineGameReplayView;
import com.teldelia.app.ui.views.chart.KlineGameView;
import com.teldelia.app.ui.views.chart.TechIndexWindow;
import com.teldelia.app.util.NumberFormatter;
import com.teldelia.app.util.UserSession;
import com.teldelia.kline.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.function.IntSupplier;

import standin.StandIns;

/** Issue 6: the practice game, its result and replay, the hero rank; from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class PracticeGameTest {
    private Phone phone;

    @Before
    public void loggedInAtHome() {
        StandIns.http().reset();
        phone = Phone.install();
        phone.quickStart();
    }

    private String text(int id) {
        // find fails when the view is not on screen, so this also asserts that it is shown.
        return ((TextView) phone.find(id)).getText().toString();
    }

    /** Taps "exercise" and runs the 3-2-1 countdown; the phone gives the chart its surface. */
    private KlineGameSinglePlayerActivity started() {
        phone.tap(R.id.main_exercise);
        phone.until("game screen", () -> phone.top() instanceof KlineGameSinglePlayerActivity);
        KlineGameSinglePlayerActivity game = (KlineGameSinglePlayerActivity) phone.top();
        // until keeps stepping, so the countdown's delayed posts run until the flag is set.
        phone.until("game start", () -> game.gameStarted);
        return game;
    }

    /** Buys on the first bar, sells two bars later, buys again, then lets the clock run out. */
    private KlineGameSinglePlayerActivity playedToResult() {
        KlineGameSinglePlayerActivity game = started();
        // Every trade or next tap moves on one bar: buy at 59, next to 61, sell at 61, buy at 62.
        phone.tap(R.id.trade_tv);
        phone.tap(R.id.next_node_tv);
        phone.tap(R.id.trade_tv);
        phone.tap(R.id.trade_tv);
        // idleFor moves the looper by the whole round duration in seconds, so the game clock runs
        // out at once; until then lets the result dialog appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(game.readyInfo.duration));
        phone.until("result", () -> phone.dialog(GameRankResultDialog.class) != null);
        return game;
    }

    @Test
    public void practiceGameTradesAgainstTheChartAndEndsInTheRankDialog() {
        KlineGameSinglePlayerActivity game = started();
        KlineGameView chart = game.holder.mKlineView;
        StockKChartData[] k = game.readyInfo.kline;
        // Bars 0 to 59 are the history before play, and play starts at 59, so k.length - 60 bars
        // remain.
        assertEquals(59, game.startIndex);
        assertEquals(String.valueOf(k.length - 60), text(R.id.left_kline_count_tv));
        // The last 5-bar average is taken over bars 55 to 59, the five ending at the start bar.
        float[] ma5 = ReflectionHelpers.getField(chart, "ma5Values");
        assertEquals((k[55].settlement + k[56].settlement + k[57].settlement + k[58].settlement + k[59].settlement) / 5,
                ma5[ma5.length - 1], 1e-3);

        // Buying turns the button into sell and moves on one bar, so the holding shows the change
        // from k[59] to k[60].
        phone.tap(R.id.trade_tv);
        assertEquals(getString(R.string.sell), text(R.id.trade_tv));
        float holding = k[60].settlement / k[59].settlement - 1;
        assertEquals(NumberFormatter.formatRatioAsPercent(holding, 2), text(R.id.hold_stock_tv));
        phone.tap(R.id.next_node_tv);
        phone.tap(R.id.trade_tv);
        // Sold at k[61] after buying at k[59], so a price going from 10.0 to 10.5 gives a roi of
        // 0.05.
        float roi = k[61].settlement / k[59].settlement - 1;
        assertEquals(roi, chart.getGlobalRoi(), 1e-5);
        assertEquals(NumberFormatter.formatRatioAsPercent(roi, 2), text(R.id.total_earn_tv));
        assertEquals(NumberFormatter.formatRatioAsPercent(0, 2), text(R.id.hold_stock_tv));
        // The three taps have moved three bars, from 59 to 62.
        assertEquals(String.valueOf(k.length - 63), text(R.id.left_kline_count_tv));

        // MACD under the chart: the server's rows of exactly the bars shown, ending at the newest
        phone.tap(R.id.kline_tech_index_macd);
        // There is one MACD row per settlement price shown, and the last is the very object the
        // server sent for the current index, not a value worked out again.
        KlineMACD[] macd = ReflectionHelpers.<TechIndexWindow>getField(chart, "indicators").getMacdWindow();
        float[] shown = ReflectionHelpers.getField(chart, "settlementPrices");
        assertEquals(shown.length, macd.length);
        assertSame(game.readyInfo.macd[chart.getCurrentIndex()], macd[macd.length - 1]);

        // exit during the game asks first
        phone.tap(R.id.exit_game_iv);
        assertTrue(phone.shows(R.string.exit_on_gaming_tip));
        // The left button declines the exit, so the game keeps running.
        phone.tap(R.id.dialog_alert_left_btn);
        assertFalse(game.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(game.readyInfo.duration));
        phone.until("result", () -> phone.dialog(GameRankResultDialog.class) != null);
        assertTrue(phone.shows("比赛股票: " + game.readyInfo.stock_name));
        // The period runs from the start bar to the last bar, with the dashes in both dates turned
        // into dots.
        assertTrue(phone.shows(k[59].time.replace('-', '.') + "-" + k[k.length - 1].time.replace('-', '.')));
        // calcEarnRate is the stock's own change over the round, (last settlement − k[59]) /
        // k[59].
        assertEquals((k[k.length - 1].settlement - k[59].settlement) / k[59].settlement, game.calcEarnRate(), 1e-6);
        assertTrue(phone.shows("同期涨幅:" + NumberFormatter.formatRatioAsPercent(game.calcEarnRate(), 2)));
        ListView rows = (ListView) phone.find(R.id.rank_result_lv);
        KlineGamePlayer me = (KlineGamePlayer) rows.getItemAtPosition(0);
        // earn_roi is in percent, so a roi of 0.05 is 5.0.
        assertEquals(roi * 100, me.earn_roi, 1e-3);
        assertEquals(String.valueOf(me.earn_coin), ((TextView) rows.getChildAt(0).findViewById(R.id.earn_coins_tv)).getText().toString());

        String first = game.readyInfo.pkid;
        // restart closes the result dialog at once; the new round is told apart by its different
        // pkid.
        phone.tap(R.id.restart_tv);
        assertNull(phone.dialog(GameRankResultDialog.class));
        phone.until("new round", () -> game.gameStarted && !first.equals(game.readyInfo.pkid));
    }

    /** A touch on the chart with one finger per x, at mid height; the looper runs a moment unless the finger lifts. */
    private void touch(View chart, long downTime, int action, float... xs) {
        // Pointer ids run from 0 in xs order, and all events of one gesture share downTime.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xs[i];
            at[i].y = chart.getHeight() / 2f;
        }
        // The event time comes from SystemClock, which the looper steps in between move it on.
        chart.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, xs.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        // run(16) is a single phone step, since any value from 1 to 50 gives one; a lift runs
        // none.
        if (action != MotionEvent.ACTION_UP) phone.run(16);
    }

    @Test
    public void pinchDragAndFlingZoomAndMoveTheChart() {
        KlineGameView chart = started().holder.mKlineView;
        BaseKlineView.BarLayout bars = ReflectionHelpers.getField(chart, "barLayout");
        IntSupplier shown = () -> ReflectionHelpers.<Integer>getField(chart, "visibleCount");
        float width = bars.barWidth;
        // The pointer index 1 shifted into the action, so ACTION_POINTER_DOWN | second means the
        // second finger went down.
        int count = bars.barCount, second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

        // two fingers spread apart: wider bars, fewer of them, the 60 bars shown up to an older one
        long down = SystemClock.uptimeMillis();
        touch(chart, down, MotionEvent.ACTION_DOWN, 100);
        touch(chart, down, MotionEvent.ACTION_POINTER_DOWN | second, 100, 200);
        // Five moves spread the fingers from 100 px apart to 300 px apart, the last pair at 0 and
        // 300.
        for (int i = 1; i <= 5; i++) touch(chart, down, MotionEvent.ACTION_MOVE, 100 - 20 * i, 200 + 20 * i);
        touch(chart, down, MotionEvent.ACTION_POINTER_UP | second, 0, 300);
        touch(chart, down, MotionEvent.ACTION_UP, 0);
        assertTrue(bars.barWidth > width && bars.barCount < count && shown.getAsInt() < 60);

        // a drag to the left brings the newest bars back
        down = SystemClock.uptimeMillis();
        touch(chart, down, MotionEvent.ACTION_DOWN, 200);
        // Moves 30 px at a time: 170, 140, 110, 80, 50.
        for (int x = 170; x >= 50; x -= 30) touch(chart, down, MotionEvent.ACTION_MOVE, x);
        // Checked before the lift, so the drag alone has brought the count back.
        assertEquals(60, shown.getAsInt());
        touch(chart, down, MotionEvent.ACTION_UP, 50);

        // a flick to the right goes on showing older bars after the finger lifts
        down = SystemClock.uptimeMillis();
        touch(chart, down, MotionEvent.ACTION_DOWN, 100);
        // Moves at 115, 130 and 145, then a lift at 160: a steady 15 px per step gives the lift a
        // velocity to fling with.
        for (int x = 115; x <= 145; x += 15) touch(chart, down, MotionEvent.ACTION_MOVE, x);
        touch(chart, down, MotionEvent.ACTION_UP, 160);
        int lifted = shown.getAsInt();
        // 500 ms of steps let the fling go on after the lift.
        phone.run(500);
        assertTrue(shown.getAsInt() < lifted);
    }

    @Test
    public void replayShowsTheRoundWithTheTradesAndLoadsARoundById() {
        KlineGameSinglePlayerActivity game = playedToResult();
        ListView rows = (ListView) phone.find(R.id.rank_result_lv);
        // recover_tv on row 0 opens the replay of the player's own round.
        rows.getChildAt(0).findViewById(R.id.recover_tv).performClick();
        phone.until("history", () -> phone.top() instanceof KlineGameHistoryActivity);
        assertTrue(phone.shows("比赛股票: " + game.readyInfo.stock_name));
        List<KlineTrade> trades = ReflectionHelpers.getField(phone.find(R.id.kline_replay_view), "trades");
        assertEquals(3, trades.size());
        assertTrue(trades.get(0).buy && !trades.get(1).buy && trades.get(2).buy);
        // The three trades of playedToResult, with the sell at bar 61.
        assertEquals(61, trades.get(1).index);
        // the round loaded again without trades shows none
        KlineGameReplayView replay = (KlineGameReplayView) phone.find(R.id.kline_replay_view);
        // Passing null as the trades clears the earlier list instead of keeping it.
        replay.loadReadyData(game.readyInfo, null);
        assertTrue(ReflectionHelpers.<List<KlineTrade>>getField(replay, "trades").isEmpty());
        phone.tap(R.id.exit_game_iv);
        phone.until("back in game", () -> phone.top() == game);

        // A replay can also be opened by uid and pid; NEW_TASK is needed because it is started
        // from the application context.
        Intent byId = new Intent(game, KlineGameHistoryActivity.class).putExtra("uid", UserSession.getInstance().getUser().uid)
                .putExtra("pid", game.readyInfo.pkid).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RuntimeEnvironment.getApplication().startActivity(byId);
        phone.until("replay loaded", () -> phone.top() instanceof KlineGameHistoryActivity
                && phone.shows("比赛股票: " + game.readyInfo.stock_name));
        // The header shows the session user's nickname.
        assertEquals(UserSession.getInstance().getUser().nickname, text(R.id.user_name_tv));
    }

    @Test
    public void heroRankShowsTheThreeBoardsAndMyRank() {
        phone.tap(R.id.main_rank);
        // The loop below reads players from row 1, so a count above 1 means at least one player
        // has loaded.
        phone.until("PK board", () -> phone.dialog(HeroRankDialog.class) != null && ((ListView) phone.find(R.id.rank_lv)).getCount() > 1);
        ListView rows = (ListView) phone.find(R.id.rank_lv);
        View refreshTime = rows.getRootView().findViewById(R.id.rank_refresh_time_tv);
        String myUid = UserSession.getInstance().getUser().uid;
        int myRank = -1;
        for (int i = 1; i < rows.getCount(); i++) {
            KlineGamePlayer p = (KlineGamePlayer) rows.getItemAtPosition(i);
            // myRank stays -1 when my uid is not among the rows, and the header must then show the
            // no-rank text.
            if (p.uid.equals(myUid)) myRank = p.rank;
        }
        assertEquals(myRank < 0 ? getString(R.string.no_rank) : String.valueOf(myRank), text(R.id.header_rank_detail_tv));

        phone.tap(R.id.rank_coin);
        // The coin board puts more coins first (rows 1 and 2 are compared) and hides the refresh
        // time.
        phone.until("coin board", () -> ((KlineGamePlayer) rows.getItemAtPosition(1)).coin
                >= ((KlineGamePlayer) rows.getItemAtPosition(2)).coin && refreshTime.getVisibility() == View.INVISIBLE);
        KlineGamePlayer richest = (KlineGamePlayer) rows.getItemAtPosition(1);
        // The coin count is shown after a leading space.
        assertEquals(" " + richest.coin, ((TextView) rows.getChildAt(1).findViewById(R.id.won_count_tv)).getText().toString());
        phone.tap(R.id.rank_extreme);
        // The extreme board shows the refresh time again.
        phone.until("extreme board", () -> refreshTime.getVisibility() == View.VISIBLE);

        // my avatar in the header opens my profile (a row opens its player's: UserDialogTest)
        phone.tap(R.id.header_rank_avatar_iv);
        assertNotNull(phone.dialog(UserDialog.class));
    }

    @Test
    public void roundOfSixtyBarsOrFewerShowsTheDataErrorAndCloses() {
        // Sixty bars are all history, with none left to play, so the app shows the data error; its
        // right button closes the game screen.
        StandIns.http().setBars(60);
        phone.tap(R.id.main_exercise);
        phone.until("data error", () -> phone.shows(R.string.kline_data_error));
        phone.tap(R.id.dialog_alert_right_btn);
        phone.until("home", () -> phone.top() instanceof MainActivity);
    }

    /**
     * Resolves a string resource against the application.
     */
    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
