/*
 * Shows the user's account page: on each resume it fetches profile, balance and coupon counts over
 * HTTP and fills the views, or resets them to placeholders when logged out. Row taps open other
 * activities, sending logged-out users to LoginActivity first. Changing the head image runs across
 * methods: showHeadDialog fetches an upload token into result, a gallery pick or camera capture
 * returns to onActivityResult, crop yields a 170-pixel square, uploadImage sends it through the
 * UploadManager built in init, and upLoad_img reports the stored key and reloads the profile.
 * cameraTag and the SystemUtils.isRedmi check must agree between request and result steps.
 */
package com.obsarix.cattiger.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.obsarix.cattiger.R;
import com.obsarix.cattiger.activity.CouponsActivity;
import com.obsarix.cattiger.activity.ExchangePhoneActivity;
import com.obsarix.cattiger.activity.LoginActivity;
import com.obsarix.cattiger.activity.MyBuyActivity;
import com.obsarix.cattiger.activity.MyCollectionActivity;
import com.obsarix.cattiger.activity.NormalQuestionActivity;
import com.obsarix.cattiger.activity.PerfectInformationActivity;
import com.obsarix.cattiger.activity.QuickRechargeActivity;
import com.obsarix.cattiger.activity.UserSettingActivity;
import com.obsarix.cattiger.activity.WapActivity;
import com.obsarix.cattiger.base.BaseFragment;
import com.obsarix.cattiger.http.URL;
import com.obsarix.cattiger.model.EventBusBean;
import com.obsarix.cattiger.model.QiNiuInfo;
import com.obsarix.cattiger.model.RegisterInfo;
import com.obsarix.cattiger.model.UserFish;
import com.obsarix.cattiger.model.UserInfo;
import com.obsarix.cattiger.utils.FileUtil;
import com.obsarix.cattiger.utils.SystemUtils;
import com.obsarix.cattiger.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFragment extends BaseFragment implements View.OnClickListener {
    /**
     * These three request codes tell onActivityResult which step is returning. The camera code is
     * also passed as the permission request code in checkCameraPermission and
     * applyWritePermission.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    /**
     * Name of the capture file that startCamera asks for in the external storage root. The
     * cameraTag 0 branch of onActivityResult rebuilds the same path to find the photo.
     */
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    private Dialog dialog;

    private RelativeLayout shareRL, quickRechargeRL, buyRL, perfectRL, couponRL;
    /**
     * One shared client from Utils serves every request in this fragment. Each response handler
     * writes straight into the views and fields below.
     */
    private AsyncHttpClient client = Utils.getClient();
    /**
     * Holds the last successful profile reply from getUserInfo. It stays null until that request
     * returns, so the head, phone and setting taps do nothing before then.
     */
    private UserInfo info;
    private TextView fishTextView;
    private TextView couponsNumTextView;
    /**
     * Filled by getTicketNum. totalNum is stored but only intelligenceNum is shown on screen.
     */
    private int ticketNum, intelligenceNum, totalNum;//体验券 智慧券 总数
    private TextView phoneTextView;
    private ImageView imageViewPlus;
    /**
     * file and uri are set by useCamera on the FileProvider path. The cameraTag 1 branch of
     * onActivityResult crops from uri.
     */
    private File file;
    private File tempFile;
    /**
     * On the isRedmi path, crop writes its output here and the crop result branch reads the bitmap
     * back from it.
     */
    private Uri uritempFile;
    /**
     * Upload token from getQiNiuToken. It starts empty, so no upload is sent until a token has
     * arrived.
     */
    private String result = "";
    private Bitmap bitmap;
    private UploadManager uploadManager;
    private TextView reviewTextView;
    private Uri uri = null;
    /**
     * 0 means startCamera wrote to PHOTO_FILE_NAME; 1 means useCamera wrote through the
     * FileProvider uri. onClick sets it on each camera tap, and both onActivityResult and crop
     * branch on it.
     */
    private int cameraTag = 0;//拍照的类型
    private TextView phoneState;
    private TextView bindPhoneTextView;
    /**
     * Passed as the "type" extra to CouponsActivity. getTicketNum sets it to 1 only when
     * intelligence coupons exist and trial tickets are zero.
     */
    private int couponsType = 0;//0智慧券和体验券 1只有智慧券
    /**
     * EventBus delivers posted EventBusBean objects here on the main thread, because the method
     * name follows the onEventMainThread convention. Position 201 opens the camera directly.
     * Position 20002 refreshes the coupon count, but only while logged in.
     */
    public void onEventMainThread(EventBusBean event) {
        if (event.getPosition() == 201) {
            startCamera();
        } else if (event.getPosition() == 20002) {
            if (Utils.getBoolean(context, "", "isLogin")) {
                getTicketNum();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this page, so profile, balance and coupons are refreshed after
        // another activity changes them. The three requests run independently and may finish in
        // any order.
        if (Utils.getBoolean(context, "", "isLogin")) {
            getUserInfo();
            setUserMoney();
            getTicketNum();//获取体验券数量
        }else {
            // Logged-out reset: zero coupons and balance, hidden bind and review labels, a login
            // prompt in place of the phone, and the default head image.
            couponsNumTextView.setText("0张未使用");
            fishTextView.setText(0+"");
            bindPhoneTextView.setVisibility(View.INVISIBLE);
            bindPhoneTextView.setTextColor(Color.parseColor("#b0b0b0"));
            phoneTextView.setText("登录/注册");
            imageViewPlus.setImageResource(R.mipmap.default_head);
            reviewTextView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, null);
        // context is assigned here, before init. Every later request and login check reads it.
        context = getActivity();
        init(view);
        return view;
    }

    private void init(View view) {
        phoneState= (TextView) view.findViewById(R.id.phone_state_tv);
        couponsNumTextView= (TextView) view.findViewById(R.id.coupons_num_tv);
        // 审核中
        reviewTextView = (TextView) view.findViewById(R.id.review_tv);
        quickRechargeRL = (RelativeLayout) view.findViewById(R.id.quick_recharge_rl);
        phoneTextView = (TextView) view.findViewById(R.id.phone_tv);
        bindPhoneTextView= (TextView) view.findViewById(R.id.is_bind_tv);
        shareRL = (RelativeLayout) view.findViewById(R.id.share_rl);
        couponRL = (RelativeLayout) view.findViewById(R.id.coupon_rl);
        perfectRL = (RelativeLayout) view.findViewById(R.id.perfect_rl);
        phoneTextView.setOnClickListener(this);
        perfectRL.setOnClickListener(this);
        shareRL.setOnClickListener(this);
        couponRL.setOnClickListener(this);
        quickRechargeRL.setOnClickListener(this);
        view.findViewById(R.id.question_rl).setOnClickListener(this);
        view.findViewById(R.id.collection_rl).setOnClickListener(this);
        view.findViewById(R.id.setting_rl).setOnClickListener(this);
        view.findViewById(R.id.phone_rl).setOnClickListener(this);
        view.findViewById(R.id.phone_tv).setOnClickListener(this);
        view.findViewById(R.id.link_rl).setOnClickListener(this);
        buyRL = (RelativeLayout) view.findViewById(R.id.buy_rl);
        buyRL.setOnClickListener(this);
        imageViewPlus = (ImageView) view.findViewById(R.id.head_img);
        imageViewPlus.setOnClickListener(this);
        fishTextView = (TextView) view.findViewById(R.id.user_money);


        // The upload host is the authority of URL.BASE over plain HTTP. Data larger than 512 KiB
        // (524288 bytes) is sent in 256 KiB (262144 bytes) chunks, so a 600 KiB image goes up in
        // three chunks. A null recorder means chunk progress is not kept between attempts.
        Configuration config = new Configuration.Builder()
                .zone(new FixedZone(new String[]{Uri.parse(URL.BASE).getAuthority()})).useHttps(false) // 上传到后台地址
                .chunkSize(256 * 1024)  //分片上传时，每片的大小
                .putThreshhold(512 * 1024)  // 启用分片上传阀值
                .connectTimeout(10) // 链接超时，10秒
                .responseTimeout(60) // 服务器响应超时，60秒
                .recorder(null)  // 分片上传时的已上传片记录器
                .build();
        uploadManager = new UploadManager(config);
    }

    @Override
    public void onClick(View view) {
        // Views in this fragment and in the head dialog built by showHeadDialog all send their
        // clicks to this one switch.
        switch (view.getId()) {
            case R.id.head_img:
                if (Utils.isLogin(context)) {
                    try {
                        if (info != null) {
                            // Head state "1" only shows a message and "2" opens the picker dialog.
                            // Any other state does nothing. The catch absorbs exceptions thrown
                            // while reading the profile, such as a null head state.
                            if (info.getData().getHead_state().equals("1")) {
                                showMessage("头像正在审核中！");
                            }
                            if (info.getData().getHead_state().equals("2")) {
                                showHeadDialog();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }

                break;
            case R.id.phone_tv:
                if (!Utils.isLogin(context)) {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.quick_recharge_rl:
                if (Utils.isLogin(context)) {
                    startActivity(new Intent(getActivity(), QuickRechargeActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.coupon_rl:
                if (Utils.isLogin(context)) {
                        // couponsType from the latest getTicketNum reply goes with the intent, so
                        // CouponsActivity can open on intelligence coupons when the user has no
                        // trial tickets.
                        startActivity(new Intent(getActivity(), CouponsActivity.class).putExtra("type",couponsType));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.buy_rl:
                if (Utils.isLogin(context)) {
                    startActivity(new Intent(getActivity(), MyBuyActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.collection_rl:
                if (Utils.isLogin(context)) {
                    startActivity(new Intent(getActivity(), MyCollectionActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.perfect_rl:
                if (Utils.isLogin(context)) {
                    startActivity(new Intent(getActivity(), PerfectInformationActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.phone_rl:
                if (Utils.isLogin(context)) {
                    // Needs the loaded profile to supply the phone number as account_name. Until
                    // getUserInfo succeeds, the tap is ignored.
                    if (info != null && !info.equals("")) {
                        startActivity(new Intent(context, ExchangePhoneActivity.class).putExtra("account_name", info.getData().getPhone()));
                    }
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.question_rl:
                startActivity(new Intent(context, NormalQuestionActivity.class));
                break;
            case R.id.link_rl:
                // The page opened is chosen by the string cached in SharedPreferences under
                // "config"/"link_us", with type 3 passed alongside it.
                startActivity(new Intent(context, WapActivity.class)
                        .putExtra("type", 3)
                        .putExtra("article_id", Utils.getSPString(context, "config", "link_us")));
                break;
            case R.id.setting_rl:
                if (Utils.isLogin(context)) {
                    if (info != null && !info.equals("")) {
                        startActivity(new Intent(context, UserSettingActivity.class).putExtra("account_name", info.getData().getPhone()));
                    }
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.bt_photo:
                // The picked image returns to onActivityResult with PHOTO_REQUEST_GALLERY, and its
                // content Uri is then handed to crop.
                Intent pickIntent = new Intent(Intent.ACTION_PICK);
                pickIntent.setType("image/*");
                startActivityForResult(pickIntent, PHOTO_REQUEST_GALLERY);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case R.id.bt_camera:
                // From API 24 the FileProvider flow is used, starting with the storage permission;
                // below that the plain file flow is used, starting with the camera permission.
                // cameraTag is set after the call, but the capture result only arrives later, so
                // onActivityResult still sees the new value.
                if (Build.VERSION.SDK_INT >= 24) {
                    applyWritePermission();
                    cameraTag = 1;
                } else {
                    checkCameraPermission();
                    cameraTag = 0;
                }
                break;
            case R.id.bt_close:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;

        }

    }

    /**
     * 调用照相机获取拍照的照片
     */
    public void startCamera() {
        // When no SD card is reported, no output location is given. onActivityResult then shows
        // the missing-card toast instead of cropping.
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断SD卡是否存在
        if (FileUtil.hasSDCard()) {// 存在，设置拍照后的图片保存路径
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                            PHOTO_FILE_NAME)));
        }
        startActivityForResult(captureIntent, PHOTO_REQUEST_CAMERA);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 检查相机的权限是否有
     */
    private void checkCameraPermission() {
        // Runtime permissions exist only from Android 6.0. Below that the camera opens at once. If
        // permission is missing, the request result goes to the activity, and the camera is not
        // opened here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int cameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, PHOTO_REQUEST_CAMERA);
            } else {
                startCamera();
            }
        } else {
            startCamera();
        }
    }

    /**
     * 显示头像dialog
     */
    private void showHeadDialog() {
        // The token request starts before the dialog is shown. It then has the time the user
        // spends picking and cropping to arrive and fill result.
        getQiNiuToken();
        dialog = new Dialog(getActivity(), R.style.mask_dialog);
        View view = View.inflate(getActivity(), R.layout.head_dialog_layout, null);
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl);
        rl.setOnClickListener(this);
        Button bt_photo = (Button) view.findViewById(R.id.bt_photo);
        Button bt_camera = (Button) view.findViewById(R.id.bt_camera);
        Button bt_close = (Button) view.findViewById(R.id.bt_close);
        bt_photo.setOnClickListener(this);
        bt_camera.setOnClickListener(this);
        bt_close.setOnClickListener(this);
        // The dialog sits at the bottom of the screen with a plain background and its own slide
        // animation. Its buttons call back into onClick through bt_photo, bt_camera and bt_close.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable());
        window.setContentView(view);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.head_dialog_animation);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Asks an external crop activity for a 1:1 region scaled to 170 by 170 pixels. The result
     * returns with PHOTO_REQUEST_CUT. The read and write URI grants let the cropper open
     * FileProvider uris.
     */
    private void crop(Uri u) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(u, "image/*");
        intent.putExtra("crop", "true");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 170);
        intent.putExtra("outputY", 170);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        String phoneName = Utils.getSPString(getActivity(), "phone_info", "phone_name");
        // The phone name is read again from the same preference in onActivityResult, so both steps
        // take the same branch. Here the crop is written to uritempFile. On the other branch,
        // "return-data" makes the cropper return the bitmap itself in the "data" extra.
        if (SystemUtils.isRedmi(phoneName)) {
            if (cameraTag == 0) {
                // cameraTag 0 gives the crop output its own file, small.jpg in the storage root,
                // so the source photo is not overwritten.
                uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
            } else {
                // The newer camera path crops over its own capture, which onActivityResult reads.
                uritempFile = u;
                intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
            }

            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        } else {
            intent.putExtra("return-data", true);
        }
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }


    private void getUserInfo() {
        // Every request URL is the endpoint plus the shared query string from
        // Utils.getPublicParameter.
        String url = URL.user_info + Utils.getPublicParameter(context);
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Status 0 is success and status 3 opens the offline dialog with the last login
                // time and device name, as in every handler here. Any other status shows the
                // server's message.
                info = JSON.parseObject(responseString, UserInfo.class);
                if (info.getStatus() == 0) {
                    if (info.getData().getUrl_head() != null && !info.getData().getUrl_head().equals("")) {
                        ImageLoader.getInstance().displayImage(info.getData().getUrl_head(), imageViewPlus);
                    }
                    // Head state "1" shows the review overlay with background alpha 150 of 255,
                    // about 59% opaque. State "2" hides it.
                    if (info.getData().getHead_state().equals("1")) {
                        reviewTextView.setVisibility(View.VISIBLE);
                        reviewTextView.getBackground().setAlpha(150);//设置透明度
                    } else if (info.getData().getHead_state().equals("2")) {
                        reviewTextView.setVisibility(View.INVISIBLE);
                    }
                    phoneTextView.setText(info.getData().getPhone());
                } else if (info.getStatus() == 3) {

                    showOfflineDialog(getActivity(), info.getLast_login_time(), info.getDevice_name());
                } else {
                    showMessage(info.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });


    }

    /**
     * 设置用户的余额
     */
    private void setUserMoney() {
        String url = URL.user_fish_num + Utils.getPublicParameter(context);
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                UserFish info = JSON.parseObject(responseString, UserFish.class);
                if (info.getStatus() == 0) {
                    // The server sends the balance as a string. It is parsed as a float and
                    // truncated toward zero, so "12.75" shows as 12.
                    int f=(int)Float.parseFloat(info.getData().getFish_num());
                    fishTextView.setText(f+"");
                } else if (info.getStatus() == 3) {
                    showOfflineDialog(getActivity(), info.getLast_login_time(), info.getDevice_name());
                } else {
                    showMessage(info.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

    }

    /**
     * 获取智慧券和体验券 的数目
     */
    private void getTicketNum() {
        String url=URL.user_ticket_count+Utils.getPublicParameter(context);
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                UserFish info = JSON.parseObject(responseString, UserFish.class);
                if (info.getStatus() == 0) {
                    // A null ticket count means no coupon data, and the label falls back to zero.
                    // Blank strings, checked with Utils.isNull, count as 0. For example, ticket
                    // "0" and intelligence "3" shows "3张未使用" and sets couponsType to 1. Ticket "2"
                    // with intelligence "3" shows the same label but couponsType 0.
                    if(info.getData().getTicket_num()!=null){
                        if(Utils.isNull(info.getData().getTicket_num())){
                            ticketNum=0;
                        }else {
                            ticketNum=Integer.parseInt(info.getData().getTicket_num());
                        }
                        if(Utils.isNull(info.getData().getIntelligence_num())){
                            intelligenceNum=0;
                        }else {
                            intelligenceNum=Integer.parseInt(info.getData().getIntelligence_num());
                        }

                        totalNum=ticketNum+intelligenceNum;
                        if(intelligenceNum==0){//智慧券
                            couponsNumTextView.setText("0张未使用");
                        }else {
                            couponsNumTextView.setText(intelligenceNum+"张未使用");
                        }
                        if(intelligenceNum!=0&&ticketNum==0){//只有智慧券
                            couponsType=1;
                        }else {
                            couponsType=0;
                        }
                    }else {
                        couponsNumTextView.setText("0张未使用");
                    }

                } else if (info.getStatus() == 3) {
                    showOfflineDialog(getActivity(), info.getLast_login_time(), info.getDevice_name());
                } else {
                    showMessage(info.getMessage());
                }
            }
            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

    }

    /**
     * 图片上传成功后，修改头像
     */
    private void upLoad_img(String key) {
        // The key returned by the storage service is appended as img_url, with type fixed at 1.
        // The request carries everything in the query string and has no body.
        String url = URL.upload_img + Utils.getPublicParameter(context) + "&type=" + 1+"&img_url="+key;
        client.post(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                RegisterInfo info = JSON.parseObject(responseString, RegisterInfo.class);
                if (info.getStatus() == 0) {
                    showMessage("上传成功");
                    // Reloading the profile shows the new head image and its review state, which
                    // is usually "1" right after an upload.
                    getUserInfo();
                } else if (info.getStatus() == 3) {
                    showOfflineDialog(getActivity(), info.getLast_login_time(), info.getDevice_name());
                } else {
                    showMessage(info.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The progress dialog is dismissed in onFinish, which runs after both success and
                // failure.
                Utils.dimissPD();
            }
        });
    }


    private void getQiNiuToken() {
        String url = URL.qiniu_token + Utils.getPublicParameter(context);
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                QiNiuInfo info = JSON.parseObject(responseString, QiNiuInfo.class);
                if (info.getStatus() == 0) {
                    // This fills the result field that onActivityResult checks before uploading. A
                    // failed request leaves any earlier token in place.
                    result = info.getData().getQiniu_token();

                } else if (info.getStatus() == 3) {

                    showOfflineDialog(getActivity(), info.getLast_login_time(), info.getDevice_name());

                } else {
                    showMessage(info.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });


    }

    private void uploadImage(byte[] data, String key, String token) {

        // The last argument, null, gives no extra upload options. On success the key stored by the
        // service is read from the reply and passed to upLoad_img in place of the local file name.
        // If that read throws, s stays the empty string.
        uploadManager.put(data, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        if (info.isOK()) {
                            String s = "";
                            try {
                                s = res.getString("key");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (s != null) {
                                upLoad_img(s);
                            }
                        } else {
                            Log.e("qiniu", "Upload Fail");
                        }
                        // Logs the key, the response info and the reply for every upload, whether
                        // it succeeded or failed.
                        Log.e("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                    }
                }, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_CANCELED is 0, so backing out of the gallery, camera or cropper skips all
        // processing.
        if (resultCode != 0) {
            if (requestCode == PHOTO_REQUEST_GALLERY) {// 相册
                if (data != null) {
                    // This local uri hides the field of the same name, so a gallery pick does not
                    // change the FileProvider uri that useCamera stored.
                    Uri uri = data.getData();
                    crop(uri);
                }

            } else if (requestCode == PHOTO_REQUEST_CAMERA) {// 拍照
                if(cameraTag==0){//普通camera
                    if (FileUtil.hasSDCard()) {
                        // Rebuilds the same path that startCamera passed as EXTRA_OUTPUT. The
                        // camera app wrote the photo there.
                        tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
                        if (tempFile != null) {
                            crop(Uri.fromFile(tempFile));
                        }
                    } else {
                        Toast.makeText(context, "内存卡不存在", Toast.LENGTH_SHORT).show();
                    }
                }else {//Android 7.0新增的FileProvider
                    if(uri!=null){
                        crop(uri);
                    }
                }

            } else if (requestCode == PHOTO_REQUEST_CUT) {
                try {
                    String phoneName = Utils.getSPString(getActivity(), "phone_info", "phone_name");
                    if (SystemUtils.isRedmi(phoneName)) {
                        InputStream in = getActivity().getContentResolver().openInputStream(uritempFile);
                        bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                    } else {
                        // This branch relies on crop having set "return-data", so the cropped
                        // bitmap arrives inside the result intent.
                        bitmap = data.getParcelableExtra("data");
                    }
                    if (bitmap != null) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality of 100 has no effect. The whole image is
                        // encoded into memory as the upload bytes.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        baos.flush();
                        baos.close();
                        byte[] buffer = baos.toByteArray();
                        // The key is a 17-digit millisecond timestamp followed by three random
                        // digits from 0 to 9, giving 20 characters. Two crops within the same
                        // millisecond still get different keys unless the random digits match.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                        String date = sdf.format(new Date());
                        String random = "";
                        for (int i = 0; i < 3; i++) {
                            random += String.valueOf((int) (Math.random() * 10));
                        }
                        String fileName = date + random;
                        // result is filled by the getQiNiuToken() reply that showHeadDialog()
                        // requested. If that reply has not arrived yet, or failed, nothing is sent.
                        if (!Utils.isNull(result)) {
                            uploadImage(buffer, fileName, result);
                        }


                    }
                    // Deletes the capture file made on the cameraTag 0 path. Any exception here or
                    // earlier is caught below and only printed.
                    tempFile.delete();//删除临时图片
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * 调用照相机拍照，通过FileProvider获取保存照片的Uri
     */
    private void useCamera() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // Each capture gets a new file, named by the current millisecond, under a "test" folder in
        // external storage. mkdirs creates the folder the first time.
        file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/test/" + System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        // The authority string must match a provider declared for this app, or getUriForFile
        // throws. The read grant lets the camera app write through the content uri.
        uri = FileProvider.getUriForFile(getActivity(), "com.obsarix.cattiger.fileprovider", file);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    //动态申请存储权限
    public void applyWritePermission() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Below Android 6.0 the permission comes with installation, so the camera opens at once.
        // Otherwise the request goes through the fragment, and no capture starts on this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int p = ContextCompat.checkSelfPermission(getActivity(), perms[0]);
            if (p == PermissionChecker.PERMISSION_GRANTED) {
                useCamera();
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PHOTO_REQUEST_CAMERA);
            }

        } else {
            useCamera();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so that the EventBus no longer holds a reference to this destroyed fragment
        // or delivers camera and coupon events to it.
        EventBus.getDefault().unregister(this);
    }


}
