/*
 * Drives the play screen of a multiplayer game on top of KlineGameMultiPlayerActivity. When the
 * base class delivers a batch of player updates, onPlayersUpdated copies the online flag, coins
 * and effects into selfPlayer and into the matching entries of allPlayers. It then redraws the
 * local header through updatePlayerState, plays the local player's effects and refreshes the list,
 * whose rows PlayerListAdapter binds with the same coin, knockout and bar logic. An effect is
 * consumed by resetting its type to 0, so rebinding a row or header does not replay it. The header
 * views can be used only after createContentView has inflated the layout and bindTitleBar has
 * looked them up.
 */
package com.teldelia.app.game;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.plattysoft.leonids.ParticleSystem;
import com.teldelia.app.model.game.GameEffect;
import com.teldelia.app.model.game.GamePlayer;
import com.teldelia.app.stats.Analytics;
import com.teldelia.app.util.AvatarLoader;
import com.teldelia.app.util.UrlBuilder;
import com.teldelia.app.util.UserInfoBinder;
import com.teldelia.app.views.XGameBloodBar;
import com.teldelia.common.utils.ViewFinder;
import com.teldelia.common.utils.ViewInjectable;
import com.teldelia.kline.R;

import java.util.List;

public class XGamePlayActivity extends KlineGameMultiPlayerActivity {

    /**
     * Header views for the local player; they stay null until bindTitleBar has run on the inflated
     * layout.
     */
    private TextView coinText;
    private TextView effectCoinText;
    private TextView effectText;
    private XGameBloodBar bloodBar;
    private ImageView coinIcon;
    private TextView koText;
    /**
     * Read once in onCreate and used by showRiseText: text starting with "+" is drawn in redColor,
     * anything else in greenColor.
     */
    private int redColor;
    private int greenColor;

    @Override
    public String getGameUrl() {
        return UrlBuilder.getXGameUrl();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.activity_xgame_play, null);
        // Looking the views up here means the header fields are filled as soon as
        // createContentView returns.
        bindTitleBar(contentView);
        return contentView;
    }

    @Override
    protected void bindTitleBar(View contentView) {
        super.bindTitleBar(contentView);
        bloodBar = (XGameBloodBar) ViewFinder.findView(contentView, R.id.xgame_blood_bar);
        coinText = (TextView) ViewFinder.findView(contentView, R.id.xgame_coin);
        effectCoinText = (TextView) ViewFinder.findView(contentView, R.id.xgame_effect_coin);
        effectText = (TextView) ViewFinder.findView(contentView, R.id.xgame_effect_text);
        koText = (TextView) ViewFinder.findView(contentView, R.id.xgame_ko);
        coinIcon = (ImageView) ViewFinder.findView(contentView, R.id.xgame_coin_iv);
        // The inherited action views are hidden, which matches hasExtraActions returning false.
        leftActionView.setVisibility(View.GONE);
        rightActionView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources resources = getResources();
        redColor = resources.getColor(R.color.stock_chart_red);
        greenColor = resources.getColor(R.color.stock_chart_green);
    }

    @Override
    protected void refreshSelfPlayer() {
        super.refreshSelfPlayer();
        // Each time the base class refreshes the local player, the header's coin text, knockout
        // label and bar are redrawn from selfPlayer.
        updatePlayerState(selfPlayer);
    }

    @Override
    protected void onGamePrepared() {

    }

    @Override
    protected void onGameStart() {
        // Fires a named analytics event at game start; onGameEnd does the same with its own event
        // name.
        Analytics.onEvent(this, "XGameStart");
    }

    @Override
    protected void onGameEnd() {
        Analytics.onEvent(this, "XGameEnd");
    }

    @Override
    protected void onRoundStart() {

    }

    @Override
    protected void onRoundEnd() {

    }

    @Override
    protected void onGameReset() {

    }

    @Override
    protected void setupPlayerAdapter(List players) {
        // playerAdapter and playerListView come from the base class; the adapter reads rows
        // straight from the list passed here.
        playerAdapter = new PlayerListAdapter(players, this);
        playerListView.setAdapter(playerAdapter);
    }

    @Override
    protected void onPlayersUpdated(GamePlayer[] players) {
        // A null or empty batch, or any batch that arrives while isGameRunning is false, is
        // dropped without changing any state.
        if (players != null && players.length != 0 && isGameRunning) {

            GamePlayer[] players2 = allPlayers;
            for (GamePlayer player : players) {
                // Matching relies on GamePlayer.equals. Only online, coins and effects are copied,
                // so every other field keeps its earlier value.
                if (selfPlayer.equals(player)) {
                    selfPlayer.online = player.online;
                    selfPlayer.coins = player.coins;
                    selfPlayer.effects = player.effects;
                } else {
                    // An updated player with no equal entry in allPlayers is ignored, because
                    // nothing is added to the array. If several entries are equal, all of them are
                    // updated.
                    for (GamePlayer player2 : players2) {
                        if (player2.equals(player)) {
                            player2.online = player.online;
                            player2.coins = player.coins;
                            player2.effects = player.effects;
                        }
                    }
                }
            }

            updatePlayerState(selfPlayer);

            boolean showScaleFx = true;
            // Only the local player's effects get fireworks. Other players' effects are played by
            // the adapter during refreshPlayerList with showScaleFx set to false.
            playEffects(selfPlayer.effects, effectCoinText, effectText, showScaleFx);
            refreshPlayerList();
        }
    }

    private void updatePlayerState(GamePlayer player1) {
        // A coin count of exactly 0 is shown as a knockout: the KO label replaces the coin icon,
        // coin text and bar. Any other value, negative included, takes the normal branch.
        if (player1.coins == 0L) {
            koText.setVisibility(View.VISIBLE);
            coinIcon.setVisibility(View.GONE);
            coinText.setVisibility(View.GONE);
            bloodBar.setVisibility(View.GONE);
        } else {
            koText.setVisibility(View.GONE);
            coinIcon.setVisibility(View.VISIBLE);
            coinText.setVisibility(View.VISIBLE);
            bloodBar.setVisibility(View.VISIBLE);
            coinText.setText(String.valueOf(player1.coins));
            updateBloodBar(selfPlayer, bloodBar);
        }
    }

    private void playEffects(GameEffect[] effects, TextView effectCoinText, TextView effectText, boolean showScaleFx) {
        if (effects != null && effects.length != 0) {
            // Null entries are skipped, and types other than 1, 2 and 3 fall through the switch
            // unchanged, so they are seen again on every later call.
            for (GameEffect effect : effects) {
                if (effect != null) {
                    switch (effect.type) {
                        case 1:
                            showRiseText(effectCoinText, effect.text);
                            // Setting the type to 0 marks the effect as played. The same array
                            // stays attached to the player, so without this each list rebind would
                            // restart the animation.
                            effect.type = 0;
                            break;
                        case 2:
                            showScaleText(effectText, effect.text);
                            if (showScaleFx) {
                                // Fireworks go with type 2 only, and only where the caller allows
                                // them; type 3 shows the same scaled text without them.
                                playFireworks(effectText);
                            }
                            effect.type = 0;
                            break;
                        case 3:
                            showScaleText(effectText, effect.text);
                            effect.type = 0;
                            break;
                    }
                }
            }
        }
    }

    private void showRiseText(TextView textView, String text) {
        if (text != null) {
            Animation in_from_bottom = AnimationUtils.loadAnimation(this, R.anim.in_from_bottom);
            in_from_bottom.setAnimationListener(new RiseAnimationListener(this, textView));
            textView.setText(text);
            // For example, "+50" is drawn red and "-50" green; any text without a leading "+" is
            // green.
            textView.setTextColor(text.startsWith("+") ? redColor : greenColor);
            textView.startAnimation(in_from_bottom);
        }
    }

    private void showScaleText(TextView textView, String text) {
        if (text != null) {
            Animation scale_from_center = AnimationUtils.loadAnimation(this, R.anim.scale_from_center);
            scale_from_center.setAnimationListener(new ScaleAnimationListener(this, textView));
            textView.setText(text);
            textView.startAnimation(scale_from_center);
        }
    }

    private void playFireworks(View view) {
        // Two Leonids emitters are layered on the view. The first is a single burst of 200
        // particles that live 1000 ms. The second is a shorter-lived stream of 120 particles per
        // second, emitted for 500 ms with random starting rotation.
        ParticleSystem emitter = new ParticleSystem(this, 200, R.drawable.firework, 1000L);
        emitter.setScaleRange(0.7F, 1.3F);
        emitter.setSpeedRange(0.1F, 0.25F);
        emitter.setRotationSpeedRange(90.0F, 180.0F);
        emitter.setFadeOut(500L, new AccelerateInterpolator());
        emitter.oneShot(view, 200);
        ParticleSystem emitter2 = new ParticleSystem(this, 100, R.drawable.firework_2, 800L);
        emitter2.setScaleRange(0.7F, 1.3F);
        emitter2.setSpeedRange(0.1F, 0.25F);
        emitter2.setRotationSpeedRange(90.0F, 180.0F);
        emitter2.setFadeOut(500L, new AccelerateInterpolator());
        emitter2.setInitialRotationRange(0, 360);
        emitter2.emit(view, 120, 500);
    }

    // Coins above the initial amount fill the extra part of the bar, coins below it shrink the main part.
    private static void updateBloodBar(GamePlayer player, XGameBloodBar bloodBar) {
        // diff is positive when the player has lost coins. Example: with initialCoins 1000 and
        // maxExtraCoins 500, 1200 coins give diff -200, diffPercent 40 and normalPercent 100. With
        // 600 coins, diff is 400, diffPercent 0 and normalPercent 60.
        long diff = player.initialCoins - player.coins;
        int diffPercent;
        int normalPercent;
        if (diff < 0L) {
            // Multiplying by 1.0F makes the division floating point; plain long division would
            // truncate every value below the maximum to 0. The result is then cut to an int
            // percentage.
            diffPercent = (int) (1.0F * Math.abs(diff) / player.maxExtraCoins * 100.0F);
            normalPercent = 100;
        } else if (diff > 0L) {
            diffPercent = 0;
            normalPercent = (int) (1.0F * player.coins / player.initialCoins * 100.0F);
        } else {
            diffPercent = 0;
            normalPercent = 100;
        }
        bloodBar.setBlood(diffPercent, normalPercent);
    }

    @Override
    protected boolean hasExtraActions() {
        return false;
    }

    /**
     * ViewFinder.injectViews fills these fields from the BindView ids. The ids are the same ones
     * the header uses, so each row repeats the header's coin, knockout and effect views.
     */
    class PlayerViewHolder implements ViewInjectable {
        @ViewInjectable.BindView(id = R.id.offline_iv)
        ImageView offlineIcon;
        @ViewInjectable.BindView(id = R.id.member_avator_iv)
        ImageView avatarIcon;
        @ViewInjectable.BindView(id = R.id.memeber_name_tv)
        TextView nameText;
        @ViewInjectable.BindView(id = R.id.memeber_lvl_tv)
        TextView levelText;
        @ViewInjectable.BindView(id = R.id.xgame_blood_bar)
        XGameBloodBar bloodBar;
        @ViewInjectable.BindView(id = R.id.xgame_coin)
        TextView coinText;
        @ViewInjectable.BindView(id = R.id.xgame_ko)
        TextView koText;
        @ViewInjectable.BindView(id = R.id.xgame_coin_iv)
        ImageView coinIcon;
        @ViewInjectable.BindView(id = R.id.xgame_effect_coin)
        TextView effectCoinText;
        @ViewInjectable.BindView(id = R.id.xgame_effect_text)
        TextView effectText;

        PlayerViewHolder() {
        }

    }

    /**
     * Keeps its own reference to the list it was given, so rows always reflect the current
     * contents of that list.
     */
    class PlayerListAdapter extends KlineGameMultiPlayerActivity.PlayerAdapter {

        private List players;
        private Context context;
        private DisplayImageOptions imageOptions;

        PlayerListAdapter(List players, Context context) {
            super(players, context);
            this.players = players;
            this.context = context;
            this.imageOptions = AvatarLoader.createDisplayOptions(context);
        }

        @Override
        public View getView(int index, View view, ViewGroup parent) {

            PlayerViewHolder holder;
            // A new row view is inflated and given a holder only when no recycled view is offered.
            // Recycled views carry their holder in the tag, so the lookups run once per view.
            if (null == view) {
                view = View.inflate(context, R.layout.listitem_xgame_player, null);
                holder = new PlayerViewHolder();
                ViewFinder.injectViews(holder, view);
                view.setTag(holder);
            } else {
                holder = (PlayerViewHolder) view.getTag();
            }

            GamePlayer player = (GamePlayer) players.get(index);
            bindPlayer(holder, player);
            return view;
        }

        void bindPlayer(PlayerViewHolder holder, GamePlayer player) {
            AvatarLoader.displayImage(holder.avatarIcon, player.avatarUrl, imageOptions);
            UserInfoBinder.bindAvatar(holder.avatarIcon, player, false);
            UserInfoBinder.bindName(holder.nameText, player);
            holder.nameText.setText(player.name);
            holder.levelText.setText(UserInfoBinder.getLevelText(player));

            if (player.online) {
                holder.offlineIcon.setVisibility(View.GONE);
            } else {
                holder.offlineIcon.setVisibility(View.VISIBLE);
            }

            // Uses the same knockout rule as updatePlayerState: exactly 0 coins shows KO and hides
            // the coin views and bar.
            if (player.coins == 0L) {
                holder.koText.setVisibility(View.VISIBLE);
                holder.coinIcon.setVisibility(View.GONE);
                holder.coinText.setVisibility(View.GONE);
                holder.bloodBar.setVisibility(View.GONE);
            } else {
                holder.koText.setVisibility(View.GONE);
                holder.coinIcon.setVisibility(View.VISIBLE);
                holder.coinText.setVisibility(View.VISIBLE);
                holder.bloodBar.setVisibility(View.VISIBLE);
                holder.coinText.setText(String.valueOf(player.coins));
                updateBloodBar(player, holder.bloodBar);
            }

            // Effects reach the rows with fireworks off. Because playEffects resets each type to
            // 0, later rebinds of the same row do not replay them.
            playEffects(player.effects, holder.effectCoinText, holder.effectText, false);
        }
    }
}
