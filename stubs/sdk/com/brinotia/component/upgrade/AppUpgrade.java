// Plain stand-in for the closed upgrade SDK of package com.brinotia.component.upgrade.
package com.brinotia.component.upgrade;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.pm.PackageInfoCompat;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the upgrade service ({@code <host>upgrade/latest}) for the latest release and compares its
 * version code with the installed app's.
 */
public final class AppUpgrade {

    private static final AppUpgrade INSTANCE = new AppUpgrade();

    private final OkHttpClient client = new OkHttpClient();
    private Context context;
    private String hostUrl;

    public static AppUpgrade getInstance() {
        return INSTANCE;
    }

    /**
     * @param hostUrl the service's base URL, ending in "/"
     */
    public void init(Context context, String hostUrl) {
        this.context = context.getApplicationContext();
        this.hostUrl = hostUrl;
    }

    public void checkAppUpgrade(AppUpgradeCallback callback) {
        if (context == null) {
            onMain(() -> callback.onError(new IllegalStateException("AppUpgrade is not initialised")));
            return;
        }
        client.newCall(new Request.Builder().url(hostUrl + "upgrade/latest").build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onMain(() -> callback.onError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    AppUpgradeResult result = new Gson().fromJson(r.body().charStream(), AppUpgradeResult.class);
                    if (result == null || result.code != 200 || result.data == null) {
                        throw new IOException("upgrade check answered HTTP " + r.code());
                    }
                    AppUpgradeResult.UpgradeInfo info = result.data;
                    long installed = PackageInfoCompat.getLongVersionCode(
                            context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
                    if (info.versionCode > installed) {
                        onMain(() -> callback.onUpgrade(info.forceUpgrade, info));
                    } else {
                        onMain(callback::onNoUpgrade);
                    }
                } catch (IOException | RuntimeException | PackageManager.NameNotFoundException e) {
                    onMain(() -> callback.onError(e));
                }
            }
        });
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
