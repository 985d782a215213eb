/*
 * Shows a game result dialog whose rank list also lists the gift coins each player earned. It
 * builds on GameRankResultDialog: newInstance packs the result arguments, createContentView
 * inflates the gift layout and fills the inherited view fields, and createAdapter supplies the row
 * adapter. Each row shows rank, avatar, name, level, gift coins and return. A row keeps its view
 * holder in the row view's tag and reuses its click listeners, changing only their position on
 * each bind.
 */
package com.teldelia.app.ui.dialog.game;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.teldelia.app.model.entity.game.KlineGamePlayer;
import com.teldelia.app.ui.viewholder.ViewHolderBase;
import com.teldelia.app.util.ColorUtil;
import com.teldelia.app.util.NumberFormatter;
import com.teldelia.app.util.UserDisplayUtil;
import com.teldelia.app.util.ViewFinder;
import com.teldelia.kline.R;

public class GameGiftResultDialog extends GameRankResultDialog {

    public static GameGiftResultDialog newInstance(RankResultArgs resultArgs) {
        GameGiftResultDialog dialog = new GameGiftResultDialog();
        Bundle args = new Bundle();
        // The key onCreate of GameRankResultDialog reads.
        args.putSerializable("bundle", resultArgs);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_game_gift_result, container, false);
        // Assigns the view fields declared in GameRankResultDialog from the gift layout rather
        // than the base one.
        gameStockTv = ViewFinder.findView(view, R.id.game_stock_tv);
        stockTimeslotTv = ViewFinder.findView(view, R.id.game_stock_timeslot_tv);
        changePercentTv = ViewFinder.findView(view, R.id.stock_changepercent_tv);
        rankResultList = ViewFinder.findView(view, R.id.rank_result_lv);
        restartTv = ViewFinder.findView(view, R.id.restart_tv);
        recoverTv = ViewFinder.findView(view, R.id.rank_result_recover_tv);
        return view;
    }

    @Override
    protected BaseAdapter createAdapter(Context context, KlineGamePlayer[] players, boolean recoverable) {
        return new GiftResultListAdapter(context, players);
    }

    class GiftResultListAdapter extends RankListAdapter {

        /**
         * Also held here so getView can look up each row's player by position.
         */
        private KlineGamePlayer[] players;

        GiftResultListAdapter(Context context, KlineGamePlayer[] players) {
            super(context, players);
            this.players = players;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GiftResultListAdapter.GiftRankItemViewHolder viewHolder;
            // A null convertView means there is no row to recycle. The row is then inflated, and
            // its holder and listeners are created once and attached to the views; a recycled row
            // brings them back through its tag.
            if (convertView == null) {
                convertView = View.inflate(GameGiftResultDialog.this.getActivity(), R.layout.listitem_game_gift_result, null);
                viewHolder = new GiftResultListAdapter.GiftRankItemViewHolder(convertView);
                viewHolder.recoverListener = new RankListAdapter.RecoverClickListener();
                viewHolder.profileListener = new RankListAdapter.PlayerClickListener();
                viewHolder.tvRecover.setOnClickListener(viewHolder.recoverListener);
                viewHolder.ivPlayerAvatar.setOnClickListener(viewHolder.profileListener);
                viewHolder.tvPlayerName.setOnClickListener(viewHolder.profileListener);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (GiftResultListAdapter.GiftRankItemViewHolder) convertView.getTag();
            }

            KlineGamePlayer player = players[position];
            // The listeners stay with the row view across rebinds, so their position is updated on
            // every call; otherwise a click would act on the player this view showed before.
            viewHolder.recoverListener.position = position;
            viewHolder.profileListener.position = position;

            // Ranks 1 to 3 show an icon from rankIcon, and any other rank, including 0 or negative
            // values, shows as plain digits: rank 4 shows "4".
            if (player.rank == 1) {
                viewHolder.tvRank.setText(rankIcon(R.drawable.ic_game_rank_1));
            } else if (player.rank == 2) {
                viewHolder.tvRank.setText(rankIcon(R.drawable.ic_game_rank_2));
            } else if (player.rank == 3) {
                viewHolder.tvRank.setText(rankIcon(R.drawable.ic_game_rank_3));
            } else {
                viewHolder.tvRank.setText(String.valueOf(player.rank));
            }

            loadAvatar(viewHolder.ivPlayerAvatar, player.picture);
            UserDisplayUtil.setAvatarBorder(viewHolder.ivPlayerAvatar, player, false);
            UserDisplayUtil.setVipNameColor(viewHolder.tvPlayerName, player);

            viewHolder.tvPlayerName.setText(player.nickname);
            viewHolder.tvLvl.setText(UserDisplayUtil.formatLevel(player));

            viewHolder.tvGiftCoin.setText(String.valueOf(player.earn_gift_coin));
            viewHolder.tvEarnPercent.setText(NumberFormatter.formatPercent(player.earn_roi));
            // ColorUtil picks the text color from earn_roi, the same value formatted as a percent
            // on the line above.
            ColorUtil.setTextColorByValue(viewHolder.tvEarnPercent, player.earn_roi);
            return convertView;
        }

        class GiftRankItemViewHolder extends ViewHolderBase {

            @Bind(R.id.game_rank_tv)
            TextView tvRank;
            @Bind(R.id.player_avatar_iv)
            ImageView ivPlayerAvatar;
            @Bind(R.id.player_name_tv)
            TextView tvPlayerName;
            @Bind(R.id.earn_percent_tv)
            TextView tvEarnPercent;
            @Bind(R.id.recover_tv)
            TextView tvRecover;
            @Bind(R.id.earn_gift_coin)
            TextView tvGiftCoin;
            @Bind(R.id.player_lvl_tv)
            TextView tvLvl;

            public GiftRankItemViewHolder(View itemView) {
                super(itemView);
            }

            /**
             * Created once per inflated row in getView and kept here, so later binds only change
             * their position.
             */
            RankListAdapter.RecoverClickListener recoverListener;
            RankListAdapter.PlayerClickListener profileListener;
        }
    }



}
