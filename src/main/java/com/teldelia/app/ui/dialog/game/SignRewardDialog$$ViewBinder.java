/*
 * Extends the base dialog's binding with the reward description text and a click handler on the
 * get button that calls onGetAwardClick. Unbind clears the description after the base unbind.
 */
package com.teldelia.app.ui.dialog.game;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldelia.app.ui.base.BaseDialogFragment$$ViewBinder;
import com.teldelia.kline.R;

public class SignRewardDialog$$ViewBinder<T extends SignRewardDialog> extends BaseDialogFragment$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The base binding runs first so that BaseDialogFragment's own fields are set before this
        // dialog's.
        super.bind(finder, target, source);

        target.mTvDescribe = finder.castView(finder.findRequiredView(source, R.id.reward_desc_tv, "field 'mTvDescribe'"), R.id.reward_desc_tv, "field 'mTvDescribe'");
        View view;
        view = finder.findRequiredView(source, R.id.get_tv, "method 'onGetAwardClick'");
        // DebouncingOnClickListener ignores rapid repeat taps, which limits duplicate check-in
        // requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onGetAwardClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        target.mTvDescribe = null;
    }
}
