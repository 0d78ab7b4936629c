/*
 * Shows one web page in a WebView and lets that page drive native features through a JsBridge
 * object exposed to scripts as qyapp. Bridge calls arrive off the UI thread, so view changes go
 * through uiHandler messages 5 to 10, while sharing, WeChat and Alipay payment and mini-program
 * launches go to their SDKs. Going back to the WebActivity beneath uses the static
 * ApiUrls.backAction and API_BASE_URL: goback sets them before finishing, and onRestart of the
 * activity underneath reads and resets them. File uploads store the page's callback, open a
 * gallery-or-camera chooser, and answer the callback in onActivityResult.
 */
package com.draromex.bancang;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.base.BaseActivity;
import app.config.ApiUrls;
import app.util.PrefsUtil;
import app.util.StorageUtils;
import g.m.a.a.e_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends BaseActivity {
    public String url;
    /**
     * Request code that onActivityResult matches to route chooser results back to the pending file
     * callback.
     */
    public int fileChooserRequestCode=1235;//选择图片的请求码
    public Bitmap cachedBitmap;
    public TextView tv_title;
    public RelativeLayout web_rl;
    public LinearLayout haoyou,quan,lianjie;
    public TextView quxiao;
    public ImageView img_back;
    public e_2 imageLoader;
    public WebSettings webSettings;
    public WebView webView;
    public String title;

    /**
     * Callback from the openFileChooser overloads, which takes a single Uri; onActivityResult
     * checks it before filePathCallbacks, and it is set back to null once answered.
     */
    public ValueCallback<Uri> fileCallback;
    /**
     * Callback from onShowFileChooser, which takes an array of Uris or null; cleared after
     * handleFilePathResult answers it.
     */
    public ValueCallback<Uri[]> filePathCallbacks;

    /**
     * ghid and path come from the launching intent and feed every share panel opened by openshare;
     * the page's JSON cannot override them.
     */
    public String ghid;
    public String path;
    public String mLogTag = "WebActivity";

    /**
     * MediaStore entry created for the camera to write into; used as the result whenever the
     * chooser returns no data Uri.
     */
    public Uri photoUri;

    /**
     * 处理选择图片
     * @param webActivity
     */
    public static void launchImageChooser(WebActivity webActivity) {
        // Always goes straight to launchImageCapture, whose chooser offers both gallery pick and
        // camera.
        webActivity.launchImageCapture();
    }



    /**
     * 处理返回结果
     * @param webActivity
     * @param uploadMessage
     * @return
     */
    public static ValueCallback setFilePathCallback(WebActivity webActivity, ValueCallback uploadMessage) {
        // Stores the callback and returns it unchanged, so a caller can assign and use it in one
        // expression; setFileCallback below does the same for the single-Uri callback.
        webActivity.filePathCallbacks = uploadMessage;
        return uploadMessage;
    }

    public static ValueCallback setFileCallback(WebActivity webActivity, ValueCallback uploadMessage) {
        webActivity.fileCallback = uploadMessage;
        return uploadMessage;
    }

    public static String getUrl(WebActivity webActivity) {
        return webActivity.url;
    }

    /**
     * 接受数据
     * @param webActivity
     * @param url
     * @return
     */
    public static String setUrl(WebActivity webActivity, String url) {
        // opennewview uses this to overwrite the current page url before launching a new
        // WebActivity, so later isOwnPage checks in this activity compare against the new url.
        webActivity.url = url;
        return url;
    }

    public static String getTitle(WebActivity webActivity) {
        return webActivity.title;
    }

    public static String setTitle2(WebActivity webActivity, String title) {
        webActivity.title = title;
        return title;
    }

    public static String makeUniqueName(WebActivity webActivity, String prefix) {
        // Delegates to appendTimestamp; ShareTask uses it for the mini-program transaction tag.
        return webActivity.appendTimestamp(prefix);
    }

    public static byte[] bitmapToBytes(Bitmap image, boolean recycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 does not change the output; compression happens
        // before any recycle, while the pixels are still valid.
        image.compress(Bitmap.CompressFormat.PNG, 100, output);

        if (recycle) {
            // After recycling, the caller's bitmap can no longer be drawn or compressed; only the
            // returned bytes remain usable.
            image.recycle();
        }

        byte[] output_byteArray = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream releases nothing, so the catch only satisfies the
            // declared exception.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return output_byteArray;
    }
    private String appendTimestamp(String prefix) {
        // With prefix "miniProgram" the result is that word followed directly by the millisecond
        // clock; a null prefix yields the digits alone.
        if (prefix == null) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return prefix + System.currentTimeMillis();
        }
    }
    /***
     *选择后返回方法
     * @param resultCode 状态标识
     * @param data 数据
     */
    private void handleFilePathResult(int resultCode, Intent data) {
        Log.e("WangJ", "返回调用方法--chooseAbove");
        // On success the media scan runs first so a camera shot shows in the gallery, then the Uri
        // to send back is chosen: a camera result usually carries no intent or no data Uri and
        // falls back to photoUri, while a gallery pick returns its own Uri.
        if (RESULT_OK == resultCode) {  /*选择成功*/

            scanMediaFile();//保存照片
            if (data == null) {//拍照返回时没有数据，使用自定义的地址
                Log.e("WangJ", "自定义结果：" + photoUri.toString());
                Uri[] parmArrayOfUri = new Uri[1];
                // A one-element array, because this callback expects Uri[].
                for (int i = 0; i < 1; i++) {
                    parmArrayOfUri[i] = photoUri;

                }
                filePathCallbacks.onReceiveValue(parmArrayOfUri);

            } else {/*返回原本的！*/
                Uri pictureUri = data.getData();
                if(pictureUri==null){//拍照返回的 intent 也可能没有数据
                    Uri parmArrayOfUri[] = {photoUri};
                    filePathCallbacks.onReceiveValue(parmArrayOfUri);
                }
                else {

                    Uri[] parmArrayOfUri = new Uri[1];
                    for (int i = 0; i < 1; i++) {
                        parmArrayOfUri[i] = pictureUri;
                        Log.e("WangJ", "系统返回URI：" + parmArrayOfUri[i].toString());
                    }
                    filePathCallbacks.onReceiveValue(parmArrayOfUri);
                }
            }
        } else {
            // A cancel still answers the callback with null so the page's pending chooser request
            // is settled and a later one can open.
            filePathCallbacks.onReceiveValue(null);
        }
        // Cleared so the callback is never answered twice and onActivityResult can tell which kind
        // is pending.
        this.filePathCallbacks = null;
    }

    private void handleFileResult(int resultCode, Intent intent) {
        Log.e("WangJ", "返回调用方法--chooseBelow");
        // Same routing as handleFilePathResult but for the single-Uri callback: no intent or no
        // data Uri means the camera wrote to photoUri.
        if (RESULT_OK == resultCode) {
            scanMediaFile();//保存
            if (intent == null) {
                Log.e("WangJ", "自定义结果：" + photoUri.toString());
                fileCallback.onReceiveValue(photoUri);
            } else {
                Uri fileUri = intent.getData();
                if(fileUri==null){
                    fileCallback.onReceiveValue(photoUri);
                }else {
                    Log.e("WangJ", "系统返回URI：" + fileUri.toString());
                    fileCallback.onReceiveValue(fileUri);
                }
            }
        } else {
            // Null on cancel settles the page's request.
            fileCallback.onReceiveValue(null);
        }
        fileCallback = null;
    }


    /**
     * Methods marked JavascriptInterface are callable from page scripts as qyapp.name(...); each
     * takes one string, mostly a JSON object, and malformed or incomplete JSON is logged and
     * otherwise ignored, except in goback, which still finishes.
     */
    @SuppressLint("JavascriptInterface")
    public class JsBridge {
        /**
         * 获取分享内容
         */
        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void openshare(String data) {
            Log.e("openshare执行", "分享 = " + data);


            try {

                // Every key is read with getString, so a missing title, dsp, link or thumb throws
                // and no panel is shown; ghid and path are taken from the activity, not the JSON.
                JSONObject json = new JSONObject(data);
                final String title = json.getString("title");
                final String dsp = json.getString("dsp");
                final String link = json.getString("link");
                final String thumb = json.getString("thumb");
                Log.d("SUNSHUYUAN", "分享" + link);
                showShareDialog(title, dsp, link, thumb, ghid, path);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 关闭当前webView 返回原先的页面
         */
        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void goback(String msg) {
            Log.e("goback执行", "goback = " + msg);
            try {
                JSONObject json = new JSONObject(msg);
                String url = json.getString("url");
                // backAction is read by onRestart of the WebActivity underneath: 0 does nothing, 1
                // reloads its page, 2 loads API_BASE_URL. For example, url "reloadurl" sets 1, so
                // the previous page reloads once this one finishes.
                if (url.equals("back")) {//返回上一级   默认值
                    ApiUrls.backAction =0;
                }else if(url.equals("reloadurl")){//返回上一级并重新加载
                    ApiUrls.backAction =1;
                }
                else if (isOwnPage(WebActivity.this.url, url)) {//只接受本站地址
                    ApiUrls.backAction =2;
                    // Reads the same url key again, so API_BASE_URL becomes the url just checked.
                    ApiUrls.API_BASE_URL = json.getString("url");
                }

                // Finishing in every branch, including the JSON error below, returns control to
                // the activity underneath, whose onRestart acts on backAction.
                finish();

            } catch (JSONException e) {
                e.printStackTrace();
                finish();
            }


        }

        /**
         * 关闭当前webView 跳转到首页
         */
        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void gohome(String msg) {
            Log.e("gohome执行", "gohome = " + msg);
            // Resetting to 0 makes onRestart underneath skip any reload.
            ApiUrls.backAction =0;

            finish();
        }


        /**
         * 打开webView 显示网页内容
         */
        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void opennewview(String msg) {
            String url="";
            String title="";
            try {
                JSONObject json = new JSONObject(msg);
                url = json.getString("url");
                title = json.getString("title");

                // These setters overwrite this activity's own url and title, which the intent then
                // reads back; the new WebActivity gets them as its url and title extras.
                WebActivity.setUrl(WebActivity.this, url);
                WebActivity.setTitle2(WebActivity.this,title);
                Intent intent = new Intent(WebActivity.this, WebActivity.class);
                intent.putExtra("title", WebActivity.getTitle(WebActivity.this));
                intent.putExtra("url", WebActivity.getUrl(WebActivity.this));
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 退出登录 清除cookie
         */
        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void cleanCookie(String msg) {
            Log.e("WebActivity", "cleanCookie 执行 result = " + msg);
            // Logout clears the stored flag, the WebView cookie store and InitApplication's
            // cookies, then returns to MainGalleryActivity; FLAG_ACTIVITY_CLEAR_TOP finishes the
            // activities above an existing instance of it in the task.
            PrefsUtil.put(WebActivity.this, "isLogin", false);
            CookieSyncManager.createInstance(WebActivity.this);
            CookieManager.getInstance().removeAllCookie();
            InitApplication.clearCookies();
            Intent intent = new Intent(WebActivity.this, MainGalleryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        }

        /**
         * 登录成功
         */
        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void login_success(String msg) {
            Log.e("WebActivity", "login_success 执行");
            // The whole message string is stored as the token, unparsed, before isLogin is set to
            // true.
            PrefsUtil.put(WebActivity.this, "token",msg);
            PrefsUtil.put(WebActivity.this, "isLogin", true);
            Intent intent = new Intent(WebActivity.this, MainGalleryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        }

        /**
         * 微信支付
         */
        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void wxPay(String msg) {
            Log.e("微信支付","方法进来了~");
            Log.e("微信支付","数据信息 + wxpay");
            // A new API object is created and registered on every call.
            IWXAPI wxpayApi = WXAPIFactory.createWXAPI(getApplicationContext(),
                    null);
            wxpayApi.registerApp("YOUR_WECHAT_APP_ID");
            String appid="";
            String partnerid="";
            String prepayid="";
            String wxpackage="";
            String noncestr="";
            String timestamp="";
            String sign="";
            try {
                PayReq request = new PayReq();
                JSONObject json = new JSONObject(msg);
                  // The JSON keys map one to one onto PayReq fields, with "package" going to
                  // packageValue; any missing key throws before sendReq, so nothing is sent.
                  appid    = json.getString("appid");
                  partnerid    = json.getString("partnerid");
                  prepayid    = json.getString("prepayid");
                  wxpackage    = json.getString("package");
                  noncestr    = json.getString("noncestr");
                  timestamp    = json.getString("timestamp");
                  sign    = json.getString("sign");

                request.appId			= appid;
                request.partnerId		= partnerid;
                request.prepayId		= prepayid;
                request.packageValue	= wxpackage;
                request.nonceStr		= noncestr;
                request.timeStamp		= timestamp;
                request.sign			= sign;
                wxpayApi.sendReq(request);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("微信支付","错误信息"+e.getMessage());
            }
        }
        /**
         * 支付宝支付
         */
        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void aliPay(String msg) {
            Log.e("WebActivity", "支付宝 js 回调");

            // The order goes through the payOrder field because payRunnable reads it there;
            // PayTask.payV2 waits for the payment to end, so it cannot run on this caller's
            // thread.
            payOrder = msg;
            Thread payThread = new Thread(payRunnable);//用线程去调用客户端进行支付
            payThread.start();

        }


        /**
         * 微信小程序
         */

        @JavascriptInterface
        public void openxcx(String msg) {
            Log.e("JS方法调用", "openxcx执行 = " + msg);
            try {
                // Both path and ghid are required; the launch always targets the release build of
                // the mini program.
                JSONObject json = new JSONObject(msg);
                String path= json.getString("path");//获取路径
                String ghid= json.getString("ghid");//获取原始ID
                IWXAPI wxAPI = WXAPIFactory.createWXAPI(WebActivity.this, "YOUR_WECHAT_APP_ID");

                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = ghid; // 小程序原始id
                req.path = path;  //拉起小程序页面的路径
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
                wxAPI.sendReq(req);

            } catch (JSONException e) {
                Log.e("JS方法调用", "openxcx执行 = " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Set by aliPay and read by payRunnable on its own thread.
     */
    public String payOrder;//订单信息
    /**
     * What code for Alipay results, kept apart from the view codes 5 to 10 below.
     */
    private static final int SDK_PAY_FLAG = 4;

    /**
     * Created with the activity on the UI thread, so handleMessage runs there; other threads post
     * these codes: 4 payment result, 5 show share panel, 6 reload, 7 load API_BASE_URL, 8 hide
     * network error and reload, 9 show network error, 10 hide loading view.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            Log.i(mLogTag, "handleMessage: msg.what="+msg.what);

            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by payV2; PayResult picks out its result entry.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回的信息
                    // An empty result string counts as failure; any other value shows the success
                    // toast.
                    if ("".equals(resultInfo) ) {
                        Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

                case 5:
                    sharePanel.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    webView.reload();//重新加载
                    break;
                case 7:
                    webView.loadUrl(ApiUrls.API_BASE_URL);
                    break;
                case 8:
                    networkErrorLayout.setVisibility(View.GONE);//去除
                    webView.reload();
                    break;
                case 9:
                    networkErrorLayout.setVisibility(View.VISIBLE);//显示无网络
                    break;
                case 10:
                    loadingLayout.setVisibility(View.GONE);//除去加载页面
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs on the thread aliPay starts, then hands the result map to uiHandler so the toast is
     * shown on the UI thread.
     */
    public Runnable payRunnable = new Runnable() {

        @Override
        public void run() {
            PayTask alipay = new PayTask(WebActivity.this);
            Map<String, String> result = alipay.payV2(payOrder, true);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            uiHandler.sendMessage(msg);
        }
    };


    /**
     * Keeps only the resultStatus, result and memo entries of a payV2 map; other keys are ignored
     * and a null map leaves all three null.
     */
    public class PayResult {
        public String resultStatus;
        public String result;
        public String memo;

        public PayResult(Map<String, String> rawResult) {
            if (rawResult == null) {
                return;
            }

            for (String key : rawResult.keySet()) {
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = rawResult.get(key);
                } else if (TextUtils.equals(key, "result")) {
                    result = rawResult.get(key);
                } else if (TextUtils.equals(key, "memo")) {
                    memo = rawResult.get(key);
                }
            }
        }

        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};memo={" + memo
                    + "};result={" + result + "}";
        }

        /**
         * @return the resultStatus
         */
        public String getResultStatus() {
            return resultStatus;
        }

        /**
         * @return the memo
         */
        public String getMemo() {
            return memo;
        }

        /**
         * @return the result
         */
        public String getResult() {
            return result;
        }
    }
    /**
     * Share panel made visible by message 5 and hidden by its cancel button or a tap on the panel
     * itself.
     */
    public RelativeLayout sharePanel;

    /**
     * Shown by message 9 and hidden by message 8; loadingLayout is hidden by message 10 after each
     * page load.
     */
    public RelativeLayout networkErrorLayout;
    public RelativeLayout loadingLayout;
    public RelativeLayout actionBarLayout;

    public TextView closeButton;

    /**
     * Only CONNECTIVITY_ACTION is acted on, although more actions are registered. A mobile, wifi
     * or ethernet connection posts 8 to hide the error view and reload; an available network of
     * any other type returns without a message; no active network posts 9.
     */
    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
                ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connMgr.getActiveNetworkInfo();
                if(info!=null && info.isAvailable()) {
                    int netType = info.getType();
                    String typeName = info.getTypeName();
                    switch (netType) {
                        case ConnectivityManager.TYPE_MOBILE:
                            // These names feed only the log line below.
                            typeName = "4g";
                            break;
                        case ConnectivityManager.TYPE_WIFI:
                            typeName = "wifi";
                            break;
                        case ConnectivityManager.TYPE_ETHERNET:
                            typeName = "网线";
                            break;
                        default:
                            return;
                    }
                    Log.d("THY",typeName);
                    uiHandler.sendEmptyMessage(8);
                } else {
                    Log.d("THY","无网络");
                    uiHandler.sendEmptyMessage(9);
                }
            }

        }
    };
    /**
     * Applies the backAction left by a WebActivity above that finished: 1 reloads this page, 2 or
     * any other nonzero value loads API_BASE_URL. Resetting to 0 afterwards keeps the action from
     * running again on the next restart.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (ApiUrls.backAction!=0) {

            if (ApiUrls.backAction == 1) {
                uiHandler.sendEmptyMessage(6);
            } else {
                uiHandler.sendEmptyMessage(7);
            }
            ApiUrls.backAction = 0;
        }

    }

    /**
     * 初始化的页面
     */
    @Override
    public void initData() {

        // A long press on an image asks before saving; returning true consumes the press, while
        // false for other content leaves it to the WebView's own handling.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
                                                            public boolean onLongClick(View v) {
                                                                final WebView.HitTestResult result = webView.getHitTestResult();
                                                                //区分图片点击，图片长按保存
                                                                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                                                                        result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE){
                                                                    AlertDialog.Builder builder = new AlertDialog.Builder(WebActivity.this);
                                                                    builder.setTitle("提示") .setMessage("您确定保存图片到本地吗？")
                                                                            .setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            // For an image hit result, getExtra holds the image
                                                                            // url; it is read only once the user confirms.
                                                                            final String extra = result.getExtra();
                                                                            Log.e("HeadFragment", " 获取到的图片地址为  ："+extra);
                                                                            // The bitmap is loaded on its own thread, and the
                                                                            // save is then posted back to the UI thread with
                                                                            // runOnUiThread.
                                                                            new Thread(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    // load bitmap
                                                                                    final Bitmap bp = StorageUtils.loadBitmap(WebActivity.this, extra);
                                                                                    runOnUiThread(new Runnable() {
                                                                                        @Override
                                                                                        public void run() {
                                                                                            // save image
                                                                                            StorageUtils.saveImageToGallery(WebActivity.this, bp);
                                                                                        }
                                                                                    });
                                                                                }
                                                                            }) .start();
                                                                        }
                                                                    }) .show();
                                                                    return true;
                                                                }
                                                                return false;
                                                            }
                                                        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void initView() {
        // The intent's url, title, ghid and path are read before the web view is set up, because
        // initWebView loads url and openshare relies on ghid and path.
        img_back = findViewById(R.id.imgBack);
        web_rl = findViewById(R.id.webgen);
        imageLoader=e_2.c(getApplicationContext());
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        ghid = getIntent().getStringExtra("ghid");
        path = getIntent().getStringExtra("path");
        sharePanel=findViewById(R.id.yczt);//分享面板
        haoyou=findViewById(R.id.haoyou);
        quan=findViewById(R.id.quan);
        lianjie=findViewById(R.id.lianjie);

        quxiao = findViewById(R.id.quxiao);//取消

        tv_title=findViewById(R.id.tvTitle);//标题

        networkErrorLayout=findViewById(R.id.duanwang);//断网页面

        loadingLayout=findViewById(R.id.jiazai);//加载页面
        closeButton = findViewById(R.id.tvClose);

        actionBarLayout = findViewById(R.id.actionBarView);//标题栏
        /***
         * 各种监听事件
         */
        bindClickListeners();
        // Paired with unregisterReceiver in onDestroy.
        registerNetworkReceiver();
        initWebView();
        /*标题*/
        if (!TextUtils.isEmpty(title)) {
            // Two titles get the action bar with the matching text; the third title also shows the
            // back button and hides the close button. Any other title leaves the bar as the layout
            // defines it.
            if (title.equals(getString(R.string.text_bqsc)) || title.equals(getString(R.string.text_zfzx))) {
                // The ternary picks whichever of the two resources equals title, so the text set
                // is the title itself.
                tv_title.setText(getString(title.equals(getString(R.string.text_bqsc)) ? R.string.text_bqsc : R.string.text_zfzx));
                actionBarLayout.setVisibility(View.VISIBLE);

            }else if(title.equals(getString(R.string.qy_jjpt))){


                tv_title.setText(title);
                actionBarLayout.setVisibility(View.VISIBLE);
                img_back.setVisibility(View.VISIBLE);

                closeButton.setVisibility(View.GONE);

            }
        }

    }

    private void bindClickListeners() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //取消关闭分享面板
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePanel.setVisibility(View.GONE);
            }
        });
        ///点击整个分享面板关闭分享面板

        sharePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePanel.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver added in initView so it does not outlive the activity.
        unregisterReceiver(networkReceiver);
    }

    /** Whether url is on the host of the page the view was opened with; only such pages stay in a view with qyapp. */
    public static boolean isOwnPage(String pageUrl, String url) {
        // Compares hosts only, ignoring case, scheme, port and path; a url with no host, such as a
        // tel: or relative link, never counts as own. Same host with a different path, or https
        // against http, still returns true.
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
    }

    /** Opens a page of another site outside the app. */
    public static void openOutside(Context context, String url) {
        try {
            // When no app can handle the url, the exception is only logged and nothing opens.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** Asks the user before a page gets the device location. */
    public static void askLocation(Context context, final String origin, final GeolocationPermissions.Callback callback) {
        // One listener serves both buttons: the positive button grants and the negative denies,
        // and retain is false, so the page is asked again next time.
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.invoke(origin, which == DialogInterface.BUTTON_POSITIVE, false);
            }
        };
        new AlertDialog.Builder(context).setTitle("提示").setMessage(origin + " 请求获取您的位置")
                .setNegativeButton("拒绝", answer).setPositiveButton("允许", answer).show();
    }

    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        // Several network-related actions are registered, but onReceive only reacts to
        // CONNECTIVITY_ACTION.
        filter.addAction("android.net.ethernet.ETHERNET_STATE_CHANGED");
        filter.addAction("android.net.ethernet.STATE_CHANGE");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction("android.net.wifi.STATE_CHANGE");
        registerReceiver(networkReceiver,filter);
    }

    private void     initWebView() {

        webView = findViewById(R.id.basewebview);//加载webView

        // All settings and the qyapp bridge are set up before loadUrl, so the first page already
        // sees them.
        webSettings = webView.getSettings();
        //开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);


        //支持javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);//允许加载网络图片

        //不允许混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content mode only exists from API 21, so older devices keep their default.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //支持多窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //自适应大小
        webSettings.setUseWideViewPort(true);
        //缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);
        //添加ua值
        String ua = webSettings.getUserAgentString();
        // The suffix is appended to the stock user agent so pages can tell they run inside this
        // app.
        webSettings.setUserAgentString(ua+"bancang2022_android2.0_20220704");



        JsBridge jsBridge = new JsBridge();
        // Pages call the JsBridge methods through the global qyapp object.
        webView.addJavascriptInterface(jsBridge, "qyapp");

        //背景色
        webView.setBackgroundColor(ContextCompat.getColor(this, R.color.web_view_bg));

        //连接加载
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the loading view after each finished page load.
                uiHandler.sendEmptyMessage(10);
            }

            //所以监听的网址都是只要url发生变化就会走这个方法
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("THY", "地址是：" +  url );
                 // Every branch returns true, so the WebView never navigates on its own: tel links
                 // open the dialer, same-host links load here, and other hosts open in an outside
                 // app.
                 if (url.startsWith("tel:")) {//跳转拨打电话页面
                    Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(call);
                    return true;
                } else if (isOwnPage(WebActivity.this.url, url)) {
                    view.loadUrl(url);
                    return true;
                } else {//其他网站不在带 qyapp 的页面里打开
                    openOutside(WebActivity.this, url);
                    return true;
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Shows the allow or deny dialog; the callback is answered from askLocation's
                // buttons.
                askLocation(WebActivity.this, origin, callback);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }


            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.e("弹窗", "走了这里？");
                // Alert text is shown as a long toast instead of a dialog.
                Toast.makeText(WebActivity.this, message, Toast.LENGTH_LONG).show();
                result.confirm();//手动confirm，否则页面会一直等待
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            // Older platforms call these openFileChooser overloads without @Override; all three
            // end here, store the single-Uri callback and open the chooser.
            private void openFileChooser(ValueCallback<Uri> uploadMsg) {
                Log.e("WangJ", "运行方法 openFileChooser-1");
                setFileCallback(WebActivity.this, uploadMsg);
                launchImageChooser(WebActivity.this);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                Log.e("WangJ", "运行方法 openFileChooser-2 (acceptType: " + acceptType + ")");
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                Log.e("WangJ", "运行方法 openFileChooser-3 (acceptType: " + acceptType + "; capture: " + capture + ")");
                openFileChooser(uploadMsg);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Log.e("WangJ", "运行方法 onShowFileChooser");
                // Returning true tells the WebView the chooser is handled and the callback will be
                // answered from onActivityResult.
                setFilePathCallback(WebActivity.this, filePathCallback);
                launchImageChooser(WebActivity.this);
                return true;
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
            }

        });

    }


    private Bitmap decodeBitmapFromResource(Context context, int resource) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel instead of four and drops alpha, halving the memory of
        // the fallback thumbnail.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        InputStream in = context.getResources().openRawResource(resource);
        // decodeStream returns null if the resource cannot be decoded; the stream is closed
        // afterwards in both cases.
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    private Bitmap loadBitmapFromUrl(String url) {
        Bitmap bitmap = null;

        // Any IOException leaves bitmap null, and data that is not an image also makes
        // decodeStream return null. This runs on the caller's thread, which from openshare is the
        // bridge's thread.
        try {
            URL picUrl = new URL(url);
            URLConnection conn = picUrl.openConnection();
            conn.connect();
            InputStream in = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch(IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

        /**
         * 分享图文链接
         * @param title 分享的标题
         * @param description 分享的描述
         * @param url  需要分享的路径
         * @param thumb 缩略图地址
         * @param ghid 小程序原始id
         * @param path 小程序页面路径
         */
    public void showShareDialog(final String title, final String description, final String url, final String thumb,final String ghid,final String path) {


        // Message 5 shows the panel on the UI thread while the thumbnail loads here: a non-empty
        // thumb url is downloaded, otherwise the app icon resource is used. The three buttons'
        // listeners are replaced on each call, so the panel always shares the latest data.
        Log.d("SUNSHUYUAN", "jinru");
        uiHandler.sendEmptyMessage(5);
        final Bitmap thumbnail;
        if (!TextUtils.isEmpty(thumb)) {
            thumbnail =loadBitmapFromUrl(thumb);
        }else {
            thumbnail = decodeBitmapFromResource(getApplicationContext(), R.mipmap.apptubiao);
        }

        haoyou.setOnClickListener(new ShareClickListener(this, ghid,url,title, description,thumbnail,path));
        quan.setOnClickListener(new TimelineClickListener(this, url,title, description,thumbnail));

        lianjie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Only the url is copied, not the title or description.
                cmb.setPrimaryClip(ClipData.newPlainText("Label",url));
                Toast.makeText(getApplicationContext(),"已复制到粘贴板", Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void scanMediaFile() {
        // Asks the media scanner to index photoUri so a camera shot appears in the gallery.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(photoUri);
        sendBroadcast(mediaScanIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
/***
 * data是返回的数据
 */
        Log.e("data数据", data+"");

        // Only results for fileChooserRequestCode are handled; fileCallback wins if both are set,
        // and with neither pending an error toast is shown.
        if(requestCode == fileChooserRequestCode) {

            if (fileCallback != null) {
                handleFileResult(resultCode, data);
            }else if (filePathCallbacks != null) {
                handleFilePathResult(resultCode, data);
            }else {
                Toast.makeText(this, "发生错误", Toast.LENGTH_SHORT).show();
            }

        }
    }

    private void launchImageCapture() {
        // Creates an empty MediaStore image titled with the formatted current time and keeps its
        // Uri in photoUri, which EXTRA_OUTPUT tells the camera to write to.
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        Date date = new Date();
        String timestamp = dateFormat.format(date);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, timestamp);
        photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

        Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent chooserIntent = Intent.createChooser(i, "Image Chooser");
        // The chooser lists gallery pickers for ACTION_PICK and adds the camera intent as an extra
        // option through EXTRA_INITIAL_INTENTS.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
        startActivityForResult(chooserIntent, fileChooserRequestCode);//打开intent
    }
    @Override
    public void onBackPressed() {
        // Back walks the page history first and only finishes when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }

    }
}
