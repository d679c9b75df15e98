/*
 * Shows a short-duration toast with the given text.
 */
package com.obsarix.cattiger.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showToastShort(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }
}
