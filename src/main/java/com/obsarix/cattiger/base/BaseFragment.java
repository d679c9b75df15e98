/*
 * Common base for fragments. onCreateView hands off to the abstract initView. The toast helpers
 * use a static context, and loading and offline handling go through the shared Utils and activity
 * helpers.
 */
package com.obsarix.cattiger.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obsarix.cattiger.utils.ToastUtils;
import com.obsarix.cattiger.utils.Utils;

/** Base of the tab and page fragments: each builds its view in initView. */
public abstract class BaseFragment extends Fragment {
    /**
     * Nothing here assigns this field. The static showMessage and toastShort use whatever a
     * subclass or other code has stored in it, so it must be set before either is called.
     */
    public static Context context;

    public abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, container, savedInstanceState);
    }

    /**
     * Goes through the activity's static dialog, so fragments and screens share the single-dialog
     * guard and clear the stored login the same way.
     */
    public void showOfflineDialog(Context ctx, String times, String deviceName) {
        BaseAppCompatActivity.showOfflineDialog(ctx, times, deviceName);
    }

    public static void showMessage(String msg) {
        ToastUtils.showToastShort(context, msg);
    }

    public void toastShort(String msg) {
        ToastUtils.showToastShort(context, msg);
    }

    public void showLoadingView(Context ctx) {
        Utils.showLoadingView(ctx);
    }

    public void hide() {
        Utils.hide();
    }
}
