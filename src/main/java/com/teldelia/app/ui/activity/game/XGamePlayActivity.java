/*
 * Drives the XGame form of the multiplayer game screen, where each player holds a game_coin
 * balance. A server player update copies online state, coins and effects into selfPlayer or into
 * the matching roomPlayers entry. It then redraws the own-player area, plays that player's pending
 * effects with animation, and refreshes the list. The own-player area and each list row follow the
 * same rule: zero coins shows the KO label, otherwise the area shows the coin count and a blood
 * bar from updateBloodBar. An effect is consumed once shown, by setting its type to 0.
 */
package com.teldelia.app.ui.activity.game;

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

import butterknife.Bind;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.plattysoft.leonids.ParticleSystem;
import com.teldelia.app.model.entity.game.Effect;
import com.teldelia.app.model.entity.game.KlineGamePlayer;
import com.teldelia.app.ui.viewholder.ViewHolderBase;
import com.teldelia.app.ui.views.XGameBloodBar;
import com.teldelia.app.util.AvatarImageLoader;
import com.teldelia.app.util.ServerUrls;
import com.teldelia.app.util.UserDisplayUtil;
import com.teldelia.app.util.ViewFinder;
import com.teldelia.app.util.analytics.AnalyticsBridge;
import com.teldelia.kline.R;

import java.util.List;

public class XGamePlayActivity extends KlineGameMultiPlayerActivity {
	
	private XGameBloodBar bloodBar;
	private ImageView coinIcon;
	private TextView coinTextView;
	private TextView koTextView;
	private TextView effectCoinView;
	private TextView effectTextView;
	private int redColor, greenColor;
	
	@Override
	protected boolean usesCoinMode() {
		return false;
	}
	
	@Override
	public String getSocketUrl() {
		return ServerUrls.getXgameUrl();
	}
	
	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.activity_xgame_play, null);
		bindViews(contentView);
		return contentView;
	}
	
	@Override
	protected void bindViews(View rootView) {
		super.bindViews(rootView);
		
		bloodBar = ViewFinder.findView(rootView, R.id.xgame_blood_bar);
		
		coinTextView = ViewFinder.findView(rootView, R.id.xgame_coin);
		effectCoinView = ViewFinder.findView(rootView, R.id.xgame_effect_coin);
		effectTextView = ViewFinder.findView(rootView, R.id.xgame_effect_text);
		koTextView = ViewFinder.findView(rootView, R.id.xgame_ko);
		coinIcon = ViewFinder.findView(rootView, R.id.xgame_coin_iv);
		
		// holder is used only after super.bindViews has run. The number label and rank are hidden
		// in this mode.
		holder.mTvLabelNo.setVisibility(View.GONE);
		holder.mTvGameRank.setVisibility(View.GONE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Resources res = getResources();
		// Effect colours: showFadeText paints text that starts with "+" red and all other text
		// green.
		redColor = res.getColor(R.color.stock_chart_red);
		greenColor = res.getColor(R.color.stock_chart_green);
	}
	
	@Override
	protected void initGame() {
		super.initGame();
		
		// Draws the own-player area once from the initial state. This needs selfPlayer set by
		// super.initGame and the views found in bindViews.
		updateSelfView(selfPlayer);
	}
	

	/**
	 * Empty hook; this mode records analytics only at game start and game finish.
	 */
	@Override
	protected void onGameSetup() {
	}

	@Override
	protected void onGameStart() {
		AnalyticsBridge.trackEvent(this, "XGameStart");
	}
	
	@Override
	protected void onGameFinish() {
		AnalyticsBridge.trackEvent(this, "XGameEnd");
	}
	
	@Override
	protected void onRoundStart() {
	}
	
	@Override
	protected void onRoundEnd() {}

	@Override
	protected void onGameReset() {
	}

	@Override
	protected void setPlayerList(List<KlineGamePlayer> players) {
		// A new adapter is made on each call, and it keeps this List reference for getView to read
		// from.
		playerAdapter = new PlayerListAdapter(players, this);
        holder.mLvPlayer.setAdapter(playerAdapter);
	}
	
	@Override
    protected void onPlayersUpdate(KlineGamePlayer[] players) {
		// Updates are dropped when they are empty or while gameRunning is false.
		if (players == null || players.length == 0) {
            return;
        }
		
		if (!gameRunning) {
			return;
		}
		
		// Players are matched with equals, selfPlayer first. Only online, game_coin and effects
		// are copied into the existing objects, so their other fields keep earlier values. A
		// player that matches neither selfPlayer nor any roomPlayers entry is ignored.
		KlineGamePlayer[] originalPlayers = roomPlayers;
		for (KlineGamePlayer player : players) {
			if (selfPlayer.equals(player)) {
				selfPlayer.online = player.online;
				selfPlayer.game_coin = player.game_coin;
				selfPlayer.effects = player.effects;
			} else {
				for (KlineGamePlayer originPlayer : originalPlayers) {
					if (originPlayer.equals(player)) {
						originPlayer.online = player.online;
						originPlayer.game_coin = player.game_coin;
						originPlayer.effects = player.effects;
					}
				}
			}
		}
        
        updateSelfView(selfPlayer);
        
        // Only the own player's effects get the firework here; list rows show theirs without it in
        // bindPlayer.
        showEffects(selfPlayer.effects, effectCoinView, effectTextView, true);
		
		refreshPlayerList();
	}
	
	/**
	 * Example: game_coin 0 hides the coin icon, the count and the bar and shows the KO label.
	 * game_coin 350 shows "350" and a bar measured against game_origin_coin.
	 */
	private void updateSelfView(KlineGamePlayer self) {
		if (self.game_coin == 0) {
			koTextView.setVisibility(View.VISIBLE);
			coinIcon.setVisibility(View.GONE);
			coinTextView.setVisibility(View.GONE);
			bloodBar.setVisibility(View.GONE);
		} else {
			koTextView.setVisibility(View.GONE);
			coinIcon.setVisibility(View.VISIBLE);
			coinTextView.setVisibility(View.VISIBLE);
			bloodBar.setVisibility(View.VISIBLE);
			
			coinTextView.setText(String.valueOf(self.game_coin));
			
			updateBloodBar(selfPlayer, bloodBar);
		}
	}
	
	/**
	 * Types 1 to 3 choose the view and the animation; any other type, including the cleared 0, is
	 * skipped. The type is reset in place on the shared array, so rebinding that same array, as a
	 * list refresh does, never replays an effect. A null value still clears the type, because the
	 * show methods simply return.
	 */
	private void showEffects(Effect[] effects, TextView effectCoinView, TextView effectTextView, boolean showAnimation) {
		if (effects == null || effects.length == 0) {
			return;
		}
		
		for (Effect effect : effects) {
			if (effect == null) {
				continue;
			}
			
			// each effect is shown once, then its type is cleared
			switch (effect.type) {
			case 1:
				showFadeText(effectCoinView, effect.value);
				effect.type = 0;
				break;
				
			case 2:
				showScaleText(effectTextView, effect.value);
				if (showAnimation) {
					playFirework(effectTextView);
				}
				effect.type = 0;
				break;
				
			case 3:
				showScaleText(effectTextView, effect.value);
				effect.type = 0;
				break;
			}
		}
	}
	
	private void showFadeText(final TextView textView, String text) {
		if (text == null) {
			return;
		}
		
		// The view is made visible only while the animation runs and set INVISIBLE when it ends,
		// so it keeps its layout space between effects.
		Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.in_from_bottom);
		fadeIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				textView.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				textView.setVisibility(View.INVISIBLE);
			}
		});
		
		textView.setText(text);
		textView.setTextColor(text.startsWith("+") ? redColor : greenColor);
		textView.startAnimation(fadeIn);
	}
	
	private void showScaleText(final TextView textView, String text) {
		if (text == null) {
			return;
		}
		
		Animation scaleUpDown = AnimationUtils.loadAnimation(this, R.anim.scale_from_center);
		scaleUpDown.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				textView.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				textView.setVisibility(View.INVISIBLE);
			}
		});
		
		textView.setText(text);
		textView.startAnimation(scaleUpDown);
	}
	
	private void playFirework(View view) {
		// Two bursts come from the same view. The first is a one-shot of 200 particles that live
		// 1000 ms. The second emits 120 particles per second for 500 ms, about 60 in all, which
		// fits within its cap of 100. Its particles live 800 ms, and both systems fade out over
		// their last 500 ms.
		ParticleSystem ps1 = new ParticleSystem(this, 200, R.drawable.firework, 1000L);
		ps1.setScaleRange(0.7f, 1.3f);
		ps1.setSpeedRange(0.1f, 0.25f);
		ps1.setRotationSpeedRange(90f, 180f);
		ps1.setFadeOut(500L, new AccelerateInterpolator());
		ps1.oneShot(view, 200);
		
		ParticleSystem ps2 = new ParticleSystem(this, 100, R.drawable.firework_2, 800L);
		ps2.setScaleRange(0.7f, 1.3f);
		ps2.setSpeedRange(0.1f, 0.25f);
		ps2.setRotationSpeedRange(90f, 180f);
		ps2.setFadeOut(500L, new AccelerateInterpolator());
		ps2.setInitialRotationRange(0, 360);
		ps2.emit(view, 120, 500);
	}
	
	/**
	 * Computes two percentages for the bar. If coins rose above game_origin_coin, blood is the
	 * gain as a share of game_coin_max and the coin part is full: origin 1000, coin 1200, max 2000
	 * gives diff -200, blood 10 and coin 100. If coins fell, blood is 0 and the coin part is the
	 * share of the origin that remains: origin 1000, coin 600 gives 60. Equal values give 0 and
	 * 100, and the int cast truncates, so 33.3 becomes 33.
	 */
	private static void updateBloodBar(KlineGamePlayer player, XGameBloodBar bloodBar) {
		long diff = player.game_origin_coin - player.game_coin;
		int bloodProgress, coinProgress;
		
		if (diff < 0) {
			bloodProgress = (int) ((float) (Math.abs(diff)) / (float) (player.game_coin_max) * 100);
			coinProgress = 100;
		} else if (diff > 0) {
			bloodProgress = 0;
			coinProgress = (int) ((float) player.game_coin / (float) player.game_origin_coin * 100);
		} else {
			bloodProgress = 0;
			coinProgress = 100;
		}
		bloodBar.setValues(bloodProgress, coinProgress);
	}
	
	
	class PlayerListAdapter extends BasePlayerAdapter {

		private List<KlineGamePlayer> players;
        private Context context;
        private DisplayImageOptions imageOptions;
		
		PlayerListAdapter(List<KlineGamePlayer> players, Context context) {
			super(players, context);
			this.players = players;
			this.context = context;
			this.imageOptions = AvatarImageLoader.getAvatarOptions(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
            XGamePlayerItemViewHolder viewHolder = null;

            // Rows are recycled. A new row gets a holder stored as its tag, and a reused row gets
            // its holder back from that tag.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.listitem_xgame_player, null);

                viewHolder = new XGamePlayerItemViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (XGamePlayerItemViewHolder) convertView.getTag();
            }
            
            KlineGamePlayer data = players.get(position);
            bindPlayer(viewHolder, data);
            
			return convertView;
		}
		
		/**
		 * Every visibility is set in both branches, because a recycled row may still show the
		 * previous player's state.
		 */
		void bindPlayer(XGamePlayerItemViewHolder viewHolder, KlineGamePlayer data) {
			AvatarImageLoader.display(viewHolder.ivPlayerAvatar, data.picture, imageOptions);
			UserDisplayUtil.setAvatarBorder(viewHolder.ivPlayerAvatar, data, false);
        	UserDisplayUtil.setVipNameColor(viewHolder.tvPlayerName, data);
        	
        	viewHolder.tvPlayerName.setText(data.nickname);
        	viewHolder.tvPlayerLevel.setText(UserDisplayUtil.formatLevel(data));
        	
        	if (data.online) {
        		viewHolder.ivOffline.setVisibility(View.GONE);
        	} else {
        		viewHolder.ivOffline.setVisibility(View.VISIBLE);
        	}
        	
        	if (data.game_coin == 0) {
        		viewHolder.tvKO.setVisibility(View.VISIBLE);
        		viewHolder.ivXGameCoin.setVisibility(View.GONE);
        		viewHolder.tvXGameCoin.setVisibility(View.GONE);
        		viewHolder.xgameBar.setVisibility(View.GONE);
        	} else {
        		viewHolder.tvKO.setVisibility(View.GONE);
        		viewHolder.ivXGameCoin.setVisibility(View.VISIBLE);
        		viewHolder.tvXGameCoin.setVisibility(View.VISIBLE);
        		viewHolder.xgameBar.setVisibility(View.VISIBLE);
        		
        		viewHolder.tvXGameCoin.setText(String.valueOf(data.game_coin));
        		updateBloodBar(data, viewHolder.xgameBar);
        	}

        	// Passing false means list rows show the effect text without the firework. The effects
        	// are still cleared, just as for the own player.
        	showEffects(data.effects, viewHolder.tvEffectCoin, viewHolder.tvEffectText, false);
		}
	}
	
	class XGamePlayerItemViewHolder extends ViewHolderBase {
		
		@Bind(R.id.member_blood) View vBlood;
		@Bind(R.id.xgame_coin_iv) ImageView ivXGameCoin;
		@Bind(R.id.xgame_ko) TextView tvKO;
		@Bind(R.id.xgame_coin) TextView tvXGameCoin;
		@Bind(R.id.xgame_blood_bar) XGameBloodBar xgameBar;
		
		@Bind(R.id.member_avator_iv) ImageView ivPlayerAvatar;
		@Bind(R.id.memeber_name_tv) TextView tvPlayerName;
		@Bind(R.id.memeber_lvl_tv) TextView tvPlayerLevel;
		@Bind(R.id.offline_iv) ImageView ivOffline;
		
		@Bind(R.id.xgame_effect_coin) TextView tvEffectCoin;
		@Bind(R.id.xgame_effect_text) TextView tvEffectText;

		public XGamePlayerItemViewHolder(View rootView) {
			super(rootView);
		}
	};
}
