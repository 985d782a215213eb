package com.teldelia.app.ui.activity.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldelia.app.model.entity.game.KlineGamePlayer;
import com.teldelia.app.model.entity.game.KlineGameReady;
import com.teldelia.app.model.entity.game.KlinePlayerControl;
import com.teldelia.app.model.entity.game.KlineTrade;
import com.teldelia.app.model.entity.kline.KlineTechIndex;
import com.teldelia.app.model.response.KlineGameReplayResponse;
import com.teldelia.app.presenter.BasePresenter;
import com.teldelia.app.presenter.GameReplayPresenter;
import com.teldelia.app.ui.base.LoadingActivity;
import com.teldelia.app.ui.views.chart.KlineGameReplayView;
import com.teldelia.app.ui.views.chart.KlineGameSwitchView;
import com.teldelia.app.util.AppManager;
import com.teldelia.app.util.AvatarImageLoader;
import com.teldelia.app.util.ColorUtil;
import com.teldelia.app.util.NumberFormatter;
import com.teldelia.app.util.UserDisplayUtil;
import com.teldelia.app.util.ViewFinder;
import com.teldelia.app.view.GameReplayView;
import com.teldelia.kline.R;

import java.util.Arrays;
import java.util.Comparator;

public class KlineGameHistoryActivity extends LoadingActivity implements GameReplayView,
        KlineGameSwitchView.OnTechIndexChangeListener {

    private KlineGamePlayer player;
    private KlineGameReady game;
    private KlineTrade[] controlTrades;

    private GameJoiningDetector replayController;
    private GameReplayPresenter requestController;
    private TextView stockView;
    private TextView timeslotText;
    private TextView changePercentText;
    private ImageView avatarView;
    private TextView nameView;
    private TextView levelView;
    private TextView earnView;
    private TextView rankView;

    private String roundId;

    private ImageView exitView;

    private KlineGameReplayView replayView;
    private KlineGameSwitchView switchView;

    private boolean replayActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run after super.onCreate: it uses requestController, which is only set in
        // createPresenter.
        loadIntentData();
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // Two entry shapes. Full extras (user, game, control) show at once. With only uid and
            // pid, just roundId is kept and the data comes later through showReplay.
            if (bundle != null && bundle.containsKey("user") && bundle.containsKey("game")
                    && bundle.containsKey("control")) {
                player = (KlineGamePlayer) bundle.getSerializable("user");
                game = (KlineGameReady) bundle.getSerializable("game");
                roundId = bundle.getString("pid");
                KlinePlayerControl control = (KlinePlayerControl) bundle.getSerializable("control");
                // A missing control leaves controlTrades null; sortTrades and the replay view then
                // get null.
                if (control != null) {
                    controlTrades = control.control;
                }
                sortTrades();
            } else if (bundle != null && bundle.containsKey("uid") && bundle.containsKey("pid")) {
                roundId = bundle.getString("pid");
            }
        }
        // The screen is filled now only when both player and game arrived in the intent.
        if (player != null && game != null) {
            requestController.setLoaded(true);
            showGameInfo();
            replayActive = true;
        }
    }

    public static Intent createIntent(Context context, KlineGamePlayer player, KlineGameReady game,
                                      KlinePlayerControl control) {
        Intent intent = new Intent(context, KlineGameHistoryActivity.class);
        intent.putExtra("user", player);
        intent.putExtra("game", game);
        intent.putExtra("control", control);
        return intent;
    }

    @Override
    protected BasePresenter createPresenter() {
        // Runs inside super.onCreate, before loadIntentData, so the id is read from the intent here.
        requestController = new GameReplayPresenter(getIntent().getStringExtra("pid"));
        return requestController;
    }

    /**
     * Sorts trades ascending by bar index in place; a null array is left as is.
     */
    private void sortTrades() {
        if (controlTrades != null) {
            Arrays.sort(controlTrades, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareTrades((KlineTrade) o1, (KlineTrade) o2);
                }

                public int compareTrades(KlineTrade lhs, KlineTrade rhs) {
                    return Integer.compare(lhs.index, rhs.index);
                }
            });
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.activity_kline_game_history, container, false);
        bindViews(contentView);
        return contentView;
    }

    private void bindViews(View root) {
        avatarView = (ImageView) ViewFinder.findView(root, R.id.user_avatar_iv);
        nameView = (TextView) ViewFinder.findView(root, R.id.user_name_tv);
        levelView = (TextView) ViewFinder.findView(root, R.id.user_lvl_tv);
        earnView = (TextView) ViewFinder.findView(root, R.id.total_earn_tv);
        rankView = (TextView) ViewFinder.findView(root, R.id.game_rank_tv);
        exitView = (ImageView) ViewFinder.findView(root, R.id.exit_game_iv);
        stockView = (TextView) ViewFinder.findView(root, R.id.game_stock_tv);
        timeslotText = (TextView) ViewFinder.findView(root, R.id.game_stock_timeslot_tv);
        changePercentText = (TextView) ViewFinder.findView(root, R.id.stock_changepercent_tv);
        replayView = (KlineGameReplayView) ViewFinder.findView(root, R.id.kline_replay_view);
        switchView = (KlineGameSwitchView) ViewFinder.findView(root, R.id.kline_sw_view);
        switchView.setKlineTechIndex(KlineTechIndex.VOLUME);
        switchView.setOnKlineChangedListener(this);
        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showGameInfo() {
        int endIndex = game.kline.length - 1;
        // Bar 59 is the first playable bar, so at least 60 bars are needed. Example: 10.00 to
        // 11.50 gives 0.15.
        float changeRate = (game.kline[endIndex].settlement - game.kline[59].settlement) / game.kline[59].settlement;
        // Hyphens in both bar times become dots for display.
        String dateRange = String.format("%s-%s", game.kline[59].time.replace('-', '.'),
                game.kline[endIndex].time.replace('-', '.'));
        stockView.setText(String.format("比赛股票: %s", game.stock_name));
        timeslotText.setText(dateRange);
        changePercentText.setText(buildChangeText(changeRate));
        replayView.loadReadyData(game, controlTrades);
        nameView.setText(player.nickname);
        levelView.setText(UserDisplayUtil.formatLevel(player));
        earnView.setText(NumberFormatter.formatPercent(player.earn_roi, 2));
        ColorUtil.setTextColorByValue(earnView, player.earn_roi);
        rankView.setText(String.valueOf(player.rank));
        AvatarImageLoader.displayAvatar(avatarView, player.picture);
        UserDisplayUtil.setAvatarBorder(avatarView, player, false);
        UserDisplayUtil.setVipNameColor(nameView, player);
    }

    private void startDetector() {
        // The detector and its listener are built once and reused across resumes.
        if (replayController == null) {
            replayController = new GameJoiningDetector(this);
            replayController.setListener(new GameJoiningDetector.JoinListener() {
                @Override
                public void onAccepted() {
                    Activity target;
                    AppManager appManager = AppManager.getInstance();
                    // Index count - 2 is the activity just below this one in the stack; it is
                    // closed together with this one.
                    target = appManager.getActivityAt(appManager.getActivityCount() - 2);
                    finish();
                    if (target != null)
                        target.finish();
                }

                @Override
                public void onRejected() {
                    // Clearing replayActive stops onResume from restarting detection.
                    replayActive = false;
                    Intent intent = new Intent();
                    intent.putExtra("keep-detecting", false);
                    setResult(Activity.RESULT_OK, intent);
                }
            });
        }
        replayController.scheduleNextQuery();
    }

    private void stopDetector() {
        if (replayController != null) {
            replayController.reset();
        }
    }

    private CharSequence buildChangeText(float rate) {
        String str = String.format("同期涨幅:%s", NumberFormatter.formatRatioAsPercent(rate, 2));
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        int color = ColorUtil.getColorForValue(rate);
        // Offset 5 is the length of the "同期涨幅:" prefix, so only the percent is colored. Change it
        // with the prefix.
        builder.setSpan(new ForegroundColorSpan(color), 5, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    public void onTechIndexSelected(KlineTechIndex klineTechIndex) {
        replayView.setTechIndex(klineTechIndex);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Detection runs only while a replay is shown and is reset on every pause.
        if (replayActive) {
            startDetector();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopDetector();
    }

    @Override
    public void showReplay(KlineGameReplayResponse response) {
        player = response.getUser();
        game = response.getGame();
        controlTrades = response.getControl();
        sortTrades();
        showGameInfo();
        // This runs after onResume has already passed, so detection is started here directly.
        startDetector();
        replayActive = true;
    }
}
