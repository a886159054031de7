/*
 * Hosts an H5 page in an X5 web view and exposes this activity to page script as "androidSpeed",
 * so the page can proxy HTTP calls, report analytics events, request ads, navigate and close the
 * screen. Results go back to the page by loading "javascript:" URLs on the UI thread through
 * callJsMethod. Ad requests register the activity with EventBus and record what is pending in
 * jsAdBean, jsAdPaBean or isWatchVideoFromH5. onAdClosed then answers each pending request, clears
 * it and unregisters. File picks requested by the page wait in mUploadFile or mUploadFiles until
 * onActivityResult delivers them.
 */
package com.sylelix.commercial.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sylelix.lib.base.router.BaseRouterTable;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.sylelix.commercial.export.bean.JsAdPaBean;
import com.sylelix.lib.api.ApiServices;
import com.sylelix.lib.api.SMApiTools;
import com.sylelix.lib.api.Urls;
import com.sylelix.lib.arouter.BaseRouterService;
import com.sylelix.lib.base.BaseActivity;
import com.sylelix.lib.base.R;
import com.sylelix.lib.base.bean.JsAdBean;
import com.sylelix.lib.base.bean.JsJumpBean;
import com.sylelix.lib.base.bean.JsRequestBean;
import com.sylelix.lib.base.bean.WebReportBean;
import com.sylelix.lib.base.bean.ad.AdSolt;
import com.sylelix.lib.base.router.BaseServiceUtil;
import com.sylelix.lib.bi.CountUtil;
import com.sylelix.lib.event.OnAdCloseEvent;
import com.sylelix.lib.event.OnAdErrorEvent;
import com.sylelix.lib.utils.AdKsUtils;
import com.sylelix.lib.utils.JsonUtil;
import com.sylelix.lib.utils.StringUtils;
import com.sylelix.lib.widget.ToolbarWidget;
import com.sylelix.lib.widget.X5WebView;
import com.jk.retrofit.api.ApiCreateServices;
import com.jk.retrofit.api.OnHttpResponseListener;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import me.jessyan.autosize.utils.ScreenUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务中心
 */
@Route(path = BaseRouterTable.ROUTER_PATH_TASK_WEB)
public class BaseTaskWebActivity extends BaseActivity {
    /**
     * Callback for the single-Uri openFileChooser variants; it is stored when the page asks for a
     * file and set back to null once onActivityResult answers it.
     */
    private ValueCallback<Uri> mUploadFile;
    /**
     * Callback for onShowFileChooser, which expects an array; it is stored and answered the same
     * way as mUploadFile.
     */
    private ValueCallback<Uri[]> mUploadFiles;
    protected X5WebView mWebView;
    /**
     * Read from the "key_is_show_title" extra; when true, initView shows the toolbar with a title
     * and a back arrow.
     */
    private boolean mIsNeedShowTitle = false;

    /**
     * Replaced in onCreate by the "key_h5_url" extra and loaded as is, so it becomes null if that
     * extra is absent.
     */
    protected String mUrl = "";

    /**
     * Set by playAd; while non-null, the next ad close calls its callback with no argument.
     */
    protected JsAdBean jsAdBean;
    /**
     * Set by showNativeAd; its callback gets no argument when the dialog closes and
     * 'video_finished' when a video ad closes.
     */
    protected JsAdPaBean jsAdPaBean;
    /**
     * Set by playVideoAd so that onAdClosed knows to call the page's playADCallback.
     */
    protected boolean isWatchVideoFromH5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        mIsNeedShowTitle = getIntent().getBooleanExtra("key_is_show_title",false);
        mUrl = getIntent().getStringExtra("key_h5_url");
        // initView must run first, because registerJsInterface and loadUrl both dereference
        // mWebView.
        initView();
        registerJsInterface();
        loadUrl();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate.
        notificationRefresh();
    }

    /**
     * 通知H5刷新
     * */
    public void notificationRefresh(){
        try {
            // Posted through runOnUiThread so callers on any thread can use it; any exception is
            // swallowed.
            runOnUiThread(()->{
                if (mWebView != null){
                    mWebView.loadUrl("javascript:refreshCallBack()");
                }
            });
        }catch (Exception e){

        }
    }

    private void registerJsInterface(){
        // Each public method below that is annotated with @JavascriptInterface becomes callable
        // from page script as androidSpeed.methodName(...).
        mWebView.addJavascriptInterface(this, "androidSpeed");
    }

    protected void loadUrl(){
        mWebView.loadUrl(mUrl);
    }

    private void initView() {
        mWebView = findViewById(R.id.x5_web_view);
        ToolbarWidget toolbar = findViewById(R.id.tool_bar);
        if (mIsNeedShowTitle){
            String title = getIntent().getStringExtra("key_h5_title");
            toolbar.setVisibility(View.VISIBLE);
            setSupportActionBar(toolbar);
            // A missing or empty title gives an empty action bar title rather than null.
            getSupportActionBar().setTitle(TextUtils.isEmpty(title) ? "" : title);
            toolbar.setTitleColor(getResources().getColor(android.R.color.black));
            toolbar.setNavigationIcon(R.mipmap.common_back_black_icon);
            toolbar.setNavigationListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // With the toolbar shown, ImmersionBar fits it under a white status bar with dark
            // icons; otherwise the page draws under a transparent status bar.
            ImmersionBar.with(this).titleBar(toolbar).navigationBarEnable(false).statusBarDarkFont(true).barColor(R.color.white).init();
        }else{
            ImmersionBar.with(this).navigationBarEnable(false).statusBarDarkFont(true).statusBarColor(R.color.transparent).init();
        }

        // All four chooser hooks store their callback and open the same system picker;
        // onActivityResult later answers whichever callback is set.
        mWebView.setWebChromeClient(new WebChromeClient(){
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                mUploadFile = valueCallback;
                openFileChooseProcess();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                mUploadFile = valueCallback;
                openFileChooseProcess();
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                mUploadFile = valueCallback;
                openFileChooseProcess();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams ) {
                mUploadFiles = filePathCallback;
                openFileChooseProcess();
                // Returning true takes ownership of filePathCallback, which onActivityResult
                // answers later.
                return true;
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                // A certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

        });
    }

    /**
     * Any MIME type is accepted, limited to openable content; request code 0 is the only code
     * onActivityResult handles.
     */
    private void openFileChooseProcess() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(
                Intent.createChooser(intent, "test"),
                0);
    }

    /**
     * Expects JSON such as {"url":"/x","method":"get","callback":"cb","params":{"a":"1"}}. url,
     * method and callback are required, so if one is missing getString throws and the call is
     * dropped after the stack trace is printed.
     */
    @JavascriptInterface
    public void requestApi(String json){
        if (TextUtils.isEmpty(json)){
            return;
        }
        try {
            JSONObject requestJson = new JSONObject(json);
            final String url = requestJson.getString("url");
            final String method = requestJson.getString("method");
            final String callback = requestJson.getString("callback");
            HashMap<String,String> params = new HashMap<>();

            if (requestJson.has("params")){
                JSONObject paramsJson = requestJson.getJSONObject("params");
                Iterator it = paramsJson.keys();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    // Values are read with getString, so a number such as 5 is sent as the text
                    // "5".
                    String value = paramsJson.getString(key);
                    params.put(key,value);
                }
            }

            JsRequestBean bean = new JsRequestBean();
            bean.url = url;
            bean.method = method;
            bean.callback = callback;
            bean.params = params;
            request(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds javascript:callMethod(data) with data inserted raw, so callers pass JSON text or an
     * already quoted literal.
     */
    public void callJsMethod(final String callMethod, final String data){
        if (mWebView != null){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:"+callMethod+"(" + data + ")");
                }
            });
        }
    }

    public void callJsMethod(final String callMethod){
        if (mWebView != null){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:"+callMethod+"()");
                }
            });
        }
    }

    /**
     * Picks one of four ApiServices calls from the method, compared without regard to case, and
     * from whether params is empty. The path is appended to Urls.getEnvironmentUrl(). A method
     * other than get or post sends nothing and never calls the callback.
     */
    public void request(final JsRequestBean jsRequestBean){
        OnHttpResponseListener<ResponseBody> listener = new OnHttpResponseListener<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody data) {
                try {
                    // The raw body text goes to the page callback unchanged; if reading it throws
                    // IOException, the callback is not called.
                    BaseTaskWebActivity.this.callJsMethod(jsRequestBean.callback,data.string());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String reason) {
                // Failures reach the same callback with the text that JsonUtil.joinJsStr builds
                // from the code and the reason.
                BaseTaskWebActivity.this.callJsMethod(jsRequestBean.callback,JsonUtil.joinJsStr(code,null,reason));
            }
        };

        // For example, method "GET" with an empty params map uses queryWithOutParame on the base
        // URL plus url.
        if (METHOD_GET.equalsIgnoreCase(jsRequestBean.method)){
            if (jsRequestBean.params.size() == 0){
                SMApiTools.requestWithOriginResponse(ApiCreateServices.create(ApiServices.class).queryWithOutParame(Urls.getEnvironmentUrl()+ jsRequestBean.url), listener);
            }else {
                SMApiTools.requestWithOriginResponse(ApiCreateServices.create(ApiServices.class).queryWithParame(Urls.getEnvironmentUrl()+ jsRequestBean.url, jsRequestBean.params), listener);
            }
        }else if(METHOD_POST.equalsIgnoreCase(jsRequestBean.method)){
            if (jsRequestBean.params.size() == 0){
                SMApiTools.requestWithOriginResponse(ApiCreateServices.create(ApiServices.class).post(Urls.getEnvironmentUrl()+ jsRequestBean.url ), listener);
            }else {
                SMApiTools.requestWithOriginResponse(ApiCreateServices.create(ApiServices.class).post(Urls.getEnvironmentUrl()+ jsRequestBean.url, jsRequestBean.params), listener);
            }
        }
    }

    private static final String METHOD_GET = "get";
    private static final String METHOD_POST = "post";
    @JavascriptInterface
    public void deviceStatusBarHeight(String callBackMethod){
        final int statusBarHeight = ScreenUtils.getStatusBarHeight();
        // The JSON is passed wrapped in single quotes, so the page receives a string it must
        // parse, for example cb('{"statusBarHeight":72}').
        final String statusBarJsonStr = String.format("{\"statusBarHeight\":%d}",statusBarHeight);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String url = callBackMethod+"('"+statusBarJsonStr+"')";
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:"+url);
                }
            }
        });
    }

    @JavascriptInterface
    public void closeWindow() {
        // Goes back in the web history when possible and closes the activity only when there is no
        // earlier page.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * JS调用 H5使用BI打点统计时使用 @{@link com.sylelix.lib.bi.CountUtil}
     * @param json json字串
     * */
    @JavascriptInterface
    public void uploadTrackEvent(String json) {
        if (TextUtils.isEmpty(json)){
            return;
        }

        try {
            // pageNo and eventId arrive as strings and are converted by StringUtils.parseInt.
            WebReportBean report = new Gson().fromJson(json, WebReportBean.class);
            int platformId = StringUtils.parseInt(report.getPageNo());
            int eventId = StringUtils.parseInt(report.getEventId());
            HashMap data = report.getEventData();
            // Extras passed to this activity under "params" are merged into the event data; putAll
            // overwrites any page keys with the same name.
            Serializable serializableData = getIntent().getSerializableExtra("params");

            // The merge happens only when the page sent eventData; otherwise the plain overloads
            // below run without the extras.
            if (serializableData instanceof HashMap && data != null){
                data.putAll((HashMap) serializableData);
            }
            String action = report.getAction();
            // action chooses the CountUtil call: "show", "click" or "close", and any other value,
            // including null, falls through to doCount.
            if (data != null) {
                if ("show".equals(action)) {
                    CountUtil.doShow(platformId, eventId, data);
                } else if ("click".equals(action)) {
                    CountUtil.doClick(platformId, eventId, data);
                } else if ("close".equals(action)){
                    CountUtil.doClose(platformId, eventId, data);
                }else{
                    CountUtil.doCount(platformId, eventId, data);
                }
            } else {
                if ("show".equals(action)) {
                    CountUtil.doShow(platformId, eventId);
                } else if ("click".equals(action)) {
                    CountUtil.doClick(platformId, eventId);
                } else if ("close".equals(action)) {
                    CountUtil.doClose(platformId, eventId);
                } else {
                    CountUtil.doCount(platformId, eventId);
                }
            }
        }catch (Exception e){

        }
    }

    @JavascriptInterface
    public void playAd(String data) {
        if (TextUtils.isEmpty(data)){
            return;
        }
        jsAdBean = new Gson().fromJson(data,
                JsAdBean.class);
        // adType must parse as an integer; only 2 and 3 lead to an ad, and any other value leaves
        // jsAdBean set without showing one.
        int type = Integer.parseInt(jsAdBean.adType);
        if (type == 2 || type == 3) {
            // Registration comes before showAd so that onAdClosed or onAdErrorEvent receives the
            // outcome; the guard avoids the exception EventBus throws on double registration.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            AdSolt adSolt = new AdSolt.Builder(this, jsAdBean.adPositionId)
                    .setIsDouble(jsAdBean.isDouble)
                    .setTaskType(0)
                    .build();
            BaseServiceUtil.navigateBisAdService().showAd(Integer.parseInt(jsAdBean.adType),adSolt);
        }

    }

    /**
     * 会弹窗
     * */
    @JavascriptInterface
    public void rewardDialog(String data){
        if(!TextUtils.isEmpty(data)){
            try {
                JSONObject jsonObject = new JSONObject(data);
                // The opt getters turn a missing adPositionId into "" and a missing count into 0.
                String solt = jsonObject.optString("adPositionId");
                int count = jsonObject.optInt("count");
                AdSolt adSolt = new AdSolt.Builder(this,solt).setCoin(count).setTaskType(0).build();
                BaseServiceUtil.navigateBisAdService().showInterScreenAdForH5(adSolt);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * H5 任务中心打开H5页面
     * */
    @JavascriptInterface
    public void invokeGeneralH5(String url, int height, int type){
        BaseRouterService.navigateTaskWebActivity(url,false,"");
    }

    /**
     * JS调用跳转到原生页面
     * */
    @JavascriptInterface
    public void jumpToTab(String data){
        // The JSON is mapped onto JsJumpBean and handed to the H5-to-native service, which chooses
        // the target.
        JsJumpBean bean = new Gson().fromJson(data, JsJumpBean.class);
        BaseServiceUtil.navigateH5ToNativeService().jumpToNative(bean);
    }

    /**
     * H5调用原生展示广告
     * */
    @JavascriptInterface
    public void showNativeAd(final String data){
        if (TextUtils.isEmpty(data)){
            return;
        }
        // Posted to the main looper because the dialog has to be built and shown on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                jsAdPaBean = new Gson().fromJson(data, JsAdPaBean.class);
                AdH5Dialog dialog = new AdH5Dialog.Builder(BaseTaskWebActivity.this)
                        .setAdInfo(jsAdPaBean)
                        .setWatchVideoListener(new IWatchVideoListener() {
                            @Override
                            public void onWatchVideo(String adPositionId) {
                                // Registering here means that closing the video ad reaches
                                // onAdClosed while jsAdPaBean is still set.
                                if (!EventBus.getDefault().isRegistered(BaseTaskWebActivity.this)) {
                                    EventBus.getDefault().register(BaseTaskWebActivity.this);
                                }
                                AdSolt adSolt = new AdSolt.Builder(BaseTaskWebActivity.this, adPositionId)
                                        .setTaskType(0)
                                        .build();
                                BaseServiceUtil.navigateBisAdService().showAd(2,adSolt);

                                CountUtil.doClick(23,254);

                            }
                        })
                        .setAdDialogClosedListener(new IAdDialogCloseListener() {
                        @Override
                        public void onAdDialogClosed() {
                            // Passing "" produces javascript:cb(), so the page callback runs with
                            // no argument.
                            BaseTaskWebActivity.this.callJsMethod(jsAdPaBean.callback,"");
                        }
                    })
                        .build();
                dialog.show();

            }
        });
    }

    @JavascriptInterface
    public void playVideoAd(String type,String adPositionId,String isDouble){
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        AdSolt adSolt = new AdSolt.Builder(this, adPositionId)
                .setTaskType(0)
                .build();

        // The flag is set before showAd so that the close event always finds it.
        isWatchVideoFromH5 = true;
        BaseServiceUtil.navigateBisAdService().showAd(2,adSolt);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdClosed(OnAdCloseEvent event) {
        if (jsAdBean != null){
            callJsMethod(jsAdBean.callback);
            jsAdBean = null;
        }

        if (jsAdPaBean != null){
            // The quotes are part of the argument, so the page receives the string video_finished.
            callJsMethod(jsAdPaBean.callback,"'video_finished'");
            jsAdPaBean = null;
        }

        if (isWatchVideoFromH5) {
            callJsMethod("playADCallback");
            isWatchVideoFromH5 = false;
        }

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdErrorEvent(OnAdErrorEvent event) {
        // The error is passed to AdKsUtils.showAdWhenVideoError; pending callbacks are neither
        // called nor cleared here.
        AdKsUtils.showAdWhenVideoError(this,event);
        EventBus.getDefault().unregister(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK with request code 0 delivers the picked Uri and RESULT_CANCELED answers null;
        // any other result code leaves both callbacks pending.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                if (null != mUploadFile) {
                    Uri result = data == null || resultCode != RESULT_OK ? null
                            : data.getData();
                    mUploadFile.onReceiveValue(result);
                    mUploadFile = null;
                }
                if (null != mUploadFiles) {
                    Uri result = data == null || resultCode != RESULT_OK ? null
                            : data.getData();
                    // The array callback gets a single element, which is null when the result
                    // Intent is null.
                    Uri[] uris = new Uri[1];
                    uris[0] = result;
                    mUploadFiles.onReceiveValue(uris);
                    mUploadFiles = null;
                }
            }
        }else if (resultCode == RESULT_CANCELED){
            if ( null != mUploadFile) {
                mUploadFile.onReceiveValue(null);
                mUploadFile = null;
            }
            if (null != mUploadFiles) {
                mUploadFiles.onReceiveValue(null);
                mUploadFiles = null;
            }
        }
    }


    @Override
    protected void onDestroy() {
        // The web view is destroyed before super.onDestroy, and unregister runs whether or not an
        // ad request registered the activity.
        if (mWebView != null) {
            mWebView.destroy();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
