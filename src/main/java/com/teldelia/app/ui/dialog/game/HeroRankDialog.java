/*
 * Shows a weekly leaderboard dialog with three tabs whose rank lists are loaded through a
 * HeroListPresenter and cached per tab. Selecting a tab either replays its cached response or sets
 * the presenter's type (1, 3 or 2) and loads. showHeroList then stores the result under that type
 * and, when it is valid, fills the list adapter and the header with the current user's own count
 * and rank. The adapter rebuilds a score-to-first-index map on every notifyDataSetChanged, so
 * players with equal scores share a rank badge. Tapping a row or the header avatar opens a
 * UserDialog.
 */
package com.teldelia.app.ui.dialog.game;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.teldelia.app.presenter.BasePresenter;
import com.teldelia.app.presenter.HeroListPresenter;
import com.teldelia.app.view.HeroListView;
import com.teldelia.app.model.entity.User;
import com.teldelia.app.model.entity.game.KlineGamePlayer;
import com.teldelia.app.model.response.HeroListResponse;
import com.teldelia.app.ui.listener.DebouncedItemClickListener;
import com.teldelia.app.ui.base.BaseActivity;
import com.teldelia.app.ui.dialog.UserDialog;
import com.teldelia.app.ui.dialog.LoadingDialogFragment;
import com.teldelia.app.ui.viewholder.ViewHolderBase;
import com.teldelia.app.ui.views.listview.TemplateListAdapter;
import com.teldelia.app.util.AvatarImageLoader;
import com.teldelia.app.util.StringUtil;
import com.teldelia.app.util.UserSession;
import com.teldelia.app.util.ViewFinder;
import com.teldelia.app.util.ViewUtil;
import com.teldelia.app.util.ToastUtil;
import com.teldelia.app.util.DensityUtils;
import com.teldelia.app.util.UserDisplayUtil;
import com.teldelia.app.util.analytics.AnalyticsBridge;
import com.teldelia.kline.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * The presenter field is only assigned in createPresenter, so the tab, click and result handlers
 * here all depend on that having run first.
 */
public class HeroRankDialog extends LoadingDialogFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener,
        HeroListView {

    private ListView rankListView;
    private TextView refreshTimeView;

    /**
     * Created on the first non-null rank list and reused for every later tab.
     */
    private HeroRankAdapter adapter;
    /**
     * Built in initViews; showMyRank writes into it for every tab.
     */
    private HeaderViewHolder headerHolder;
    /**
     * Coin icon loaded and sized once in setCoinDrawable, then shared by the header and every row
     * that shows coins.
     */
    private Drawable coinDrawable;
    /**
     * Read from UserSession in onActivityCreated; the header avatar, its border and its click
     * handler all use it.
     */
    private User currentUser;
    private HeroListPresenter presenter;
    public static HeroRankDialog newInstance() {
        return new HeroRankDialog();
    }

    // data
    private HeroListResponse pkResponse;
    /**
     * Cached responses per tab, keyed by type: pk is 1, coin is 2, extreme is 3. A null entry
     * means that tab has not received a result yet, so selecting it triggers a load.
     */
    private HeroListResponse extremeResponse;
    private HeroListResponse coinResponse;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTitle("排行榜");

        // bind the user object
        currentUser = UserSession.getInstance().getUser();
    }

    /**
     * Wires the tab group, the list with its header, and the row click handler; createContentView
     * calls it before returning the layout.
     */
    private void initViews(View v) {

        // tabs
        RadioGroup rankTabs = ViewFinder.findView(v, R.id.rank_rg);

        // rank list
        rankListView = ViewFinder.findView(v, R.id.rank_lv);

        // refresh time
        refreshTimeView = ViewFinder.findView(v, R.id.rank_refresh_time_tv);

        // init the views
        rankTabs.setOnCheckedChangeListener(this);

        // rank header
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_rank_game, rankListView, false);
        // The header is inflated against the list with attachToRoot false, so it gets list layout
        // params without being attached; addHeaderView below adds it.
        headerHolder = new HeaderViewHolder(headerView);
        headerHolder.ivAvatar.setOnClickListener(this);

        // add header
        rankListView.addHeaderView(headerHolder.vRoot);

        // item click listener
        rankListView.setOnItemClickListener(new DebouncedItemClickListener() {
            @Override
            public void onItemClicked(AdapterView<?> parent, View view, int position, long id) {

                // adjust position after adding a header
                position -= rankListView.getHeaderViewsCount();
                // The raw position counts header rows, so subtracting them maps a header tap to a
                // negative index, which is ignored. For example, with one header the raw position
                // 1 becomes row 0.
                if (position < 0 || position > adapter.getCount() - 1) {
                    return;
                }

                KlineGamePlayer player = adapter.getItem(position);

                // Opens the tapped player's profile with the same false flag the header avatar
                // passes for the current user.
                UserDialog frag = UserDialog.newInstance(player, false);
                frag.showInActivity((BaseActivity) getActivity());
            }
        });
    }

    @Override
    public void showInActivity(BaseActivity activity) {
        super.showInActivity(activity);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab either shows its cached response right away or loads with its own type number.
        if (checkedId == R.id.rank_pk) {
            if (pkResponse == null) {
                showEmpty();
                // Type numbers do not follow tab order: pk is 1, extreme is 3, coin is 2.
                // showHeroList, showMyRank and the adapter use the same numbers.
                presenter.setHeroType(1);
                presenter.loadData();
            } else {
                showResponse(pkResponse, 1);
            }
            // Tracked on every switch, whether the data came from the cache or from a new load.
            AnalyticsBridge.trackEvent(getActivity(), "inRank", "PK周榜");
        } else if (checkedId == R.id.rank_extreme) {
            if (extremeResponse == null) {
                showEmpty();
                presenter.setHeroType(3);
                presenter.loadData();
            } else {
                showResponse(extremeResponse, 3);
            }
            AnalyticsBridge.trackEvent(getActivity(), "inRank", "乱斗周榜");
        } else if (checkedId == R.id.rank_coin) {
            if (coinResponse == null) {
                showEmpty();
                presenter.setHeroType(2);
                presenter.loadData();
            } else {
                showResponse(coinResponse, 2);
            }
            AnalyticsBridge.trackEvent(getActivity(), "inRank", "金币周榜");
        }
    }

    /**
     * Splits a response into the ranked list and the current user's own entry; either part may be
     * null and is then left as it was.
     */
    private void showResponse(HeroListResponse response, int type) {

        List<KlineGamePlayer> players = response.getHero_list();
        KlineGamePlayer myRank = response.getMe();

        showRankList(players, type);
        showMyRank(myRank, type);
    }

    /**
     * A null list leaves the adapter untouched. On the first list the adapter is built and
     * attached; after that it is refilled and the list is scrolled back to the top, so a new tab
     * starts at its first row.
     */
    private void showRankList(List<KlineGamePlayer> rankPlayers, int rankType) {
        if (rankPlayers != null) {
            if (adapter == null) {
                adapter = new HeroRankAdapter(getContext(), rankPlayers);
                // setRankType changes only the type and the container width, so it must come
                // before the notify call that rebuilds the index.
                adapter.setRankType(rankType);
                // Rebuilds the index the constructor built for the default type.
                adapter.notifyDataSetChanged();
                rankListView.setAdapter(adapter);
            } else {
                // Items and type are both replaced before notifyDataSetChanged, because that call
                // rebuilds the score index from them; notifying first would key rows by the
                // previous tab's scores.
                adapter.setItems(rankPlayers);
                adapter.setRankType(rankType);
                adapter.notifyDataSetChanged();
                rankListView.setSelectionFromTop(0, 0);
            }
        }
    }

    /**
     * Fills the header from the current user's own entry; a null entry leaves the header as the
     * previous tab set it.
     */
    private void showMyRank(KlineGamePlayer rank, int rankType) {
        if (rank != null) {

            // Type 1 shows a labelled weekly win count in white with no coin icon; types 3 and 2
            // drop the label and show the coin balance next to the coin icon.
            if (rankType == 1) {
                headerHolder.tvRankCountText.setText("本周胜场 ");
                setCoinDrawable(headerHolder.tvRankCountText, false);
                headerHolder.tvRankCount.setText(String.valueOf(rank.week_win_count));
                headerHolder.tvRankCount.setTextColor(0xffffffff);
                refreshTimeView.setVisibility(View.VISIBLE);
            } else if (rankType == 3) {
                headerHolder.tvRankCountText.setText("");
                setCoinDrawable(headerHolder.tvRankCountText, true);
                headerHolder.tvRankCount.setText(String.valueOf(rank.coin));
                headerHolder.tvRankCount.setTextColor(getContext().getResources().getColor(R.color.font6_color));
                refreshTimeView.setVisibility(View.VISIBLE);
            } else if (rankType == 2) {
                headerHolder.tvRankCountText.setText("");
                setCoinDrawable(headerHolder.tvRankCountText, true);
                headerHolder.tvRankCount.setText(String.valueOf(rank.coin));
                headerHolder.tvRankCount.setTextColor(getContext().getResources().getColor(R.color.font6_color));
                // Only the coin tab hides the refresh-time line, and it uses INVISIBLE so the line
                // keeps its space in the layout.
                refreshTimeView.setVisibility(View.INVISIBLE);
            }

            // A negative rank shows the no_rank text. Otherwise the number is shown as it is,
            // unlike the rows, which add one to a zero-based index.
            if (rank.rank < 0) {
                headerHolder.tvRankDetail.setText(R.string.no_rank);
            } else {
                headerHolder.tvRankDetail.setText(String.valueOf(rank.rank));
            }

            // show the user image and border style
            AvatarImageLoader.displayAvatar(headerHolder.ivAvatar, currentUser.picture);
            // The avatar and border come from the session user, not from the response entry.
            UserDisplayUtil.setAvatarBorder(headerHolder.ivAvatar, currentUser, false);

        }
    }

    /**
     * Either puts the shared coin icon at the start of a TextView or clears all of its compound
     * drawables. The icon is created on first use with 16dp bounds, because setCompoundDrawables
     * draws nothing for a drawable that has no bounds.
     */
    private void setCoinDrawable(TextView tv, boolean enabled) {
        if (!enabled) {
            tv.setCompoundDrawables(null, null, null, null);
        } else {
            if (coinDrawable == null) {
                coinDrawable = getContext().getResources().getDrawable(R.drawable.ic_coin);
                int size = DensityUtils.dpToPx(getActivity(), 16);
                coinDrawable.setBounds(0, 0, size, size);
            }

            // check the current drawable
            Drawable[] drawables = tv.getCompoundDrawables();
            // The icon is only set when the left slot is empty, so a recycled row that already has
            // it is not reset; an existing left drawable of another kind is kept as well.
            if (drawables[0] == null) {
                tv.setCompoundDrawables(coinDrawable, null, null, null);
            }
        }
    }

    // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
    // start ui event

    @Override
    public void onClick(View v) {
        // The header avatar opens the profile only after the presenter reports its data as loaded.
        if (v.getId() == R.id.header_rank_avatar_iv) {
            if (presenter.isLoaded()) {
                UserDialog frag = UserDialog.newInstance(currentUser, false);
                frag.showInActivity((BaseActivity) getActivity());
            }
        }
    }

    // end ui event
    // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

    @Override
    protected BasePresenter createPresenter() {
        // Starts with type 1, the pk tab's type.
        presenter = new HeroListPresenter(1);
        return presenter;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentlayout = inflater.inflate(R.layout.dialog_hero_rank, container, false);
        // initViews runs here, so the list, header and refresh-time view exist before any result
        // arrives.
        initViews(contentlayout);
        return contentlayout;
    }

    @Override
    public void showHeroList(HeroListResponse response, int type) {

        // The response is cached under its type even when it is invalid, so reselecting that tab
        // passes it straight to showResponse instead of loading again.
        if (type == 1) {
            pkResponse = response;
        } else if (type == 3) {
            extremeResponse = response;
        } else if (type == 2) {
            coinResponse = response;
        }

        // An invalid list shows a toast and empties an existing adapter, so rows from another tab
        // do not stay on screen; the header is not changed.
        if (!presenter.isInvalidHeroList(response)) {
            showResponse(response, type);
        } else {
            ToastUtil.showToastResource(getContext(), R.string.no_data);
            if (adapter != null) {
                adapter.setItems(new ArrayList<KlineGamePlayer>());
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Header views referenced by id; the package-private fields let
     * HeroRankDialog$HeaderViewHolder$$ViewBinder assign and clear them.
     */
    static class HeaderViewHolder extends ViewHolderBase {

        @Bind(R.id.header_rank_root)
        View vRoot;

        @Bind(R.id.header_rank_avatar_iv)
        ImageView ivAvatar;

        @Bind(R.id.header_rank_count)
        TextView tvRankCountText;

        @Bind(R.id.header_rank_count_tv)
        TextView tvRankCount;

        @Bind(R.id.header_rank_detail_tv)
        TextView tvRankDetail;

        public HeaderViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Views of one rank row, assigned by HeroRankDialog$HeroRankIndexHolder$$ViewBinder and cached
     * in the row's tag by bindView.
     */
    static class HeroRankIndexHolder extends ViewHolderBase {

        @Bind(R.id.rank_item_rank_icon)
        ImageView ivIcon;

        @Bind(R.id.rank_item_rank)
        TextView tvRank;

        @Bind(R.id.avatar_iv)
        ImageView ivAvatar;

        @Bind(R.id.won_count_tv)
        TextView tvRankDetail;

        @Bind(R.id.user_name_tv)
        TextView tvName;

        @Bind(R.id.achievement_level_tv)
        TextView tvAchievementLevel;

        @Bind(R.id.achievement_medal_tv)
        TextView tvAchievementMedal;

        @Bind(R.id.rank_container_v)
        View vRankContainer;

        public HeroRankIndexHolder(View view) {
            super(view);
        }
    }

    /**
     * List adapter for rank rows. A player's shown rank is the list index of the first player with
     * the same score under the current type, so ties share a rank and the next distinct score
     * skips ahead. For example, scores 9, 9, 7 get the first, first and third place icons.
     */
    private class HeroRankAdapter extends TemplateListAdapter<KlineGamePlayer> {

        /**
         * The won-games format string is resolved once per adapter and reused by every bind.
         */
        final String wonCountFormat = ViewUtil.getString(R.string.won_game_count);
        HashMap<Long, Integer> rankByValue = new HashMap<Long, Integer>();
        /**
         * Starts at 1 and is changed only through setRankType; computeRankIndex and bindView both
         * branch on it.
         */
        int rankType = 1;
        /**
         * Minimum width of each row's rank container; it starts at the icon width and setRankType
         * switches it.
         */
        int containerMinWidth;

        public HeroRankAdapter(Context context, List<KlineGamePlayer> list) {
            super(context, list, R.layout.listitem_hero_rank_index);

            containerMinWidth = ViewUtil.getDimensionPixelSize(R.dimen.rank_container_icon_min_width);

            computeRankIndex();
        }

        // maps each distinct score to the index of its first player
        private void computeRankIndex() {
            // Besides indexing, this pass stores each player's medal total, which bindView shows.
            // It runs in the constructor and on every notifyDataSetChanged.
            rankByValue.clear();

            if (rankType == 1) {
                HashSet<Integer> existedValues = new HashSet<Integer>();
                int n = getCount();
                for (int i = 0; i < n; i++) {
                    KlineGamePlayer player = getItem(i);
                    player.totalMedal = player.medal_gold + player.medal_silver + player.medal_copper;

                    // add returns false for a win count already seen, so only the first index for
                    // each count is stored. The int is widened to long so that it shares the map
                    // with coin keys.
                    if (existedValues.add(player.week_win_count)) {
                        rankByValue.put((long) player.week_win_count, i);
                    }
                }
            } else {
                HashSet<Long> existedValues = new HashSet<Long>();

                int n = getCount();
                for (int i = 0; i < n; i++) {
                    KlineGamePlayer player = getItem(i);
                    player.totalMedal = player.medal_gold + player.medal_silver + player.medal_copper;

                    // Types 2 and 3 both key by coin, which is the same value their rows display.
                    if (existedValues.add(player.coin)) {
                        rankByValue.put(player.coin, i);
                    }
                }
            }
        }

        /**
         * Does not rebuild the index, so callers follow it with notifyDataSetChanged. Type 1 uses
         * the iconless width and any other type uses the icon width.
         */
        public void setRankType(int rankType) {
            this.rankType = rankType;
            if (this.rankType == 1) {
                containerMinWidth = ViewUtil.getDimensionPixelSize(R.dimen.rank_container_iconless_min_width);
            } else {
                containerMinWidth = ViewUtil.getDimensionPixelSize(R.dimen.rank_container_icon_min_width);
            }
        }

        @Override
        public void notifyDataSetChanged() {
            // The index is rebuilt before the base class notifies the list, so rows redrawn by
            // that notification look up the current scores.
            computeRankIndex();

            super.notifyDataSetChanged();
        }

        @Override
        public void bindView(View listitem, KlineGamePlayer player, int index) {

            // The holder is kept in the row's tag, so a recycled row skips the id lookups.
            HeroRankIndexHolder holder = (HeroRankIndexHolder) listitem.getTag();
            if (holder == null) {
                holder = new HeroRankIndexHolder(listitem);
                listitem.setTag(holder);
            }

            holder.tvName.setText(player.nickname);
            UserDisplayUtil.setVipNameColor(holder.tvName, player);

            UserDisplayUtil.setAvatarBorder(holder.ivAvatar, player, false);
            loadAvatar(holder.ivAvatar, player);

            // rank stays 0 for a type other than 1, 2 or 3, which draws the first-place icon.
            int rank = 0;
            if (rankType == 1) {
                // Unboxes the stored index; computeRankIndex indexed every item with the same
                // type, so the player's score is present.
                rank = rankByValue.get((long) player.week_win_count);
                holder.tvRankDetail.setText(String.format(wonCountFormat, player.week_win_count));
                setCoinDrawable(holder.tvRankDetail, false);
            } else if (rankType == 3 || rankType == 2) {
                rank = rankByValue.get(player.coin);
                // The leading space separates the number from the coin icon set on the next line.
                holder.tvRankDetail.setText(" " + player.coin);
                setCoinDrawable(holder.tvRankDetail, true);
            }

            // Indices 0 to 2 show the first to third place icons and hide the number; later
            // indices hide the icon and show a number, so index 5 shows 6.
            if (rank == 0) {
                holder.ivIcon.setVisibility(View.VISIBLE);
                holder.tvRank.setVisibility(View.GONE);
                holder.ivIcon.setImageResource(R.drawable.ic_game_rank_1);
            } else if (rank == 1) {
                holder.ivIcon.setVisibility(View.VISIBLE);
                holder.tvRank.setVisibility(View.GONE);
                holder.ivIcon.setImageResource(R.drawable.ic_game_rank_2);
            } else if (rank == 2) {
                holder.ivIcon.setVisibility(View.VISIBLE);
                holder.tvRank.setVisibility(View.GONE);
                holder.ivIcon.setImageResource(R.drawable.ic_game_rank_3);
            } else {
                holder.ivIcon.setVisibility(View.GONE);
                holder.tvRank.setVisibility(View.VISIBLE);

                // always add one here
                holder.tvRank.setText(String.valueOf(rank + 1));
            }

            // achievement
            holder.tvAchievementLevel.setText("Lv" + player.lvl);
            holder.tvAchievementMedal.setText("奖牌" + player.totalMedal);

            // change the min width
            holder.vRankContainer.setMinimumWidth(containerMinWidth);
        }

        private void loadAvatar(ImageView imageView, KlineGamePlayer player) {
            // An empty or null picture falls back to the default avatar, so a recycled row does
            // not keep the previous player's image.
            if (StringUtil.isEmptyOrNull(player.picture)) {
                imageView.setImageResource(R.drawable.ic_user_avatar_default);
            } else {
                AvatarImageLoader.displayAvatar(imageView, player.picture);
            }
        }
    }
}
