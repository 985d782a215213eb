package com.teldelia.app.ui.dialog.game;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.teldelia.app.presenter.BasePresenter;
import com.teldelia.app.model.entity.IEntity;
import com.teldelia.app.model.entity.StockKChartData;
import com.teldelia.app.model.entity.game.KlineGamePlayer;
import com.teldelia.app.model.entity.game.KlineGameReady;
import com.teldelia.app.ui.viewholder.ViewHolderBase;
import com.teldelia.app.util.AvatarImageLoader;
import com.teldelia.app.util.NumberFormatter;
import com.teldelia.app.util.ViewFinder;
import com.teldelia.app.util.DensityUtils;
import com.teldelia.app.util.ColorUtil;
import com.teldelia.app.util.UserDisplayUtil;
import com.teldelia.kline.R;

public class GameRankResultDialog extends GameDialogBase {

    protected TextView gameStockTv;

    protected TextView stockTimeslotTv;

    protected TextView changePercentTv;

    protected ListView rankResultList;

    protected TextView restartTv;

    protected TextView recoverTv;

    private RankResultArgs resultArgs;

    public static GameRankResultDialog newInstance(RankResultArgs resultArgs) {
        GameRankResultDialog dialog = new GameRankResultDialog();
        Bundle args = new Bundle();
        // The key must match the one read in onCreate.
        args.putSerializable("bundle", resultArgs);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This relies on the arguments set by newInstance under the same "bundle" key. Creating
        // the dialog any other way leaves resultArgs unset.
        resultArgs = (RankResultArgs) this.getArguments().getSerializable("bundle");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false); // 点击外部不关闭对话框
        dialog.setCancelable(false);    // 返回键不关闭对话框
        return dialog;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is created here. Every click handler checks getListener() for null and
        // does nothing when it is absent.
        return null;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.dlg_game_rank_result, container, false);
        gameStockTv = ViewFinder.findView(content, R.id.game_stock_tv);
        stockTimeslotTv = ViewFinder.findView(content, R.id.game_stock_timeslot_tv);
        changePercentTv = ViewFinder.findView(content, R.id.stock_changepercent_tv);
        rankResultList = ViewFinder.findView(content, R.id.rank_result_lv);
        restartTv = ViewFinder.findView(content, R.id.restart_tv);
        recoverTv = ViewFinder.findView(content, R.id.rank_result_recover_tv);
        return content;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        populate(resultArgs);

        // When rounds cannot be recovered, the recover control is hidden, and the dialog uses the
        // narrower width below.
        if (!resultArgs.recoverable) {
            recoverTv.setVisibility(View.GONE);
        }

        Resources resources = getActivity().getResources();
        int rankDialogWidth = resultArgs.recoverable
                ? resources.getDimensionPixelSize(R.dimen.dlg_game_rank_width)
                : resources.getDimensionPixelSize(R.dimen.dlg_game_rank_unrecoverable_width);
        ViewGroup.LayoutParams params = getContentView().getLayoutParams();
        params.width = rankDialogWidth;
        getContentView().setLayoutParams(params);

        if (restartTv != null) {
            restartTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getListener() != null) {
                        getListener().onAction();
                    }
                }
            });
        }
    }

    private void populate(RankResultArgs resultArgs) {
        int startIndex = resultArgs.startIndex;
        KlineGamePlayer player = resultArgs.player;
        KlineGameReady gameReady = resultArgs.gameReady;
        KlineGamePlayer[] players = resultArgs.players;
        boolean recoverable = resultArgs.recoverable;

        // The title depends on the player's own rank. The list below shows every player.
        setTitle(rankTitle(player.rank));

        StockKChartData[] kline = gameReady.kline;
        // The period runs from startIndex to the last bar. An empty kline gives -1 here and fails
        // on indexing, and startIndex must lie within 0..endIndex.
        int endIndex = kline.length - 1;

        String gameStockName = String.format("比赛股票: %s", gameReady.stock_name);
        gameStockTv.setText(gameStockName);

        // Hyphens in the bar times are shown as dots, and the two ends are joined by '-'.
        String stockTimeslot = String.format("%s-%s",
                kline[startIndex].time.replace('-', '.'),
                kline[endIndex].time.replace('-', '.'));
        stockTimeslotTv.setText(stockTimeslot);

        // This is a ratio, not a percent. For example, a settlement going from 10.0 to 11.5 gives
        // 0.15. A start settlement of 0 yields Infinity or NaN from the float division.
        float changePercent = (kline[endIndex].settlement - kline[startIndex].settlement)
                / kline[startIndex].settlement;
        changePercentTv.setText(changePercentText(changePercent));

        // This is overridable, so a subclass can supply a different row adapter.
        BaseAdapter adapter = createAdapter(getViewContext(), players, recoverable);
        rankResultList.setAdapter(adapter);
    }

    protected BaseAdapter createAdapter(Context context2, KlineGamePlayer[] players, boolean recoverable) {
        return new RankListAdapter(context2, players, recoverable);
    }

    private CharSequence changePercentText(float changePercent) {
        // The prefix "同期涨幅:" is exactly 5 characters, and the color span below starts at index 5.
        // If the prefix changes, that offset must change with it, or the wrong characters get
        // colored.
        String text = String.format("同期涨幅:%s", NumberFormatter.formatRatioAsPercent(changePercent, 2));

        Spannable matched = new SpannableStringBuilder(text);
        int color = ColorUtil.getColorForValue(changePercent);
        // 只给前缀之后的数值部分着色
        matched.setSpan(new ForegroundColorSpan(color), 5, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return matched;
    }

    private CharSequence rankTitle(int rank) {
        String title;
        int iconResId;
        if (rank == 1) {
            // In each title the rank digit sits at index 2, and the span below replaces characters
            // 2..3 with the rank icon. Keep the digit at that position when editing these strings.
            title = "冠 1军";
            iconResId = R.drawable.ic_me_rank_1;
        } else if (rank == 2) {
            title = "亚 2军";
            iconResId = R.drawable.ic_me_rank_2;
        } else if (rank == 3) {
            title = "季 3军";
            iconResId = R.drawable.ic_me_rank_3;
        } else {
            // Ranks other than 1 to 3 get plain text with no icon, so no bitmap is decoded for
            // them.
            return "真遗憾！";
        }

        Context ctx = getViewContext();
        Resources res = ctx.getResources();
        SpannableStringBuilder sb = new SpannableStringBuilder(title);
        // The rank icon is scaled to a 34dp square so it sits inline with the title text.
        int iconSize = DensityUtils.dpToPx(getViewContext(), 34);
        Bitmap iconBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, iconResId),
                iconSize, iconSize, true);
        ImageSpan iconSpan = new ImageSpan(ctx, iconBitmap);
        // 用名次图标替换标题中的数字
        sb.setSpan(iconSpan, 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return sb;
    }

    class RankListAdapter extends BaseAdapter {
        private KlineGamePlayer[] players;
        private Context context;
        private DisplayImageOptions imageLoader;
        private int avatarSize;
        /**
         * This defaults to true, which the two-argument constructor keeps.
         */
        private boolean showRecover = true;

        RankListAdapter(Context context, KlineGamePlayer[] players) {
            this(context, players, true);
        }

        RankListAdapter(Context context, KlineGamePlayer[] players, boolean showRecover) {
            this.context = context;
            this.avatarSize = DensityUtils.dpToPx(context, 18);
            this.imageLoader = AvatarImageLoader.getAvatarOptions(context);
            this.players = players;
            this.showRecover = showRecover;
        }

        @Override
        public int getCount() {
            // A null players array shows an empty list, so getItem and getView are never called
            // for it.
            return players == null ? 0 : players.length;
        }

        @Override
        public Object getItem(int position) {
            return players[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RankItemViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getViewContext(), R.layout.listitem_game_rank_result, null);
                holder = new RankItemViewHolder(convertView);
                // Listeners are created once per row view and reused when the view is recycled.
                // Only their position is updated on each bind.
                holder.recoverListener = new RecoverClickListener();
                holder.playerListener = new PlayerClickListener();

                holder.tvRecover.setOnClickListener(holder.recoverListener);
                holder.ivPlayerAvatar.setOnClickListener(holder.playerListener);
                holder.tvPlayerName.setOnClickListener(holder.playerListener);
                convertView.setTag(holder);
            } else {
                holder = (RankItemViewHolder) convertView.getTag();
            }

            // Visibility, listener positions and all texts are set on every bind, because a
            // recycled view still carries the previous row's state.
            holder.tvRecover.setVisibility(showRecover ? View.VISIBLE : View.GONE);
            KlineGamePlayer player = players[position];
            // Without this update, a recycled row would report the player it showed before.
            holder.recoverListener.position = position;
            holder.playerListener.position = position;
            if (player.rank == 1) {
                holder.tvRank.setText(rankIcon(R.drawable.ic_game_rank_1));
            } else if (player.rank == 2) {
                holder.tvRank.setText(rankIcon(R.drawable.ic_game_rank_2));
            } else if (player.rank == 3) {
                holder.tvRank.setText(rankIcon(R.drawable.ic_game_rank_3));
            } else {
                // Ranks above 3 show the number, which also replaces any icon left from a recycled
                // row.
                holder.tvRank.setText(String.valueOf(player.rank));
            }
            loadAvatar(holder.ivPlayerAvatar, player.picture);
            UserDisplayUtil.setAvatarBorder(holder.ivPlayerAvatar, player, false);
            UserDisplayUtil.setVipNameColor(holder.tvPlayerName, player);
            holder.tvPlayerName.setText(player.nickname);
            holder.tvLvl.setText(UserDisplayUtil.formatLevel(player));
            holder.tvEarnPercent.setText(NumberFormatter.formatPercent(player.earn_roi));
            ColorUtil.setTextColorByValue(holder.tvEarnPercent, player.earn_roi);
            holder.tvEarnCoins.setText(String.valueOf(player.earn_coin));
            ColorUtil.setTextColorByValue(holder.tvEarnCoins, player.earn_coin);
            holder.tvExperience.setText(String.valueOf(player.earn_exp));

            return convertView;
        }

        void loadAvatar(ImageView ivAvatar, String avatar) {
            AvatarImageLoader.display(ivAvatar, avatar, imageLoader);
        }

        Spannable rankIcon(int resId) {
            // The single placeholder character is covered by the icon span. Rank icons reuse the
            // 18dp avatar size.
            Spannable spannable = new SpannableStringBuilder("I");
            Resources res = context.getResources();
            Bitmap iconBitmap = Bitmap.createScaledBitmap(
                    BitmapFactory.decodeResource(res, resId), avatarSize, avatarSize, true);
            spannable.setSpan(
                    new ImageSpan(context, iconBitmap),
                    0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannable;
        }

        class RankItemViewHolder extends ViewHolderBase {
            @Bind(R.id.game_rank_tv)
            TextView tvRank;

            @Bind(R.id.player_avatar_iv)
            ImageView ivPlayerAvatar;

            @Bind(R.id.player_name_tv)
            TextView tvPlayerName;

            @Bind(R.id.earn_percent_tv)
            TextView tvEarnPercent;

            @Bind(R.id.earn_coins_tv)
            TextView tvEarnCoins;

            @Bind(R.id.experience_tv)
            TextView tvExperience;

            @Bind(R.id.recover_tv)
            TextView tvRecover;

            @Bind(R.id.player_lvl_tv)
            TextView tvLvl;

            RecoverClickListener recoverListener;
            PlayerClickListener playerListener;

            public RankItemViewHolder(View parent) {
                super(parent);
            }
        }

        class PlayerClickListener implements View.OnClickListener {
            int position;

            @Override
            public void onClick(View v) {
                int id = v.getId();
                // One listener is shared by the avatar and the name, so either id triggers the
                // player action.
                if (id == R.id.player_avatar_iv || id == R.id.player_name_tv) {
                    if (getListener() != null) {
                        KlineGamePlayer player = (KlineGamePlayer) getItem(position);
                        getListener().onPlayerSelected(position, player);
                    }
                }
            }
        }

        class RecoverClickListener implements View.OnClickListener {
            int position;

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.recover_tv) {
                    if (getListener() != null) {
                        KlineGamePlayer player = (KlineGamePlayer) getItem(position);
                        getListener().onPlayerAction(position, player);
                    }
                }
            }
        }
    }

    /**
     * This is passed through putSerializable, so it and every field type must stay serializable.
     */
    public static class RankResultArgs implements IEntity {
        public KlineGamePlayer player;
        public KlineGameReady gameReady;
        public KlineGamePlayer[] players;
        public int startIndex;
        /** 该回合是否可恢复 */
        public boolean recoverable;
    }

}
