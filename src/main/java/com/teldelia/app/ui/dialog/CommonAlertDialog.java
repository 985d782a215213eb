/*
 * Shows a small alert dialog with up to four text parts: a title, a content text, a cancel button
 * and a confirm button. Each part is shown or hidden depending on whether its key is in a caller's
 * map. The constructor inflates the layout and stores the four views under indices 0 to 3, in the
 * same order as itemKeys, so updateViews can walk keys and views together. The two show methods
 * add default button labels and then call updateViews.
 */
package com.teldelia.app.ui.dialog;

import android.app.Activity;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.teldelia.app.ui.base.BaseDialog;
import com.teldelia.app.util.DensityUtils;
import com.teldelia.app.util.ViewFinder;
import com.teldelia.app.util.ViewUtil;
import com.teldelia.kline.R;

import java.util.LinkedHashMap;

public class CommonAlertDialog extends BaseDialog {

    /**
     * Order matters: the key at index i names the view stored at index i in itemViews, and the
     * title sizing step runs only on the last key.
     */
    private String[] itemKeys = {"title", "content", "cancel", "confirmed"};
    private SparseArray<TextView> itemViews;
    private TextView titleView, contentView, cancelView, confirmView;

    public CommonAlertDialog(Activity activity) {
        super(activity);
        itemViews = new SparseArray<>();

        initViews(activity);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        getWindow().setWindowAnimations(R.style.DialogZoomAnimation);
        // The width is fixed at 240 dp, converted to pixels for the device's density.
        setDialogWidth(DensityUtils.dpToPx(activity, 240));
    }

    private void initViews(Activity activity) {
        setContentView(R.layout.dialog_alert);

        titleView = findView(R.id.dialog_alert_title);
        contentView = findView(R.id.dialog_alert_text);
        cancelView = findView(R.id.dialog_alert_left_btn);
        confirmView = findView(R.id.dialog_alert_right_btn);

        itemViews.put(0, titleView);
        itemViews.put(1, contentView);
        itemViews.put(2, cancelView);
        itemViews.put(3, confirmView);

    }

    public <T extends View> T findView(int id) {
        return ViewFinder.findView(this, id);
    }

    public void showConfirmOnly(LinkedHashMap<String, Object> itemMap) {
        // Writes into the caller's map and overwrites any confirmed entry; the Integer is later
        // used as a string resource id. A cancel key already in the map still shows its button.
        itemMap.put("confirmed", R.string.confirm);
        updateViews(itemMap);
    }

    public void showCancelAndConfirm(LinkedHashMap<String, Object> itemMap) {
        itemMap.put("cancel", R.string.cancel);
        itemMap.put("confirmed", R.string.confirm);
        updateViews(itemMap);
    }

    public void updateViews(LinkedHashMap<String, Object> itemMap) {
        String key;
        TextView view;
        for (int i = 0; i < itemKeys.length; i++) {
            key = itemKeys[i];
            view = itemViews.get(i);
            if (itemMap.containsKey(key)) {
                view.setVisibility(View.VISIBLE);
                Object value = itemMap.get(key);
                // A String is shown as is and an Integer is used as a string resource id; any
                // other type leaves the view's earlier text in place.
                if (value instanceof String) {
                    view.setText((String) value);
                } else if (value instanceof Integer) {
                    view.setText((int) value);
                }

                // && binds tighter than ||, so the cancel button always takes
                // itemMap.get("listener") when it is shown, which is null if no listener key
                // exists. The confirm button takes it only when a listener key exists. The value
                // must be a View.OnClickListener or the cast throws.
                if ("cancel".equals(key) || "confirmed".equals(key) && itemMap.containsKey("listener")) {
                    view.setOnClickListener((View.OnClickListener) itemMap.get("listener"));
                }

                // The title is smaller when there is no content text
                if (i==itemKeys.length - 1) {
                    // Runs only when confirmed is in the map, and by then this same pass has
                    // already set the content view's visibility.
                    if (contentView.getVisibility() == View.GONE) {
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtil.getDimensionPixelSize(R.dimen.font_48));
                    } else {
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtil.getDimensionPixelSize(R.dimen.font_60));
                    }

                }
            } else {
                view.setVisibility(View.GONE);
            }


        }
    }
}
