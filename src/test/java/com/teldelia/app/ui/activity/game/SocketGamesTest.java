/*
 * Plays the socket games reached from the home screen (PK, the coin battle, the gift game) and the
 * join detector's invite, against SocketGameServer and the HTTP server from StandIns. Before each
 * test both servers are set up: two opponents, duration 2 and leverage 10, with the detector's
 * declined flag cleared. A quick-start user is then brought to home, and a test changes these
 * settings before it taps a tile. started() waits for a game screen and its countdown, invite()
 * waits for the detector's offer, and rowOf() finds a player's row by uid.
 */
package com.teldelia.app.ui.activity.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.teldelia.app.model.entity.StockKChartData;
import com.teldelia.app.model.entity.game.KlineGamePlayer;
import com.teldelia.app.model.entity.game.KlinePlayerControl;
import com.teldelia.app.ui.Phone;
import com.teldelia.app.ui.activity.MainActivity;
import com.teldelia.app.ui.dialog.game.GameGiftResultDialog;
import com.teldelia.app.ui.dialog.game.GameRankResultDialog;
import com.teldelia.app.ui.views.text.TypeWriterTextView;
import com.teldelia.app.util.UserSession;
import com.teldelia.kline.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.SocketGameServer;
import standin.StandIns;

/** The socket games and the join detector, from the home screen, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class SocketGamesTest {
    private Phone phone;
    private SocketGameServer games;

    @Before
    public void loggedInAtHome() {
        StandIns.http().reset();
        games = SocketGameServer.get();
        games.setOpponents(2);
        games.setDuration(2);
        games.setLeverage(10);
        // The declined flag is set through a static call, so it is reset here before any screen
        // starts and the detector begins each test undeclined.
        GameJoiningDetector.setDeclined(false);
        phone = Phone.install();
        phone.quickStart();
        phone.closeWelcomeDialogs();
    }

    /** Closes the screens, and with them their sockets: the next test connects afresh. */
    @After
    public void closeScreens() {
        // Runs from the top of the stack down, taking each screen through pause, stop and destroy
        // in lifecycle order before the one beneath it.
        for (int i = phone.stack.size() - 1; i >= 0; i--) phone.stack.get(i).pause().stop().destroy();
    }

    /** The game screen after its 3-2-1 countdown; the phone gives the chart its surface. */
    private <T extends KlineGameMultiPlayerActivity> T started(Class<T> type) {
        // Waits for the screen's class first; only then is the cast on the next line sure to hold.
        phone.until("game screen", () -> type.isInstance(phone.top()));
        T game = type.cast(phone.top());
        phone.until("game start", () -> game.gameStarted);
        return game;
    }

    /** The invite the join detector shows on the home screen, once it shows. */
    private View invite() {
        // Polls every view on the phone rather than one screen, because the invite appears over
        // home without opening a new activity.
        phone.until("invite", () -> phone.views().stream().anyMatch(v -> v.getId() == R.id.join_pk));
        // Returns the parent of join_pk, the container whose title and buttons the tests read.
        return (View) phone.find(R.id.join_pk).getParent();
    }

    /**
     * Compares against each adapter item's uid rather than a child view, so it finds the row by
     * data even when rows are not laid out; a missing uid fails the test with that uid in the
     * message.
     */
    private static int rowOf(ListView rows, String uid) {
        for (int i = 0; i < rows.getCount(); i++) {
            if (uid.equals(((KlineGamePlayer) rows.getItemAtPosition(i)).uid)) return i;
        }
        throw new AssertionError("no row of " + uid);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void pkListsRankedPlayersAndReplaysTradesAfterTheEnd() {
        phone.tap(R.id.main_pk);
        KlineGameMultiPlayerActivity game = started(KlineGameMultiPlayerActivity.class);
        // The K-line index where the trade is placed, compared later with the first replayed
        // control.
        int first = game.holder.mKlineView.getCurrentIndex();
        phone.tap(R.id.trade_tv);
        phone.tap(R.id.next_node_tv);
        // Two opponents listed in the game and in mLvPlayer, ordered by rank, with the user's own
        // rank already assigned (above zero).
        phone.until("opponents ranked", () -> game.roomPlayers.length == 2 && game.holder.mLvPlayer.getCount() == 2
                && game.roomPlayers[0].rank < game.roomPlayers[1].rank && game.selfPlayer.rank > 0);

        phone.until("result", () -> phone.dialog(GameRankResultDialog.class) != null);
        ListView rows = (ListView) phone.find(R.id.rank_result_lv);
        // Three rows: the two opponents plus the user.
        assertEquals(3, rows.getCount());
        String me = UserSession.getInstance().getUser().uid;
        // getChildAt takes the item position straight from rowOf, which holds while the list's
        // first visible row is item 0.
        rows.getChildAt(rowOf(rows, me)).findViewById(R.id.recover_tv).performClick();
        // Gives the history screen time to start before it is checked.
        phone.run(200);
        assertTrue(phone.top() instanceof KlineGameHistoryActivity);
        // The replay gets the user's recorded trades; the first is the buy placed at index first.
        KlinePlayerControl control = (KlinePlayerControl) phone.top().getIntent().getSerializableExtra("control");
        assertEquals(me, control.uid);
        assertEquals(first, control.control[0].index);
        assertTrue(control.control[0].buy);
    }

    @Test
    public void pkMatchingThatFindsNobodyEndsWithTheTimeoutTip() {
        // With no opponents, matching can never succeed and has to end in the timeout tip.
        games.setOpponents(0);
        phone.tap(R.id.main_pk);
        // the waiting line types again after it has left its window and come back
        phone.until("matching screen", () -> phone.top() instanceof KlineGameMultiPlayerActivity);
        TypeWriterTextView typing = (TypeWriterTextView) phone.find(R.id.waiting_matching_type_tv);
        ViewGroup box = (ViewGroup) typing.getParent();
        // Removing and re-adding the view detaches and reattaches it, and setTypeText then has to
        // start typing again.
        box.removeView(typing);
        box.addView(typing, 1);
        typing.setTypeText("...");
        phone.until("typing", () -> typing.getText().length() > 0);
        phone.until("timeout tip", () -> phone.shows(R.string.tip_kline_game_mathing_timeout));
        phone.tap(R.id.dialog_alert_right_btn);
        phone.until("home", () -> phone.top() instanceof MainActivity);
    }

    @Test
    public void coinBattleShowsCoinsEffectsAndKoAtZeroCoins() {
        // The game lasts 20 instead of 2, leaving nodes to step through before the trade.
        games.setDuration(20);
        games.setLeverage(1000000);
        phone.tap(R.id.main_xgame);
        XGamePlayActivity game = started(XGamePlayActivity.class);
        // The battle opens with 1000 coins shown.
        assertEquals("1000", text(game.getWindow().getDecorView(), R.id.xgame_coin));
        // hold the stock over its first falling day: any loss at this leverage takes every coin
        StockKChartData[] k = game.readyInfo.kline;
        int down = game.startIndex;
        while (k[down + 1].settlement >= k[down].settlement) down++;
        // Taps next down − startIndex times, so the trade is placed on node down, just before the
        // fall.
        for (int i = game.startIndex; i < down; i++) phone.tap(R.id.next_node_tv);
        phone.tap(R.id.trade_tv);

        View panel = game.getWindow().getDecorView();
        // KO shows, the blood bar is hidden, and the effect is −1000, all of the starting coins.
        phone.until("KO", () -> panel.findViewById(R.id.xgame_ko).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, panel.findViewById(R.id.xgame_blood_bar).getVisibility());
        assertEquals("-1000", text(panel, R.id.xgame_effect_coin));
        assertEquals("KO", text(panel, R.id.xgame_effect_text));
    }

    @Test
    public void giftGameOfferedAtHomeShowsGiftCoinsAndExitsWithoutConfirmation() {
        // With only the third waiting flag set, the detector offers the gift game.
        StandIns.http().setWaiting(false, false, true);
        View invite = invite();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.gift_game), text(invite, R.id.title_pk_top));
        phone.tap(R.id.pk_confirm_btn);
        KlineGameGiftPlayActivity game = started(KlineGameGiftPlayActivity.class);

        phone.until("result", () -> phone.dialog(GameGiftResultDialog.class) != null);
        ListView rows = (ListView) phone.find(R.id.rank_result_lv);
        assertEquals(3, rows.getCount());
        // The first row earns 30 gift coins.
        assertEquals("30", text(rows.getChildAt(0), R.id.earn_gift_coin));

        phone.tap(R.id.restart_tv);
        KlineGameGiftPlayActivity again = started(KlineGameGiftPlayActivity.class);
        // Restart opens a new activity instance rather than reusing the finished one.
        assertTrue(again != game);
        // Exit returns home directly, with no confirmation dialog to tap.
        phone.tap(R.id.exit_game_iv);
        phone.until("home", () -> phone.top() instanceof MainActivity);
    }

    @Test
    public void joinDetectorOffersAWaitingGameAndDeclineLeavesHomeAsItWas() {
        // Kept so the test can prove home is still the same instance after the decline.
        Activity home = phone.top();
        // With only the first flag set, the offer is a PK game and the coin-battle join button
        // stays hidden.
        StandIns.http().setWaiting(true, false, false);
        View invite = invite();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pk_won_game_name), text(invite, R.id.title_pk_top));
        assertEquals(View.GONE, invite.findViewById(R.id.join_xgame).getVisibility());

        phone.tap(R.id.cancel_btn);
        // Six seconds pass after cancel; the invite must stay hidden and the stack must hold only
        // home, so declining opened nothing.
        phone.run(6000);
        assertFalse(invite.isShown());
        assertSame(home, phone.top());
        assertEquals(1, phone.stack.size());
    }
}
