/*
 * Looks up the eight views of one rank list row by id in a source and assigns them to a
 * HeroRankIndexHolder, casting each image or text view to its field type. Unbind nulls the same
 * eight fields, in the same order as bind.
 */
package com.teldelia.app.ui.dialog.game;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldelia.kline.R;

public class HeroRankDialog$HeroRankIndexHolder$$ViewBinder<T extends HeroRankDialog.HeroRankIndexHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // castView casts the found view to the field's declared type, here ImageView, so a layout
        // with another view type at this id fails during binding rather than later when the row is
        // drawn.
        target.ivIcon = finder.castView(finder.findRequiredView(source, R.id.rank_item_rank_icon, "field 'ivIcon'"), R.id.rank_item_rank_icon, "field 'ivIcon'");
        target.tvRank = finder.castView(finder.findRequiredView(source, R.id.rank_item_rank, "field 'tvRank'"), R.id.rank_item_rank, "field 'tvRank'");
        target.ivAvatar = finder.castView(finder.findRequiredView(source, R.id.avatar_iv, "field 'ivAvatar'"), R.id.avatar_iv, "field 'ivAvatar'");
        target.tvRankDetail = finder.castView(finder.findRequiredView(source, R.id.won_count_tv, "field 'tvRankDetail'"), R.id.won_count_tv, "field 'tvRankDetail'");
        target.tvName = finder.castView(finder.findRequiredView(source, R.id.user_name_tv, "field 'tvName'"), R.id.user_name_tv, "field 'tvName'");
        target.tvAchievementLevel = finder.castView(finder.findRequiredView(source, R.id.achievement_level_tv, "field 'tvAchievementLevel'"), R.id.achievement_level_tv, "field 'tvAchievementLevel'");
        target.tvAchievementMedal = finder.castView(finder.findRequiredView(source, R.id.achievement_medal_tv, "field 'tvAchievementMedal'"), R.id.achievement_medal_tv, "field 'tvAchievementMedal'");
        // The rank container is kept as a plain View because the adapter only changes its minimum
        // width.
        target.vRankContainer = finder.findRequiredView(source, R.id.rank_container_v, "field 'vRankContainer'");
    }

    @Override
    public void unbind(T target) {
        target.ivIcon = null;
        target.tvRank = null;
        target.ivAvatar = null;
        target.tvRankDetail = null;
        target.tvName = null;
        target.tvAchievementLevel = null;
        target.tvAchievementMedal = null;
        target.vRankContainer = null;
    }
}
