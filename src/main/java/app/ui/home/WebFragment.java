/*
 * Shows one web page in a WebView inside MainGalleryActivity and links it to native features:
 * payments, login state, tab switching, image upload and image saving. Page scripts call JsBridge
 * through the name qyapp. Those calls run off the main thread, so WebView and view changes go
 * through handler messages or runOnUiThread. newInstance must supply the url and index arguments
 * that initView reads before it registers the EventBus subscriber and network receiver and
 * configures the WebView. File inputs open openImageChooser, and onActivityResult hands the picked
 * or captured image to whichever WebView callback is waiting.
 */
package app.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alipay.sdk.app.PayTask;
import com.draromex.bancang.InitApplication;
import com.draromex.bancang.MainGalleryActivity;
import com.draromex.bancang.R;
import com.draromex.bancang.WebActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.base.BaseFragment;
import app.config.ApiUrls;
import app.event.MessageEvent;
import app.util.LogUtils;
import app.util.PrefsUtil;
import app.util.StorageUtils;

import lib.web.view.support.WebViewSupport;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class WebFragment extends BaseFragment {
    public WebView webView;
    public WebSettings webSettings;
    public RelativeLayout offlineLayout;
    public RelativeLayout loadingLayout;
    /**
     * Start page from the "url" argument. It is also the reference page for the own-page checks in
     * shouldOverrideUrlLoading and JsBridge.goback, and it is what message 1 loads again.
     */
    public String url = "";
    public int index;
    /**
     * Order string passed from JsBridge.aliPay to payRunnable. It is written before the payment
     * thread starts, so each thread pays the order set by its own call.
     */
    public String payOrder;
    public MainGalleryActivity galleryActivity;
    public static WebFragment instance;
    /**
     * MediaStore entry created by openImageChooser for the camera to write into. It is reused as
     * the result when the chooser returns no Uri, and it is the file that scanMediaFile announces.
     */
    public Uri cameraImageUri;
    /**
     * Request code that ties the chooser started in openImageChooser to the matching branch of
     * onActivityResult.
     */
    public int fileChooserRequestCode = 1234;
    /**
     * Pending callback from the older openFileChooser path, which takes one Uri; filePathCallback
     * is the onShowFileChooser form, which takes an array. Each is set when a chooser opens and
     * nulled once answered, so onActivityResult can tell which one is waiting.
     */
    public ValueCallback<Uri> uploadMessage;
    public ValueCallback<Uri[]> filePathCallback;

    /**
     * Long-pressing an image offers to save it. The hit-test result is captured first; after
     * confirmation, the bitmap is loaded on a new thread and saved to the gallery back on the UI
     * thread. Returning false for other targets leaves the WebView's default long-press handling
     * in place.
     */
    @Override
    public void initListener() {
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                final WebView.HitTestResult result = webView.getHitTestResult();
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle("提示")
                            .setMessage("您确定保存图片到本地吗？")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    final String extra = result.getExtra();
                                    Log.e("HeadFragment", " 获取到的图片地址为  ：" + extra);
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            final Bitmap bitmap = StorageUtils.loadBitmap(getActivity(), extra);
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    StorageUtils.saveImageToGallery(getActivity(), bitmap);
                                                }
                                            });
                                        }
                                    }).start();
                                }
                            }).show();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Main-looper handler that carries WebView and overlay changes requested from the JS bridge,
     * the payment thread, the receiver and the page client. Codes: 1 loads url, 2 loads
     * pendingUrl, 4 shows the payment result, 8 means the network is back, 9 means it is lost, 10
     * means a page finished. Other codes do nothing.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            System.out.println(".handleMessage msg.what=" + msg.what);
            switch (msg.what) {
                case 1:
                    Log.d("PageLoad", "url + " + url);
                    webView.loadUrl(url);
                    break;
                case 2:
                    webView.loadUrl(pendingUrl);
                    break;
                case 4:
                    // msg.obj is the map returned by payV2 in payRunnable. The toast depends only
                    // on the result field: the empty string shows the failure text, and any other
                    // value, null included, shows the success text.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    String resultStatus = payResult.getResult();
                    if ("".equals(resultStatus)) {
                        Toast.makeText(getContext(), "支付失败", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), "支付成功", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 8:
                    // The connection is back, so the offline overlay is hidden and the page is
                    // reloaded, which fetches again a page that failed while offline.
                    offlineLayout.setVisibility(View.GONE);
                    webView.reload();
                    break;
                case 9:
                    offlineLayout.setVisibility(View.VISIBLE);
                    break;
                case 10:
                    loadingLayout.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Runs on the thread started by JsBridge.aliPay. The map from payV2 goes to the main thread as
     * message 4 instead of touching views here.
     */
    public Runnable payRunnable = new Runnable() {
        @Override
        public void run() {
            PayTask alipay = new PayTask(getActivity());
            Map<String, String> result = alipay.payV2(payOrder, true);
            Message msg = new Message();
            msg.what = 4;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    };


    /**
     * Acts only on CONNECTIVITY_ACTION; the other actions in registerNetworkReceiver's filter
     * reach it without effect. A broadcast that arrives while the fragment has no activity is
     * ignored.
     */
    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Activity activity = getActivity();
                if (activity != null) {
                    ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(
                            Context.CONNECTIVITY_SERVICE);

                    if (manager != null) {
                        NetworkInfo info = manager.getActiveNetworkInfo();

                        // An available mobile, Wi-Fi or Ethernet network sends message 8. Any
                        // other available type returns without a message, so the overlay stays as
                        // it is. A missing manager or no usable network falls through to message
                        // 9.
                        if (info != null && info.isAvailable()) {
                            int netType = info.getType();
                            info.getTypeName();
                            String result = "";
                            switch (netType) {
                                case ConnectivityManager.TYPE_MOBILE:
                                    result = "4g";
                                    break;
                                case ConnectivityManager.TYPE_WIFI:
                                    result = "wifi";
                                    break;
                                case ConnectivityManager.TYPE_ETHERNET:
                                    result = "网线";
                                    break;
                                default:
                                    return;
                            }
                            Log.d("NetState", result);
                            handler.sendEmptyMessage(8);
                            return;
                        }
                    }

                    Log.d("NetState", "无网络");
                    handler.sendEmptyMessage(9);
                }
            }
        }

    };

    @Override
    public void initData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.web_fragment;
    }

    /**
     * Needs the bundle built by newInstance. Views must be found before initWebView configures
     * webView. The receiver registered here is released in onDestroyView, while the EventBus
     * registration lasts until onDestroy.
     */
    @Override
    public void initView(View root) {
        Bundle bundle = getArguments();
        url = bundle.getString("url");
        index = bundle.getInt("index");

        EventBus.getDefault().register(this);
        root.setClickable(true);
        galleryActivity = (MainGalleryActivity) getActivity();
        offlineLayout = root.findViewById(R.id.duanwang);
        loadingLayout = root.findViewById(R.id.jiazai);
        webView = root.findViewById(R.id.mywebview);
        WebViewSupport.setup(webView);
        registerNetworkReceiver();
        initWebView();
    }


    /**
     * Called on the main thread for each posted MessageEvent. The type "pay_sta" steps the WebView
     * back one page when it has history; every other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getType().equals("pay_sta")) {
            if (webView.canGoBack()){
                webView.goBack();
            }
        }
    }

    /**
     * Stores url and index as fragment arguments, which survive fragment re-creation and are read
     * back in initView.
     */
    public static Fragment newInstance(String url, int index) {
        Fragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered check skips unregistering when initView never registered this instance.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registerNetworkReceiver in initView, so the receiver lives only as long as
        // the view.
        getActivity().unregisterReceiver(networkReceiver);
    }

    /**
     * Returns true only when it moved back in page history. It returns false when there is no
     * webView or no history, and in that case nothing was done.
     */
    public boolean goBackInWebView() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Callable from the JS bridge thread: the url is stored first, and then message 2 makes the
     * main thread load it.
     */
    public void onNewPageRequested(String newUrl) {
        pendingUrl = newUrl;
        handler.sendEmptyMessage(2);
    }

    /**
     * Reads the three known keys from the payV2 map. Other keys are skipped, and a null map leaves
     * every field null.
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


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("data数据", data + "");
        // Only results for fileChooserRequestCode are handled. The single-Uri callback is checked
        // first, and the error toast appears when neither callback is pending.
        if (requestCode == fileChooserRequestCode) {
            if (uploadMessage != null) {
                handleUploadResult(resultCode, data);
            } else if (filePathCallback != null) {
                handleFilePathResult(resultCode, data);
            } else {
                Toast.makeText(getActivity(), "发生错误", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Completes the single-Uri callback. On success the camera file is scanned, then the picked
     * Uri is returned, or cameraImageUri when the intent or its Uri is missing, as after a camera
     * capture written through EXTRA_OUTPUT. A cancel returns null. Clearing the field afterwards
     * sends later results to the other branch or to the error toast.
     */
    private void handleUploadResult(int resultCode, Intent data) {
        Log.e("FileChooser", "返回调用方法--chooseBelow");
        if (Activity.RESULT_OK == resultCode) {
            scanMediaFile();
            if (data == null) {
                Log.e("FileChooser", "自定义结果：" + cameraImageUri.toString());
                uploadMessage.onReceiveValue(cameraImageUri);
            } else {
                Uri result = data.getData();
                if (result != null) {
                    Log.e("FileChooser", "系统返回URI：" + result.toString());
                    uploadMessage.onReceiveValue(result);
                } else {//拍照返回的 intent 也可能没有数据
                    uploadMessage.onReceiveValue(cameraImageUri);
                }
            }
        } else {
            uploadMessage.onReceiveValue(null);
        }
        uploadMessage = null;
    }

    /**
     * Same flow for the array callback from onShowFileChooser. Each success path passes a
     * one-element array holding either the picked Uri or cameraImageUri.
     */
    private void handleFilePathResult(int resultCode, Intent data) {
        Log.e("FileChooser", "返回调用方法--chooseAbove");
        if (Activity.RESULT_OK == resultCode) {
            scanMediaFile();
            if (data == null) {
                Log.e("FileChooser", "自定义结果：" + cameraImageUri.toString());
                filePathCallback.onReceiveValue(new Uri[]{cameraImageUri});
            } else {
                Uri result = data.getData();
                if (result != null) {
                    Uri[] results = new Uri[]{result};
                    for (int i = 0; i < results.length; i++) {
                        Log.e("FileChooser", "系统返回URI：" + results[i].toString());
                    }
                    filePathCallback.onReceiveValue(results);
                } else {//拍照返回的 intent 也可能没有数据
                    filePathCallback.onReceiveValue(new Uri[]{cameraImageUri});
                }
            }
        } else {
            // A null array tells the WebView the chooser was cancelled, so the page's file input
            // stays empty.
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = null;
    }

    private void scanMediaFile() {
        // Asks the media scanner to index cameraImageUri so a new photo appears in the gallery. It
        // runs on every successful result, including when the file came from the picker.
        Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        mediaScanIntent.setData(cameraImageUri);
        getActivity().sendBroadcast(mediaScanIntent);
    }

    private void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.ethernet.ETHERNET_STATE_CHANGED");//* 以太网 网络状态发生变化。
        intentFilter.addAction("android.net.ethernet.STATE_CHANGE");//* 以太网 网络连接状态发生改变。
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");//* 网络连接状态发生改变。
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");//* WIFI 开关状态发生改变。
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");//* Wifi 网络状态变化。
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");//* Wifi 网络连接状态变化。
        getActivity().registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * JS bridge methods do not run on the main thread, so the switch to the home tab is posted to
     * it.
     */
    private void returnHome() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                galleryActivity.showHome();
            }
        });
    }

    /**
     * 初始化webview参数
     */
    private void initWebView() {
        // Settings are applied before the start page loads: JavaScript and DOM storage are on,
        // there is no cache so each load goes to the network, the wide viewport is fitted to the
        // screen, and file and content access are allowed.
        webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        //不允许https页面加载http内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//允许其打开新窗口就可以了。
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);

        // 修改User-Agent字符串 (保留原有UA并追加自定义标识)
        String userAgent = webSettings.getUserAgentString();
        // The suffix is appended to the default user agent so that served pages can recognise the
        // app.
        userAgent += "bancang2022_android2.0_20220704";
        webSettings.setUserAgentString(userAgent);

        //js交互
        JsBridge mJSBridge = new JsBridge();
        // Pages reach JsBridge as window.qyapp; for example, qyapp.gohome("") calls gohome.
        webView.addJavascriptInterface(mJSBridge, "qyapp");

        webView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.web_view_bg));
        webView.loadUrl(url);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Location requests from a page are handed to WebActivity.askLocation together
                // with their origin and callback.
                WebActivity.askLocation(getActivity(), origin, callback);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.e("弹窗", "走了这里？");
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            // 顶部标题
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            // 页面图标
            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }

            // Android > 4.1.1 调用这个方法
            //上传图片操作
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // The openFileChooser overloads carry no @Override because older WebView versions
                // call them by name. Both lead into the one-argument form, which stores the
                // single-Uri callback before opening the chooser.
                Log.e("FileChooser", "运行方法 openFileChooser-3 (acceptType: " + acceptType + "; capture: " + capture + ")");
                openFileChooser(uploadMsg);
            }

            // 3.0 + 调用这个方法
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                Log.e("FileChooser", "运行方法 openFileChooser-2 (acceptType: " + acceptType + ")");
                openFileChooser(uploadMsg);
            }

            // 3.0 初始化
            private void openFileChooser(ValueCallback<Uri> uploadMsg) {
                Log.e("FileChooser", "运行方法 openFileChooser-1");
                uploadMessage = uploadMsg;
                openImageChooser();
            }

            //above Lollipop(5.0) 选择上传文件后回调
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Log.e("FileChooser", "运行方法 onShowFileChooser");
                // The callback is kept in the fragment field for onActivityResult. Returning true
                // tells the WebView the chooser is handled here, so the callback must later
                // receive a value.
                WebFragment.this.filePathCallback = filePathCallback;
                openImageChooser();
                return true;
            }

        });


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Message 10 hides the loading overlay once any page in this view finishes.
                WebFragment.this.handler.sendEmptyMessage(10);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // 处理电话链接
                if (url.startsWith("tel:")) {
                    // Every navigation is handled here and true is returned, so the WebView never
                    // loads on its own. tel: links open the dialer, pages accepted by isOwnPage
                    // against the start url load in this view, and anything else goes to
                    // WebActivity.openOutside.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                } else if (WebActivity.isOwnPage(WebFragment.this.url, url)) {
                    view.loadUrl(url);
                } else {
                    // 其他网站不在带 qyapp 的页面里打开
                    WebActivity.openOutside(getActivity(), url);
                }
                return true;
            }
        });
    }

    public void loadPage() {
        // Loads the start url again through message 1, so this can be called from any thread.
        handler.sendEmptyMessage(1);
    }

    /**
     * Target of the next message 2; it is set only by onNewPageRequested.
     */
    public String pendingUrl;

    /**
     * Methods that JavaScript calls through the name "qyapp". They run on a WebView thread, not
     * the main thread, so any view work is posted to the UI thread or sent to the handler.
     */
    @SuppressLint("JavascriptInterface")
    public class JsBridge {
        /// goBack
        @JavascriptInterface //安卓4.2才加入，此方法可以被JS调用，请留意
        @SuppressLint("JavascriptInterface")
        public void goback(String args) {
            // Expects JSON with a url key. "back" returns home, "reloadurl" sets
            // ApiUrls.backAction to 1, and an own page sets it to 2, becomes the API base url and
            // is loaded; other urls are ignored. Example: {"url":"back"} calls returnHome, while a
            // non-JSON argument or one without url lands in the catch and steps the WebView back.
            LogUtils.log("HeadFragment.goback执行", "goback = " + args);
            try {
                JSONObject jsStr = new JSONObject(args);
                String newUrl = jsStr.getString("url");
                if (jsStr.getString("url").equals("back")) {
                    returnHome(); // 调用Activity中的返回首页方法
                } else if (jsStr.getString("url").equals("reloadurl")) {
                    ApiUrls.backAction = 1;
                } else if (WebActivity.isOwnPage(url, newUrl)) {
                    ApiUrls.backAction = 2;
                    // 更新API基础URL
                    ApiUrls.API_BASE_URL = newUrl;
                    onNewPageRequested(newUrl);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("HeadFragment.goback执行", "goback = " + e.getMessage());
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        goBackInWebView();
                    }
                });
            }
        }

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void gohome(String args) {
            LogUtils.log("HeadFragment.gohome执行", "gohome = " + args);
            returnHome();
        }

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void login_success(String data) {
            LogUtils.log("HeadFragment", "login_success 执行");
            ///保存数据
            PrefsUtil.put(getActivity(), "token", data);
            PrefsUtil.put(getActivity(), "isLogin", true);
            Intent intent = new Intent(getActivity(), MainGalleryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void cleanCookie(String data) {
            LogUtils.log("HeadFragment", "cleanCookie 执行 result = " + data);
            // Logs out: clears the flag, removes cookies from both the WebView store and the
            // application's own store, then reopens MainGalleryActivity.
            PrefsUtil.put(getActivity(), "isLogin", false);
            CookieSyncManager.createInstance(getActivity());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            InitApplication.clearCookies();
            Intent intent = new Intent(getActivity(), MainGalleryActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void wxPay(String data) {
            Log.e("HeadFragment", "微信支付执行");
            // The JSON argument supplies every PayReq field. A missing key throws before sendReq,
            // so no request is sent and only the error is logged.
            IWXAPI api = WXAPIFactory.createWXAPI(getContext(), null);
            api.registerApp("YOUR_WX_APP_ID");
            PayReq req = new PayReq();
            try {
                JSONObject jsStr = new JSONObject(data);
                String appId = jsStr.getString("appid"); //应用(服务号)ID
                String partnerId = jsStr.getString("partnerid");
                String prepayId = jsStr.getString("prepayid");
                String packageValue = jsStr.getString("package");
                String nonceStr = jsStr.getString("noncestr");
                String timeStamp = jsStr.getString("timestamp");
                String sign = jsStr.getString("sign");

                req.appId = appId;
                req.partnerId = partnerId;
                req.prepayId = prepayId;
                req.packageValue = packageValue;
                req.nonceStr = nonceStr;
                req.timeStamp = timeStamp;
                req.sign = sign;

                api.sendReq(req);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("HeadFragment.微信支付", "错误信息" + e.getMessage());
            }
        }

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void aliPay(String data) {
            Log.e("HeadFragment", "支付宝 js 回调");
            // Stores the order string for payRunnable and starts a new thread for each call. The
            // outcome comes back as handler message 4.
            payOrder = data;
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void gotab1(final String args) {
            LogUtils.log("HeadFragment.gotab1 执行", "index = " + args);
            // args is only logged; the tab switch is posted to the main thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    galleryActivity.showFirstTab();
                }
            });

        }

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void gotab2(final String args) {
            LogUtils.log("HeadFragment.gotab2 执行", "index = " + args);
            // Same as gotab1, but for the second tab.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    galleryActivity.showSecondTab();
                }
            });
        }

        //ＪＳ调用打开小程序
        @JavascriptInterface
        public void openxcx(String data) {
            Log.e("JS方法调用", "openxcx执行 = " + data);
            try {
                // Reads path and ghid from the JSON and launches that mini program in its release
                // build. A missing key skips the launch.
                String ID = "YOUR_WX_APP_ID";
                JSONObject jsStr = new JSONObject(data);
                String pagePath = jsStr.getString("path");
                String userName = jsStr.getString("ghid");

                IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), ID);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = userName; // 小程序原始id
                req.path = pagePath;  //拉起小程序页面
                //可选打开 开发版，体验版和正式版
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                api.sendReq(req);

            } catch (JSONException e) {
                Log.e("JS方法调用", "openxcx执行 = " + e.getMessage());
                e.printStackTrace();
            }
        }

        //ＪＳ调用打开新页面
        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void opennewview(String data) {
            Log.e("Fragment.opennewview执行", "opennewview = " + data);
            try {
                // Opens url with its title in a new WebActivity. The ghid and path extras are
                // fixed, not taken from the page. A missing url or title key leaves nothing
                // opened.
                JSONObject jsStr = new JSONObject(data);
                String url = jsStr.getString("url");
                String title = jsStr.getString("title");

                Intent intent = new Intent(getContext(), WebActivity.class);
                //封装数据
                intent.putExtra("url", url);
                intent.putExtra("title", title);
                intent.putExtra("ghid", "YOUR_MINI_PROGRAM_GHID"); //GH原始ID
                intent.putExtra("path", "/pages/index/index"); //小程序页面path
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void openshare(String data) {
            try {
                JSONObject jsStr = new JSONObject(data);

                jsStr.getString("title");
                jsStr.getString("dsp");
                jsStr.getString("link");
                jsStr.getString("thumb");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 弹出选择器：拍照或从相册选取图片
    private void openImageChooser() {
        // Builds one chooser with the gallery pick as the main intent and the camera capture added
        // through EXTRA_INITIAL_INTENTS. An empty MediaStore image titled with a
        // yyyy_MM_dd_HH_mm_ss timestamp is inserted first and passed as EXTRA_OUTPUT, so the
        // camera writes there and the result handlers can fall back to cameraImageUri.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String title = sdf.format(new Date());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        cameraImageUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        Intent contentSelectionIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent chooserIntent = Intent.createChooser(contentSelectionIntent, "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{takePictureIntent});
        // The request code routes the answer to onActivityResult, which completes whichever
        // callback stored itself before this call.
        startActivityForResult(chooserIntent, fileChooserRequestCode);
    }

}
