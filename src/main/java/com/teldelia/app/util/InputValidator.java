/*
 * Checks EditText fields for blank text and shows a toast hint chosen by the field's position.
 * validateInputs returns true when the input fails, or when nothing was checked, and false when it
 * passes.
 */
package com.teldelia.app.util;

import android.widget.EditText;

import com.teldelia.kline.R;

/**
 * 输入框错误验证提示
 * 
 */
public class InputValidator
{

    private static void showToast(int strId)
    {
        ToastUtil.showNoticeResource(ViewUtil.getContext(), strId);
    }

    /**
     * 验证输入
     * 
     * @param isStringType
     *            是否判断各个输入框是否为null/""
     */
    public static boolean validateInputs(boolean isStringType, EditText... et)
    {
        // With isStringType, every field must be non-null and non-blank, and false is returned
        // only after the last field passes. Otherwise, null fields are skipped and the first
        // non-null field alone decides the result. No fields, or all fields null, gives true.
        for (int i = 0; i < et.length; i++)
        {
            EditText t = et[i];
            if (isStringType)
            {
                if (t == null)
                {
                    showToast(R.string.edit_text_is_null);
                    return true;

                }
                String inputStr = et[i].getText().toString().trim();
                if (StringUtil.isEmptyOrNull(inputStr))
                {
                    showEmptyHint(i);
                    return true;
                }
                if (i == et.length - 1)
                {
                    return false;
                }
            }
            else
            {
                if (et[i] == null)
                    continue;
                String inputStr = et[i].getText().toString().trim();// 不允许空格
                if (StringUtil.isEmptyOrNull(inputStr))
                {
                    showEmptyHint(i);
                    return true;

                }

                return false;
            }
        }
        return true;
    }

    /**
     * Positions 0, 1 and 2 map to the phone, password and verification code hints. A blank field
     * at position 3 or later still fails, but shows no toast.
     */
    private static void showEmptyHint(int i)
    {
        switch (i)
        {

            case 0:
                showToast(R.string.pls_input_phone_num_hint);
                break;

            case 1:
                showToast(R.string.pls_input_psw_length);
                break;

            case 2:
                showToast(R.string.pls_input_verification_hint);
                break;
        }
    }

    /**
     * Throws if et is null; trims surrounding whitespace.
     */
    public static String getText(EditText et)
    {
        return et.getText().toString().trim();
    }
}
