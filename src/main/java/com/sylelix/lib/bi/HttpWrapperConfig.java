/*
 * Supplies the values and hooks that the HTTP library's IConfig asks for. It takes the application
 * and its foreground state from BaseApp, the user id from UserUtils and an app id from Urls. App
 * id, version code and version name are literals here rather than read from the installed package.
 */
package com.sylelix.lib.bi;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sylelix.lib.api.Urls;
import com.sylelix.lib.base.BaseApp;
import com.sylelix.lib.utils.ToastUtils;
import com.sylelix.lib.utils.UserUtils;
import com.jifen.http.IConfig;

public class HttpWrapperConfig implements IConfig {

    @Override
    public Application getApplication() {
        return BaseApp.getContext();
    }

    @Override
    public boolean isNewEncode(int i) {
        // Returns false whatever value is passed.
        return false;
    }


    @Override
    public boolean isBackground(Context context) {
        // Ignores the context argument and reads BaseApp's isForeground flag instead.
        return !BaseApp.getContext().isForeground;
    }

    @Override
    public boolean handleCommonResponseCode(int code) {
        return false;
    }

    @Override
    public void showToast(String text, Type type) {
        // Posts to the main looper so a toast requested from a network thread is shown on the UI
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showSafeToast(BaseApp.getContext(), text);
            }
        });
    }

    @Override
    public void onFailed(int code) {

    }

    @Override
    public String getMemberId() {
        return UserUtils.getUserId();
    }

    @Override
    public String getInnSDKAppId() {
        return Urls.getTk(BaseApp.getContext());
    }


    @Override
    public String getPackageName() {
        return BaseApp.getContext().getPackageName();
    }


    @Override
    public String getAppId() {
        return "103";
    }

    @Override
    public int getAppVersionCode() {
        return 1000500;
    }
    @Override
    public String getAppVersionName() {
        return "1.0.5.0";
    }


    @Override
    public void prepare() {

    }
}
