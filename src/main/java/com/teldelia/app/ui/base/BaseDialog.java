/*
 * Base for themed dialogs that stay non-focusable while being built and take focus only once
 * shown, copying the owner activity's system UI visibility onto their own window at that moment.
 */
package com.teldelia.app.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.teldelia.kline.R;

public abstract class BaseDialog extends Dialog {

    /**
     * Uses the shared BaseDialog style as the theme.
     */
    public BaseDialog(Activity ownerActivity) {
        this(ownerActivity, R.style.BaseDialog);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Only an Activity context becomes the owner, and show() later reads that owner's window.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        // Set the dialog to not focusable until it is shown
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        ButterKnife.bind(this);
    }

    @Override
    public void show() {
        // The owner's visibility flags are applied after the window is shown, and the
        // not-focusable flag is cleared last, so the dialog takes focus only once it already
        // mirrors the owner's system UI.
        super.show();

        // Match the owner activity's system UI visibility
        getWindow().getDecorView().setSystemUiVisibility(
                getOwnerActivity().getWindow().getDecorView().getSystemUiVisibility());

        // Clear the not focusable flag from the window
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Pins the window offset to 0,0 and changes only the width; height and gravity keep their
     * current values.
     */
    public void setDialogWidth(int width){
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = width;
        getWindow().setAttributes(params);
    }
}
