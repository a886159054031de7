// Plain stand-in for the closed com.jifen http SDK, so the app's code runs.
package com.jifen.http;

import android.app.Application;
import android.content.Context;

/** What the SDK's http layer asks of the host app. */
public interface IConfig {

    /** Kind of a toast the http layer asks the host to show (no caller names a kind). */
    enum Type {
    }

    Application getApplication();

    boolean isNewEncode(int i);

    boolean isBackground(Context context);

    boolean handleCommonResponseCode(int code);

    void showToast(String text, Type type);

    void onFailed(int code);

    String getMemberId();

    String getInnSDKAppId();

    String getPackageName();

    String getAppId();

    int getAppVersionCode();

    String getAppVersionName();

    void prepare();
}
