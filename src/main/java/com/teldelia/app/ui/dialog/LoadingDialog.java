/*
 * Modal progress popup that shows a frame animation and an optional message. The constructors
 * inflate the layout and take the AnimationDrawable from the image view. show starts the animation
 * and detaching from the window stops it, so it runs only while the popup is attached.
 */
package com.teldelia.app.ui.dialog;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldelia.app.ui.base.BaseDialog;
import com.teldelia.kline.R;

public class LoadingDialog extends BaseDialog {

  private AnimationDrawable animation;
  private TextView messageView;

  public LoadingDialog(Activity activity) {
    // With this form the popup can't be cancelled by a back press or an outside touch.
    this(activity, false, false);
  }

  public LoadingDialog(Activity activity, boolean cancelable, boolean canceledOnTouchOutside) {
    super(activity, R.style.RoundCornerDialog);
    setContentView(R.layout.dialog_loading);
    messageView = (TextView) findViewById(R.id.dialog_loading_text);
    ImageView iv = (ImageView) findViewById(R.id.loading_iv);
    // The image's drawable must be an AnimationDrawable, or this cast throws ClassCastException.
    animation = (AnimationDrawable) iv.getDrawable();
    this.setCancelable(cancelable);
    this.setCanceledOnTouchOutside(canceledOnTouchOutside);
  }

  public void setMessage(String txt) {
    if (messageView != null) {
      messageView.setText(txt);
    }
  }

  public void setMessageResId(int resId) {
    if (messageView != null) {
      messageView.setText(resId);
    }
  }

  /**
   * The animation starts only after super.show has put the window up.
   */
  @Override
  public void show() {
    super.show();
    if (animation != null) {
      animation.start();
    }
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (animation != null) {
      animation.stop();
    }
  }
}
