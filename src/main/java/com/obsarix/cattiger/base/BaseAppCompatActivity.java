/*
 * Common base for the app's screens. onCreate stores the current screen in a static context that
 * other helpers read. fullScreen draws the layout under a transparent status bar.
 * showOfflineDialog clears the stored login and shows at most one "logged in elsewhere" dialog at
 * a time, shared by all screens. The class also acts as an InputFilter, so a screen can pass
 * itself to an EditText to drop special characters.
 */
package com.obsarix.cattiger.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obsarix.cattiger.R;
import com.obsarix.cattiger.activity.LoginActivity;
import com.obsarix.cattiger.utils.ToastUtils;
import com.obsarix.cattiger.utils.Utils;

/**
 * Base of the app's screens: the current screen as a static context, the status bar, toasts,
 * the loading view, the "logged in elsewhere" dialog and a filter of special characters.
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity implements InputFilter {
    /**
     * Holds the most recently created screen. Subclasses set it again in their own onCreate, and
     * anything reading it gets whichever screen was created last.
     */
    public static Context context;
    /**
     * Static, so the guard below works across screens: a second screen receiving status 3 does not
     * stack a second dialog.
     */
    private static Dialog offlineDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    public void fullScreen(Activity activity) {
        Window window = activity.getWindow();
        // LAYOUT_FULLSCREEN lets the content draw under the status bar, and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android M on, this call replaces the flags set above. The result is light
            // status bar icons plus a full-screen layout, without LAYOUT_STABLE.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /** The account was logged in on another device: log out here and say when and where. */
    public static void showOfflineDialog(final Context ctx, String times, String deviceName) {
        // Both the preference file chosen by null and "user_info" are cleared before the guard.
        // The login is removed even when a dialog is already showing and no new one appears.
        Utils.clearSP(ctx, null);
        Utils.clearSP(ctx, "user_info");
        if (offlineDialog != null && offlineDialog.isShowing()) {
            return;
        }
        offlineDialog = new Dialog(ctx, R.style.mask_dialog);
        View view = View.inflate(ctx, R.layout.offline_dialog, null);
        ((TextView) view.findViewById(R.id.text)).setText(Html.fromHtml("<font color='#666666'>您的账号已于</font><font color='#3d3d3d'>" + times
                + "</font><font color='#666666'>,在</font><font color='#3d3d3d'>" + deviceName
                + "</font><font color='#666666'>进行登录，您已被迫下线。如非您本人操作，请立即修改密码，防止被盗用。</font>"));
        view.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before LoginActivity starts, so the static reference points
                // to a dismissed dialog and the next status 3 can show a new one.
                offlineDialog.dismiss();
                ctx.startActivity(new Intent(ctx, LoginActivity.class));
            }
        });
        // A ColorDrawable with no colour is transparent, so only the layout's own background shows
        // around the content.
        offlineDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        offlineDialog.setContentView(view);
        offlineDialog.show();
    }

    public void showMessage(String msg) {
        ToastUtils.showToastShort(this, msg);
    }

    public void toastShort(String msg) {
        ToastUtils.showToastShort(this, msg);
    }

    public void showLoadingView(Context ctx) {
        Utils.showLoadingView(ctx);
    }

    public void hide() {
        Utils.hide();
    }

    /** Refuses typed special characters. */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Under the InputFilter contract, null keeps the input and "" drops it. The check runs on
        // the whole inserted chunk, so if the chunk is judged special, a paste loses every
        // character in it, not just the special ones.
        return Utils.isSpecialChar(source.toString()) ? "" : null;
    }
}
