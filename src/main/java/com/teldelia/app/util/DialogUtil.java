/*
 * Builds and shows common dialogs for an Activity: a list picker, and alert dialogs with one or
 * two buttons. The alert builders fill a LinkedHashMap with "title", "content", "cancel",
 * "confirmed" and "listener" entries and leave out empty texts. CommonAlertDialog then builds its
 * views from that map. Most overloads pass down to showAlertDialogSkipEmptyTitle or
 * showThreeFieldDialog, filling in defaults such as the confirm and cancel string resources. Every
 * alert builder returns null when the activity is finishing or when building throws, so callers
 * must handle a null result.
 */
package com.teldelia.app.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.teldelia.app.ui.dialog.CommonAlertDialog;
import com.teldelia.app.ui.dialog.ListDialog;
import com.teldelia.kline.R;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 对话框
 * 
 */
public class DialogUtil
{
    /**
     * Unlike the alert builders, this method does not check whether the activity is finishing and
     * does not catch exceptions. The callback is called without a null check, so it must be
     * non-null.
     */
    public static void showListDialog(final Activity activity, String title,
            List<String> items, final ItemSelectCallback callback)
    {
        final ListDialog dialog = new ListDialog(activity);
        dialog.setTitle(title);
        dialog.setItems(items);
        dialog.setOnItemClickListener(new OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                // The callback runs before dismiss, with the zero-based position of the clicked
                // row.
                callback.onSelect(position);
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new OnDismissListener()
        {

            @Override
            public void onDismiss(DialogInterface dialog)
            {
                // 关闭时无需处理
            }
        });
        dialog.show();
    }

    /**
     * When the title is empty, the R.string.tip resource id is stored under "title" as an int, not
     * as text. So the map value for "title" can be either a String or an Integer.
     */
    public static CommonAlertDialog showAlertDialog(final Activity activity,
            String title, String content,
            final View.OnClickListener listener, boolean cancelable)
    {
        CommonAlertDialog dialog = null;
        if (!activity.isFinishing())
        {
            try
            {
                final CommonAlertDialog alertDialog = new CommonAlertDialog(
                        activity);
                LinkedHashMap<String, Object> data = new LinkedHashMap<String, Object>();
                if (StringUtil.isEmptyOrNull(title))
                {
                    data.put("title", R.string.tip);
                }
                else
                    data.put("title", title);
                if (!StringUtil.isEmptyOrNull(content))
                    data.put("content", content);

                // The wrapper dismisses the dialog before calling the caller's listener, so the
                // listener runs after the dialog is closed. A null listener just closes the
                // dialog.
                data.put("listener", new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        alertDialog.dismiss();
                        if (listener != null)
                            listener.onClick(v);
                    }
                });
                // A single flag controls both back-key cancelling and cancelling on an outside
                // touch.
                alertDialog.setCanceledOnTouchOutside(cancelable);
                alertDialog.setCancelable(cancelable);
                alertDialog.showConfirmOnly(data);
                alertDialog.show();
                dialog = alertDialog;
            }
            catch (Exception e)
            {
                // 显示失败时不返回对话框
            }
        }
        return dialog;
    }

    /**
     * Produces a dialog that is not cancelable, with no content, and with a button that only
     * dismisses it.
     */
    public static CommonAlertDialog showTitleDialog(Activity activity,
            String title)
    {
        return showCancelableDialog(activity, title, false);
    }

    public static CommonAlertDialog showCancelableDialog(Activity activity,
            String title, boolean cancelable)
    {
        return showAlertDialogWithListener(activity, title, null, cancelable);
    }

    /**
     * Passes null content, so the dialog shows at most a title.
     */
    public static CommonAlertDialog showAlertDialogWithListener(
            Activity activity, String title,
            final View.OnClickListener listener, boolean cancelable)
    {
        return showAlertDialogSkipEmptyTitle(activity, title, null, listener,
                cancelable);
    }

    /**
     * An empty or null title is left out instead of being replaced by R.string.tip as in
     * showAlertDialog.
     */
    public static CommonAlertDialog showAlertDialogSkipEmptyTitle(
            Activity activity, String title, String content,
            final View.OnClickListener listener, boolean cancelable)
    {
        CommonAlertDialog dialog = null;
        if (!activity.isFinishing())
        {
            try
            {
                final CommonAlertDialog alertDialog = new CommonAlertDialog(
                        activity);
                LinkedHashMap<String, Object> data = new LinkedHashMap<>();
                if (!StringUtil.isEmptyOrNull(title))
                    data.put("title", title);
                if (!StringUtil.isEmptyOrNull(content))
                    data.put("content", content);

                data.put("listener", new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        alertDialog.dismiss();
                        if (listener != null)
                            listener.onClick(v);
                    }
                });
                alertDialog.showConfirmOnly(data);
                alertDialog.setCancelable(cancelable);
                alertDialog.setCanceledOnTouchOutside(cancelable);
                alertDialog.show();
                dialog = alertDialog;
            }
            catch (Exception e)
            {
                // 显示失败时不返回对话框
            }
        }
        return dialog;
    }

    /**
     * The cancel button uses R.string.cancel and only dismisses the dialog. The listener is
     * attached to the right, confirm button. This overload reaches the seven-argument
     * showThreeFieldDialog, which passes cancelable false.
     */
    public static CommonAlertDialog showConfirmDialog(Activity activity,
            String title, final OnClickListener listener)
    {
        return showTwoButtonDialog(activity, title, null,
                ViewUtil.getString(R.string.confirm), listener);
    }

    public static CommonAlertDialog showConfirmDialog(Activity activity,
            String title, final OnClickListener listener, boolean cancelable)
    {
        return showTwoButtonDialog(activity, title, null,
                ViewUtil.getString(R.string.confirm), listener, cancelable);
    }

    /**
     * Supplies the cancel label from resources and a null left listener, so the left button only
     * closes the dialog.
     */
    public static CommonAlertDialog showTwoButtonDialog(Activity activity,
            String title, String content, String confirmText,
            final OnClickListener listener)
    {
        return showThreeFieldDialog(activity, title, content,
                ViewUtil.getString(R.string.cancel), confirmText, null,
                listener);
    }

    public static CommonAlertDialog showTwoButtonDialog(Activity activity,
            String title, String content, String confirmText,
            final OnClickListener listener, boolean cancelable)
    {
        return showThreeFieldDialog(activity, title, content,
                ViewUtil.getString(R.string.cancel), confirmText, null,
                listener, cancelable);
    }

    /**
     * Defaults cancelable to false, so the back key and outside touches do not close the dialog.
     */
    public static CommonAlertDialog showThreeFieldDialog(Activity activity,
            String title, String content, String cancelText,
            String confirmText, final OnClickListener leftListener,
            final OnClickListener rightListener)
    {
        return showThreeFieldDialog(activity, title, content, cancelText,
                confirmText, leftListener, rightListener, false);
    }

    public static CommonAlertDialog showThreeFieldDialog(Activity activity,
            String title, String content, String cancelText,
            String confirmText, final OnClickListener leftListener,
            final OnClickListener rightListener, boolean cancelable)
    {
        CommonAlertDialog dialog = null;
        if (!activity.isFinishing())
        {
            try
            {
                final CommonAlertDialog alertDialog = new CommonAlertDialog(
                        activity);
                LinkedHashMap<String, Object> data = new LinkedHashMap<>();
                if (!StringUtil.isEmptyOrNull(title))
                    data.put("title", title);
                if (!StringUtil.isEmptyOrNull(content))
                    data.put("content", content);
                if (!StringUtil.isEmptyOrNull(cancelText))
                    data.put("cancel", cancelText);
                if (!StringUtil.isEmptyOrNull(confirmText))
                    data.put("confirmed", confirmText);
                // Both buttons share this listener, which routes clicks by view id. Clicks from
                // any other view id are ignored and do not dismiss the dialog.
                data.put("listener", new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        switch (v.getId())
                        {
                            case R.id.dialog_alert_left_btn:
                                alertDialog.dismiss();
                                if (leftListener != null)
                                    leftListener.onClick(v);
                                break;
                            case R.id.dialog_alert_right_btn:
                                alertDialog.dismiss();
                                if (rightListener != null)
                                    rightListener.onClick(v);
                                break;
                        }
                    }
                });
                // Uses updateViews with the map, not showConfirmOnly as the one-button builders
                // do.
                alertDialog.updateViews(data);
                alertDialog.setCancelable(cancelable);
                alertDialog.setCanceledOnTouchOutside(cancelable);
                alertDialog.show();
                dialog = alertDialog;
            }
            catch (Exception e)
            {
                // 显示失败时不返回对话框
            }
        }

        return dialog;
    }

    /**
     * Builds the same two-button dialog as showThreeFieldDialog, but it neither sets the
     * cancelable flags nor calls show(). The caller receives a dialog it must show itself, and the
     * dialog keeps its own default cancel behaviour.
     */
    public static CommonAlertDialog showThreeFieldDialogNoCancelable(
            Activity activity, String title, String content, String cancelText,
            String confirmText, final OnClickListener leftListener,
            final OnClickListener rightListener)
    {
        CommonAlertDialog dialog = null;
        if (!activity.isFinishing())
        {
            try
            {
                final CommonAlertDialog alertDialog = new CommonAlertDialog(
                        activity);
                LinkedHashMap<String, Object> data = new LinkedHashMap<>();
                if (!StringUtil.isEmptyOrNull(title))
                    data.put("title", title);
                if (!StringUtil.isEmptyOrNull(content))
                    data.put("content", content);
                if (!StringUtil.isEmptyOrNull(cancelText))
                    data.put("cancel", cancelText);
                if (!StringUtil.isEmptyOrNull(confirmText))
                    data.put("confirmed", confirmText);
                data.put("listener", new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        switch (v.getId())
                        {
                            case R.id.dialog_alert_left_btn:
                                alertDialog.dismiss();
                                if (leftListener != null)
                                    leftListener.onClick(v);
                                break;
                            case R.id.dialog_alert_right_btn:
                                alertDialog.dismiss();
                                if (rightListener != null)
                                    rightListener.onClick(v);
                                break;
                        }
                    }
                });
                alertDialog.updateViews(data);
                dialog = alertDialog;
            }
            catch (Exception e)
            {
                // 创建失败时不返回对话框
            }
        }

        return dialog;
    }

    /**
     * Used by showListDialog to report which row was picked.
     */
    public static interface ItemSelectCallback
    {

        void onSelect(int index);
    }
}
