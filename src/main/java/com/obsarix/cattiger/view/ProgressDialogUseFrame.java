/*
 * Untitled dialog whose only content is a spinning ProgressBar with padding, and which a touch
 * outside won't close.
 */
package com.obsarix.cattiger.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Plain loading dialog shown while a web page loads.
 */
public class ProgressDialogUseFrame extends Dialog {

    public ProgressDialogUseFrame(Context context) {
        super(context);
        // The window feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ProgressBar progressBar = new ProgressBar(context);
        // 24 dp in pixels: at density 2.0 this is 48 px on each side.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        progressBar.setPadding(padding, padding, padding, padding);
        setContentView(progressBar);
        // Only outside touches are blocked; the back key can still cancel it.
        setCanceledOnTouchOutside(false);
    }
}
