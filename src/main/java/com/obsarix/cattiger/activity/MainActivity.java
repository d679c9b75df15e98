/*
 * Hosts a five-tab bottom bar whose home, message, military, attention and mine tabs each show one
 * fragment in R.id.fragment_container while the rest are hidden. Tab fragments are created on
 * first use, or taken back from the fragment manager after recreation, and are shown or hidden
 * rather than replaced. The fields tag and old_tag record the current tab so that onResume can
 * restore it after a visit to LoginActivity, which the attention tab opens when the user is not
 * logged in. At startup an update dialog may be shown, driven by values in the "config"
 * preferences. EventBus events can switch tabs, and the back key must be pressed twice within two
 * seconds to exit.
 */
package com.obsarix.cattiger.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsarix.cattiger.R;
import com.obsarix.cattiger.fragment.AttentionFragment;
import com.obsarix.cattiger.fragment.HomePageFragment;
import com.obsarix.cattiger.fragment.MessageFragment;
import com.obsarix.cattiger.fragment.MilitaryFragment;
import com.obsarix.cattiger.fragment.UserFragment;
import com.obsarix.cattiger.model.EventBusBean;
import com.obsarix.cattiger.utils.Utils;
import com.umeng.message.PushAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView homeImageView, messageImageView, militaryImageView, attentionImageView, mineImageView;
    private LinearLayout homeLL, messageLL, militaryLL, attentionLL, mineLL;
    private TextView homeTextView, messageTextView, militaryTextView, attentionTextView, mineTextView, updateTextView;
    private Context context;

    private AttentionFragment attentionFragment;
    private MessageFragment messageFragment;
    private MilitaryFragment militaryFragment;
    private HomePageFragment homePageFragment;
    private UserFragment userFragment;

    private FragmentManager fragmentManager;
    /**
     * Filled in init in bar order (home, message, military, attention, mine), so setSelection can
     * colour a label by its list index.
     */
    private List<TextView> textViewList = new ArrayList<>();
    /**
     * Tab codes used here: home 0, message 1, attention 2, mine 3, military 4. These differ from
     * the 1-based bar positions passed to setSelection.
     */
    private int tag = 0; //标签
    private int old_tag = 0;//用户各项登录前的标签，未登录返回时根据标签位置值切换到对应的Fragment

    private Button notUpdateButton, updateButton;

    /**
     * Built once per launch by createMyAlertDialog; its buttons differ between the forced and the
     * optional update.
     */
    private AlertDialog alertDialog;

    /**
     * Called by EventBus on the main thread for each posted EventBusBean. Position 1001 with
     * content "资讯" opens the message tab, and 1002 with "军情" opens the military tab; other
     * positions or content are ignored.
     */
    public void onEventMainThread(EventBusBean event) {
        if (event.getPosition() == 1001) {
            if (event.getContent().equals("资讯")) {
                messageSelect();
            }
        } else if (event.getPosition() == 1002) {
            if (event.getContent().equals("军情")) {
                militarySelect();
            }
        }
    }


    /**
     * On API 21 and up it lays content out behind a transparent status bar, and on API 19–20 it
     * uses translucent status and navigation flags. Below 19 the window is left alone.
     */
    private void fullScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= 19) {
            if (Build.VERSION.SDK_INT >= 21) {
                View decorView = activity.getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
                window.setAttributes(attributes);
            }
        }
        // This setSystemUiVisibility call replaces the flags set above rather than OR-ing them, so
        // on API 23 and up LAYOUT_STABLE is no longer set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//设置状态栏黑色字体
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are applied before setContentView so the layout is inflated into the
        // already configured window.
        fullScreen(this);
        setContentView(R.layout.activity_main);
        context = this;
        PushAgent mPushAgent = PushAgent.getInstance(context);
        mPushAgent.onAppStart();
        // Registration lets onEventMainThread receive tab events; onDestroy unregisters, so the
        // two calls must stay paired.
        EventBus.getDefault().register(this);
        init();
    }

    /**
     * On return from LoginActivity, a logged-in user with tag still 2 gets the attention tab. A
     * user who is still logged out is sent back to the tab held in old_tag, because
     * attentionSelect sets tag but never old_tag. Example: on the mine tab (old_tag 3), tapping
     * attention while logged out opens login; pressing back there lands here and mineSelect runs,
     * resetting tag to 3.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Utils.getBoolean(context, "", "isLogin")) {
            if (tag == 2) {
                attentionSelect();
            }
        } else {
            if (old_tag == 3) {
                mineSelect();
            }
            if (old_tag == 0) {
                homeSelect();
            }
            if (old_tag == 1) {
                messageSelect();
            }
            if (old_tag == 4) {
                militarySelect();
            }
        }
    }

    /**
     * Binds the bar views, makes sure the home fragment exists, then decides whether to show the
     * update dialog.
     */
    private void init() {
        homeLL = (LinearLayout) findViewById(R.id.home_ll);
        messageLL = (LinearLayout) findViewById(R.id.message_ll);
        militaryLL = (LinearLayout) findViewById(R.id.military_ll);
        attentionLL = (LinearLayout) findViewById(R.id.attention_ll);
        mineLL = (LinearLayout) findViewById(R.id.mine_ll);
        homeLL.setOnClickListener(this);
        messageLL.setOnClickListener(this);
        militaryLL.setOnClickListener(this);
        attentionLL.setOnClickListener(this);
        mineLL.setOnClickListener(this);

        homeTextView = (TextView) findViewById(R.id.home_tv);
        messageTextView = (TextView) findViewById(R.id.message_tv);
        militaryTextView = (TextView) findViewById(R.id.military_tv);
        attentionTextView = (TextView) findViewById(R.id.attention_tv);
        mineTextView = (TextView) findViewById(R.id.mine_tv);

        homeImageView = (ImageView) findViewById(R.id.home_iv);
        messageImageView = (ImageView) findViewById(R.id.message_iv);
        militaryImageView = (ImageView) findViewById(R.id.military_iv);
        attentionImageView = (ImageView) findViewById(R.id.attention_iv);
        mineImageView = (ImageView) findViewById(R.id.mine_iv);

        textViewList.add(homeTextView);
        textViewList.add(messageTextView);
        textViewList.add(militaryTextView);
        textViewList.add(attentionTextView);
        textViewList.add(mineTextView);

        fragmentManager = getSupportFragmentManager();
        // A recreated activity gets its tabs back from the manager: they are reused, not added again.
        for (Fragment f : fragmentManager.getFragments()) {
            if (f instanceof HomePageFragment) homePageFragment = (HomePageFragment) f;
            if (f instanceof MessageFragment) messageFragment = (MessageFragment) f;
            if (f instanceof MilitaryFragment) militaryFragment = (MilitaryFragment) f;
            if (f instanceof AttentionFragment) attentionFragment = (AttentionFragment) f;
            if (f instanceof UserFragment) userFragment = (UserFragment) f;
        }
        // Only the home fragment is added up front, because every select method hides or shows
        // homePageFragment without a null check.
        if (homePageFragment == null) {
            homePageFragment = new HomePageFragment();
            fragmentManager.beginTransaction().add(R.id.fragment_container, homePageFragment).commit();
        }
        // The dialog must be built before the checks below call alertDialog.show().
        createMyAlertDialog(this);
        // A forced update shows the dialog on every launch. An optional update ("need_up" equal to
        // "1") shows it only when enough seconds have passed since the last cancel.
        if (Utils.getSPString(MainActivity.this, "config", "force_up").equals("1")) {
            alertDialog.show();
        } else if (Utils.getSPString(MainActivity.this, "config", "need_up").equals("1")) {
            Date dt = new Date();
            Long time = dt.getTime() / 1000;
            // Reads the cancel time, in epoch seconds, that the cancel button stores under "time".
            // With no stored value it falls back to 0, so the elapsed time equals the current
            // epoch seconds and the dialog appears.
            Long lastCancelTime = Long.valueOf(Utils.getSPString(MainActivity.this, "time", "time").equals("") || Utils.getSPString(MainActivity.this, "time", "time").equals(null)
                    ? "0" : Utils.getSPString(MainActivity.this, "time", "time"));
            // 距上次取消更新超过3天再次提示
            if (time - lastCancelTime > 259200) {
                alertDialog.show();
            }
        }
    }

    /**
     * Inflates the update layout, fills in the "up_text" preference and wires both buttons. The
     * forced or optional variant is chosen from "force_up" at build time.
     */
    public void createMyAlertDialog(Context mcontext) {
        View updateDialogView = LayoutInflater.from(mcontext).inflate(R.layout.custom_update_layout, null);
        updateTextView = (TextView) updateDialogView.findViewById(R.id.update_details1);
        String modifyContent = Utils.getSPString(mcontext, "config", "up_text");
        updateTextView.setText(modifyContent);
        notUpdateButton = (Button) updateDialogView.findViewById(R.id.not_update);
        updateButton = (Button) updateDialogView.findViewById(R.id.update);

        // Forced variant: the dialog cannot be cancelled, and neither of its buttons dismisses it.
        if (Utils.getSPString(mcontext, "config", "force_up").equals("1")) {
            notUpdateButton.setText("关闭");
            alertDialog = new AlertDialog.Builder(mcontext, R.style.AlertDialog)
                    .setTitle("")
                    .setView(updateDialogView)
                    .setCancelable(false)
                    .create();
            // Closing a forced update sends the user to the home screen and then kills this
            // process, so the app cannot be used without updating.
            notUpdateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mcontext.startActivity(intent);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
            // Writes "2" to both flags, so the checks in init that compare against "1" stop
            // matching, then opens "up_url" in a viewer. The dialog stays on screen.
            updateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.setSP(mcontext, "force_up", "2", "config");
                    Utils.setSP(mcontext, "need_up", "2", "config");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(Utils.getSPString(mcontext, "config", "up_url")));
                    startActivity(intent);
                }
            });
        } else {
            notUpdateButton.setText("取消");
            alertDialog = new AlertDialog.Builder(mcontext, R.style.AlertDialog)
                    .setTitle("")
                    .setView(updateDialogView)
                    .setCancelable(false)
                    .create();
            // Together with setCancelable(false), only the two buttons can close the optional
            // dialog.
            alertDialog.setCanceledOnTouchOutside(false);
            notUpdateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the current epoch seconds as the cancel time that init compares
                    // against on later launches.
                    Date dt = new Date();
                    Long time = dt.getTime() / 1000;
                    Utils.setSP(mcontext, "time", time + "", "time");
                    alertDialog.dismiss();
                }
            });
            // Same flag reset and URL launch as the forced variant, but the dialog is dismissed
            // first.
            updateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.setSP(mcontext, "force_up", "2", "config");
                    Utils.setSP(mcontext, "need_up", "2", "config");
                    alertDialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(Utils.getSPString(mcontext, "config", "up_url")));
                    startActivity(intent);
                }
            });
        }
    }


    /**
     * pos is 1-based (1 home … 5 mine). The label at index pos-1 turns red and the others grey,
     * and exactly one icon is set to its "select" image. Example: setSelection(4) gives k 3, which
     * highlights the attention label and icon. A pos outside 1–5 greys every label and leaves the
     * icons unchanged.
     */
    private void setSelection(int pos) {
        int k = pos - 1;
        for (int i = 0; i < textViewList.size(); i++) {
            if (i == k) {
                textViewList.get(i).setTextColor(Color.parseColor("#ce4033"));
            } else {
                textViewList.get(i).setTextColor(Color.parseColor("#999999"));
            }
        }
        if (k == 0) {
            homeImageView.setImageResource(R.mipmap.home_select);
            messageImageView.setImageResource(R.mipmap.message_not);
            militaryImageView.setImageResource(R.mipmap.military_not);
            attentionImageView.setImageResource(R.mipmap.attention_not);
            mineImageView.setImageResource(R.mipmap.mine_not);

        } else if (k == 1) {
            homeImageView.setImageResource(R.mipmap.home_not);
            messageImageView.setImageResource(R.mipmap.message_select);
            militaryImageView.setImageResource(R.mipmap.military_not);
            attentionImageView.setImageResource(R.mipmap.attention_not);
            mineImageView.setImageResource(R.mipmap.mine_not);

        } else if (k == 2) {
            homeImageView.setImageResource(R.mipmap.home_not);
            messageImageView.setImageResource(R.mipmap.message_not);
            militaryImageView.setImageResource(R.mipmap.military_select);
            attentionImageView.setImageResource(R.mipmap.attention_not);
            mineImageView.setImageResource(R.mipmap.mine_not);
        } else if (k == 3) {
            homeImageView.setImageResource(R.mipmap.home_not);
            messageImageView.setImageResource(R.mipmap.message_not);
            militaryImageView.setImageResource(R.mipmap.military_not);
            attentionImageView.setImageResource(R.mipmap.attention_select);
            mineImageView.setImageResource(R.mipmap.mine_not);
        } else if (k == 4) {
            homeImageView.setImageResource(R.mipmap.home_not);
            messageImageView.setImageResource(R.mipmap.message_not);
            militaryImageView.setImageResource(R.mipmap.military_not);
            attentionImageView.setImageResource(R.mipmap.attention_not);
            mineImageView.setImageResource(R.mipmap.mine_select);
        }
    }

    /**
     * Dispatches taps on the five bar containers registered in init.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_ll:
                homeSelect();
                break;
            case R.id.message_ll:
                messageSelect();
                break;
            case R.id.military_ll:
                militarySelect();
                break;
            case R.id.attention_ll:
                // Tapping attention again while tag is 2 does nothing, so the fragment is not
                // re-shown and event 401 is not posted again.
                if (tag != 2) {
                    attentionSelect();
                }
                break;
            case R.id.mine_ll:
                mineSelect();
                break;
        }
    }

    /**
     * Hides every other existing tab and shows home. Null checks skip tabs that were never
     * created.
     */
    private void homeSelect() {
        setSelection(1);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (messageFragment != null) {
            ft.hide(messageFragment);
        }
        if (militaryFragment != null) {
            ft.hide(militaryFragment);
        }
        if (attentionFragment != null) {
            ft.hide(attentionFragment);
        }
        if (userFragment != null) {
            ft.hide(userFragment);
        }
        ft.show(homePageFragment);
        ft.commit();
        tag = 0;
        old_tag = 0;
    }

    /**
     * The same pattern as homeSelect, but it creates and adds the message fragment within the same
     * transaction on first use.
     */
    private void messageSelect() {
        setSelection(2);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (messageFragment == null) {
            messageFragment = new MessageFragment();
            ft.add(R.id.fragment_container, messageFragment);
        }
        if (militaryFragment != null) {
            ft.hide(militaryFragment);
        }
        if (attentionFragment != null) {
            ft.hide(attentionFragment);
        }
        if (userFragment != null) {
            ft.hide(userFragment);
        }
        ft.hide(homePageFragment);
        ft.show(messageFragment);
        // commitAllowingStateLoss does not throw if the activity state has already been saved, as
        // can happen when an EventBus event arrives. Any change made then may be lost on restore.
        ft.commitAllowingStateLoss();
        tag = 1;
        old_tag = 1;
    }

    private void militarySelect() {
        setSelection(3);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (militaryFragment == null) {
            militaryFragment = new MilitaryFragment();
            ft.add(R.id.fragment_container, militaryFragment);
        }
        if (messageFragment != null) {
            ft.hide(messageFragment);
        }
        if (attentionFragment != null) {
            ft.hide(attentionFragment);
        }
        if (userFragment != null) {
            ft.hide(userFragment);
        }
        ft.hide(homePageFragment);
        ft.show(militaryFragment);
        ft.commitAllowingStateLoss();
        // Military uses code 4 even though its bar position is 3.
        tag = 4;
        old_tag = 4;
    }

    /**
     * tag is set to 2 before the login check. If login is needed, onResume can then see that
     * attention was requested.
     */
    private void attentionSelect() {
        tag = 2;
        if (Utils.getBoolean(context, "", "isLogin")) {
            setSelection(4);
            // Posts event 401 to EventBus subscribers each time the attention tab is shown to a
            // logged-in user.
            EventBus.getDefault().post(new EventBusBean(401, ""));
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (attentionFragment == null) {
                attentionFragment = new AttentionFragment();
                ft.add(R.id.fragment_container, attentionFragment);
            }
            if (messageFragment != null) {
                ft.hide(messageFragment);
            }
            if (militaryFragment != null) {
                ft.hide(militaryFragment);
            }
            if (userFragment != null) {
                ft.hide(userFragment);
            }
            ft.hide(homePageFragment);
            ft.show(attentionFragment);
            ft.commit();

        } else {
            // The bar and fragments stay as they were; onResume decides the tab once login
            // returns.
            startActivity(new Intent(context, LoginActivity.class));
        }
    }

    /**
     * Shows the user tab, creating it on first use, and records code 3 in both tag fields.
     */
    private void mineSelect() {
        setSelection(5);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (userFragment == null) {
            userFragment = new UserFragment();
            ft.add(R.id.fragment_container, userFragment);
        }
        if (messageFragment != null) {
            ft.hide(messageFragment);
        }
        if (attentionFragment != null) {
            ft.hide(attentionFragment);
        }
        if (militaryFragment != null) {
            ft.hide(militaryFragment);
        }
        ft.hide(homePageFragment);
        ft.show(userFragment);
        ft.commit();
        tag = 3;
        old_tag = 3;
    }

    //退出应用的标志
    private static Boolean isExit = false;

    /**
     * Every key returns false and super.onKeyDown is not called; a back press only drives the
     * double-press exit.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();        //调用双击退出函数
        }
        return false;
    }

    /**
     * isExit is static, so its state is shared by all instances of this activity. The first press
     * arms it and shows a toast, and a Timer thread clears it after 2000 ms. A second press within
     * that window finishes the activity and ends the process one second later.
     */
    private void exitBy2Click() {
        // The Timer is only created on the first press and is not kept after it fires.
        Timer tExit = null;
        if (!isExit) {
            isExit = true; // 准备退出
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 如果2秒钟内没有再次按下返回键，则由定时器取消退出状态
        } else {
            finish();
            // A Handler on the main looper delays System.exit so that finish() can complete first.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.exit(0);
                }
            }, 1000);
        }
    }

    /**
     * Unregisters from EventBus so no tab events reach a destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
