/*
 * findViewById wrappers that cast the result to whichever View type the caller assigns it to. A
 * wrong target type throws ClassCastException at the caller's assignment, not inside these
 * methods. The Activity and Dialog forms return null for a null host.
 */
package com.teldelia.app.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

public class ViewFinder {

    @SuppressWarnings( {"unchecked", "TypeParameterUnusedInFormals"})
    public static <T extends View> T findView(View view, int id) {
        return (T) view.findViewById(id);
    }

    @SuppressWarnings( {"unchecked", "TypeParameterUnusedInFormals"})
    public static <T extends View> T findView(Activity activity, int id) {
        return activity == null ? null : (T) activity.findViewById(id);
    }

    @SuppressWarnings( {"unchecked", "TypeParameterUnusedInFormals"})
    public static <T extends View> T findView(Dialog dialog, int id) {
        return dialog == null ? null : (T) dialog.findViewById(id);
    }
    
}
