/*
 * Looks up the rank header's root view, avatar image and three text views by id in a source and
 * assigns them to a HeaderViewHolder. Unbind clears the same five fields so the holder no longer
 * references those views.
 */
package com.teldelia.app.ui.dialog.game;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldelia.kline.R;

public class HeroRankDialog$HeaderViewHolder$$ViewBinder<T extends HeroRankDialog.HeaderViewHolder>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails when the id is missing from the source, and the quoted field name
        // is what its error message reports.
        target.vRoot = finder.findRequiredView(source, R.id.header_rank_root, "field 'vRoot'");
        target.ivAvatar = finder.castView(finder.findRequiredView(source, R.id.header_rank_avatar_iv, "field 'ivAvatar'"), R.id.header_rank_avatar_iv, "field 'ivAvatar'");
        target.tvRankCountText = finder.castView(finder.findRequiredView(source, R.id.header_rank_count, "field 'tvRankCountText'"), R.id.header_rank_count, "field 'tvRankCountText'");
        target.tvRankCount = finder.castView(finder.findRequiredView(source, R.id.header_rank_count_tv, "field 'tvRankCount'"), R.id.header_rank_count_tv, "field 'tvRankCount'");
        target.tvRankDetail = finder.castView(finder.findRequiredView(source, R.id.header_rank_detail_tv, "field 'tvRankDetail'"), R.id.header_rank_detail_tv, "field 'tvRankDetail'");
    }

    @Override
    public void unbind(T target) {
        // Nulling every field bound above lets the header views be released while the holder
        // object itself lives on.
        target.vRoot = null;
        target.ivAvatar = null;
        target.tvRankCountText = null;
        target.tvRankCount = null;
        target.tvRankDetail = null;
    }
}
