/*
 * Replays a finished K-line game for one player, showing the chart, that player's sorted trades,
 * profit, rank and the stock's change over the game window. Data comes either from user, game and
 * control intent extras, shown without a network request, or, when only uid and pid are given,
 * from the game detail API keyed by pid. A ReplayTimer with a ReplayListener runs playback; it
 * starts when data arrives and on each later resume, and stops on pause.
 */
package com.teldelia.app.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldelia.app.api.ApiClient;
import com.teldelia.app.api.ApiResult;
import com.teldelia.app.api.result.GameDetailResult;
import com.teldelia.app.base.LoadingActivity;
import com.teldelia.app.exception.ApiException;
import com.teldelia.app.model.game.GameControl;
import com.teldelia.app.model.game.GameData;
import com.teldelia.app.model.game.GamePlayer;
import com.teldelia.app.model.game.TradeAction;
import com.teldelia.app.model.kline.KlineTechIndex;
import com.teldelia.app.util.AvatarLoader;
import com.teldelia.app.util.ColorUtil;
import com.teldelia.app.util.NumberFormatter;
import com.teldelia.app.util.UrlBuilder;
import com.teldelia.app.util.UserInfoBinder;
import com.teldelia.app.views.chart.KlineGameReplayView;
import com.teldelia.app.views.chart.KlineGameSwitchView;
import com.teldelia.common.utils.ViewFinder;
import com.teldelia.kline.R;

import java.util.Arrays;

public class KlineGameHistoryActivity extends LoadingActivity implements KlineGameSwitchView.OnKlineChangedListener {
    private TextView userLevelText;
    private TextView totalEarnText;
    private TextView rankText;
    private ImageView exitView;
    private TextView stockNameText;
    private TextView stockTimeslotText;
    private TextView changePercentText;
    private ReplayTimer replayTimer;

    private GameData game;
    /**
     * Game id for the detail request; it is set only from an intent extra, so createIntent alone
     * leaves it null.
     */
    private String pid;
    private GamePlayer user;
    private TradeAction[] tradeActions;

    private KlineGameReplayView replayView;
    private KlineGameSwitchView switchView;

    private ImageView avatarView;
    private TextView userNameText;

    /**
     * Set once data is shown; onResume restarts the replay only after that.
     */
    boolean dataLoaded = false;

    /**
     * Builds the intent for the extras path; the three values are read back with getSerializable,
     * so they travel as Serializable extras.
     */
    public static Intent createIntent(Context context, GamePlayer user, GameData game, GameControl control) {
        final Intent intent = new Intent(context, KlineGameHistoryActivity.class);
        intent.putExtra("user", user);
        intent.putExtra("game", game);
        intent.putExtra("control", control);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per creation; if data came from the extras, the following onResume starts its
        // replay.
        initFromIntent();
    }

    @Override
    protected ApiResult fetchData() throws ApiException {
        return fetchResult();
    }

    protected GameDetailResult fetchResult() throws ApiException {
        // Requests the game detail for pid, which stays null unless an intent extra supplied it.
        return (GameDetailResult) ApiClient.request(UrlBuilder.getGameDetailUrl(pid), GameDetailResult.class);
    }

    @Override
    protected boolean isDataInvalid(ApiResult result) {
        return isResultInvalid((GameDetailResult) result);
    }

    protected boolean isResultInvalid(GameDetailResult data) {
        // Control may be absent, but game, its klines and user are required.
        return data == null || data.getGame() == null || data.getGame().klines == null || data.getUser() == null;
    }

    @Override
    protected void onLoadSuccess(ApiResult result) {
        applyResult((GameDetailResult) result);
    }

    protected void applyResult(GameDetailResult data) {
        if (!isResultInvalid(data)) {
            user = data.getUser();
            game = data.getGame();
            // getControl returns the trade actions, which are sorted before the replay uses them.
            tradeActions = data.getControl();
            sortTrades();
            showGameInfo();
            startReplay();
            // Marks data as loaded so that later resumes restart the replay.
            dataLoaded = true;
        }
    }

    private void initFromIntent() {
        final Intent intent = getIntent();
        if (intent != null) {
            final Bundle bundle = intent.getExtras();
            // Full extras: all three keys must be present, and a null control leaves tradeActions
            // null.
            if (bundle != null && bundle.containsKey("user") && bundle.containsKey("game") && bundle.containsKey("control")) {
                user = (GamePlayer) bundle.getSerializable("user");
                game = (GameData) bundle.getSerializable("game");
                pid = bundle.getString("pid");
                final GameControl control = (GameControl) bundle.getSerializable("control");
                if (control != null) {
                    tradeActions = control.actions;
                }
                sortTrades();
            } else if (bundle != null && bundle.containsKey("uid") && bundle.containsKey("pid")) {
                pid = bundle.getString("pid");
            }
        }

        // If either path leaves user or game null, the screen falls back to loading; a missing or
        // empty intent does too.
        if (user != null && game != null) {
            showContentView();
            showGameInfo();
            dataLoaded = true;
        } else {
            startLoad();
        }
    }

    private void sortTrades() {
        if (tradeActions != null) {
            // Sorted in place with ControlOrderComparator, so the array from the intent or the API
            // is reordered.
            Arrays.sort(tradeActions, new ControlOrderComparator(this));
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View contentView = inflater.inflate(R.layout.activity_kline_game_history, container, false);
        bindTitleBar(contentView);
        return contentView;
    }

    private void bindTitleBar(View contentView) {
        avatarView = (ImageView) ViewFinder.find(contentView, R.id.user_avatar_iv);
        userNameText = (TextView) ViewFinder.find(contentView, R.id.user_name_tv);
        userLevelText = (TextView) ViewFinder.find(contentView, R.id.user_lvl_tv);
        totalEarnText = (TextView) ViewFinder.find(contentView, R.id.total_earn_tv);
        rankText = (TextView) ViewFinder.find(contentView, R.id.game_rank_tv);
        exitView = (ImageView) ViewFinder.find(contentView, R.id.exit_game_iv);
        stockNameText = (TextView) ViewFinder.find(contentView, R.id.game_stock_tv);
        stockTimeslotText = (TextView) ViewFinder.find(contentView, R.id.game_stock_timeslot_tv);
        changePercentText = (TextView) ViewFinder.find(contentView, R.id.stock_changepercent_tv);
        replayView = (KlineGameReplayView) ViewFinder.find(contentView, R.id.kline_replay_view);
        switchView = (KlineGameSwitchView) ViewFinder.find(contentView, R.id.kline_sw_view);
        switchView.setKlineTechIndex(KlineTechIndex.VOLUME);
        switchView.setOnKlineChangedListener(this);
        exitView.setOnClickListener(new ExitClickListener(this));
    }

    private void showGameInfo() {
        // Index 59 is the first candle of the game window, so game.klines needs at least 60
        // entries or this throws ArrayIndexOutOfBoundsException. With a close of 10.0 there and
        // 12.0 at the end, rate is (12 - 10) / 10 = 0.2.
        final int length = game.klines.length;
        final float rate = (game.klines[length - 1].close - game.klines[59].close) / game.klines[59].close;
        // Dates are shown as start-end, with each '-' inside a date replaced by '.'.
        final String timeString = String.format("%s-%s", game.klines[59].date.replace('-', '.'), game.klines[length - 1].date.replace('-', '.'));
        stockNameText.setText(String.format("比赛股票: %s", game.stockName));
        stockTimeslotText.setText(timeString);
        changePercentText.setText(formatRateText(rate));
        replayView.setReplayData(game, tradeActions);

        userNameText.setText(user.name);
        userLevelText.setText(UserInfoBinder.getLevelText(user));
        totalEarnText.setText(NumberFormatter.formatDecimal(user.totalEarn, 2));
        ColorUtil.applyRiseFallColor(totalEarnText, user.totalEarn);
        rankText.setText(String.valueOf(user.rank));
        AvatarLoader.load(avatarView, user.avatar);
        UserInfoBinder.bindAvatar(avatarView, user, false);
        UserInfoBinder.bindName(userNameText, user);
    }

    private void startReplay() {
        // The timer and its listener are created once and reused; each call starts the timer
        // again.
        if (replayTimer == null) {
            replayTimer = new ReplayTimer(this);
            replayTimer.setListener(new ReplayListener(this));
        }
        replayTimer.start();
    }

    private void stopReplay() {
        if (replayTimer != null) {
            replayTimer.stop();
        }
    }

    private CharSequence formatRateText(float rate) {
        final String text = String.format("同期涨幅:%s", NumberFormatter.formatPercent(rate, 2));
        final Spannable span = new SpannableStringBuilder(text);
        final int color = ColorUtil.getRiseFallColor(rate);
        // The prefix 同期涨幅: is five characters, so only the percentage after it is colored.
        span.setSpan(new ForegroundColorSpan(color), 5, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return span;
    }

    @Override
    public void onTechIndexChanged(KlineTechIndex techIndex) {
        replayView.setTechIndex(techIndex);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (dataLoaded) {
            startReplay();
        }
    }

    @Override
    protected void onPause() {
        // Replay stops whenever the screen leaves the foreground.
        super.onPause();
        stopReplay();
    }
}
