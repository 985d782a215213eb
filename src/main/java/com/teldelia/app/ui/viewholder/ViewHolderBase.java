/*
 * Binds a subclass's annotated view fields and click handlers to the given root view during
 * construction.
 */
package com.teldelia.app.ui.viewholder;

import android.view.View;

import butterknife.ButterKnife;

public abstract class ViewHolderBase {

    public ViewHolderBase(View view) {
        ButterKnife.bind(this, view);
    }
}
