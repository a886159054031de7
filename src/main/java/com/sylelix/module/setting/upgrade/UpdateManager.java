/*
 * Checks for, prompts and installs app upgrades through one lazily created singleton. checkUpdate
 * asks AppUpgrade and turns its answer into a VersionData for the caller's listener, and isUpdate
 * compares that version with the installed one as packed numbers. showUpdateDialog then shows an
 * UpgradeDialog whose positive button starts doDownload. doDownload reuses an APK already saved
 * for that version or downloads it while driving a progress notification set up by
 * initNotification, and install finally opens the system package installer. The notification
 * builder, manager and progress listener are instance fields shared by these steps, so progress
 * updates need initNotification to have run first.
 */
package com.sylelix.module.setting.upgrade;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.sylelix.lib.base.BaseApp;
import com.sylelix.lib.bi.CountUtil;
import com.sylelix.lib.utils.DeviceUtils;
import com.sylelix.lib.utils.Logger;
import com.sylelix.lib.utils.SdCStorageUtils;
import com.sylelix.lib.utils.ToastUtils;
import com.sylelix.module.setting.R;
import com.brinotia.component.upgrade.AppUpgrade;
import com.brinotia.component.upgrade.AppUpgradeCallback;
import com.brinotia.component.upgrade.AppUpgradeResult;
import com.jk.retrofit.download.DownLoadOkr;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateManager {
    static final String TAG = "UpdateManager";

    /**
     * Weight step between version segments; each of the up to three segments is a 0–999 number, so
     * one segment never spills into its neighbour.
     */
    static final int VERSION_POWER_BASE = 1000;

    /**
     * Captures one to three dot-separated groups of 1–3 digits at the start; anything after them,
     * such as a suffix or a fourth segment, is taken by .* and ignored.
     */
    static final Pattern APP_VERSION_PATTERN = Pattern.compile("^(\\d{1,3}(\\.\\d{1,3}){0,2}).*$");

    /**
     * volatile lets the double-checked getInstance below publish a fully built instance to other
     * threads.
     */
    private static volatile UpdateManager updateManager;


    public static boolean isUpdate = false;

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        // The unsynchronized check keeps later calls lock-free; the second check inside the lock
        // stops two racing first callers from creating two instances.
        if (updateManager == null) {
            synchronized (UpdateManager.class) {
                if (updateManager == null) {
                    updateManager = new UpdateManager();
                }
            }
        }
        return updateManager;

    }


    /**
     * 检测版本更新
     *
     * @param context 上下文
     */
    public void checkUpdate(Context context, CheckUpdateListener checkUpdateListener) {

        // Each of the three AppUpgrade outcomes maps to one listener call: an upgrade gives true
        // with VersionData built by UpgradeHelper, no upgrade gives false with null, and an error
        // gives code 1; a null listener drops the result.
        AppUpgrade.getInstance().checkAppUpgrade(new AppUpgradeCallback() {
            @Override
            public void onUpgrade(boolean forceUpgrade, AppUpgradeResult.UpgradeInfo upgradeInfo) {
                if (checkUpdateListener != null) {
                    checkUpdateListener.onSuccess(true, UpgradeHelper.getVersionData(upgradeInfo, forceUpgrade));
                }
            }

            @Override
            public void onNoUpgrade() {
                super.onNoUpgrade();
                if (checkUpdateListener != null) {
                    checkUpdateListener.onSuccess(false, null);
                }
            }

            @Override
            public void onError(Throwable tr) {
                super.onError(tr);
                if (checkUpdateListener != null) {
                    checkUpdateListener.onFail(1, "网络请求失败", null);
                }
            }
        });
    }


    /**
     * isUpdate 是否需要更新
     *
     * @param context App上下文
     * @param data    版本数据
     */
    public boolean isUpdate(Context context, VersionData data) {
        // A null VersionData means no update.
        if (data == null) return false;
        //获取version
        String localVersionNameStr = noNull(DeviceUtils.getVersionName(context));
        // An unreadable local version packs to 0, so any parsable remote version then counts as
        // newer.
        long local = convertVersionStringToLong(localVersionNameStr);
        //远程更新时间
        String versionNameStr = noNull(data.getVersion());
        long remote = convertVersionStringToLong(versionNameStr);
        // A remote version that cannot be parsed packs to 0 and is rejected; otherwise it must be
        // strictly greater, e.g. remote "2.4" gives 2,004,000 and local "2.3.9" gives 2,003,009,
        // so the result is true.
        return remote != 0L && remote - local > 0;
    }

    /**
     * 将版本号按每段1000进位转换为长整数. The pattern takes at most three segments, each weighed
     * by its place from the left, so "1.1" counts as 1.1.0 and is above "1.0.5".
     */
    private long convertVersionStringToLong(String versionString) {
        if (TextUtils.isEmpty(versionString)) {
            return 0;
        }
        String firstMatchString = versionString;
        // Only a lowercase leading "v" is stripped; "V1.2" fails the pattern and packs to 0.
        if (versionString.startsWith("v")) {
            firstMatchString = versionString.substring(1, versionString.length());
        }

        Matcher matcher = APP_VERSION_PATTERN.matcher(firstMatchString);
        // The anchored pattern fails when the string does not start with a digit, e.g. "beta", and
        // the method then returns 0.
        if (!matcher.find()) {
            return 0;
        }

        String versionPart = matcher.group(1);
        String[] split = versionPart.split("\\.");

        if (split == null || split.length == 0) {
            return 0;
        }

        long resultNumber = 0;

        // Segment i is weighted by 1000^(2-i), so "2.3.10-beta" gives 2*1,000,000 + 3*1,000 + 10 =
        // 2,003,010; the pattern's three-digit limit keeps each parseLong input small.
        for (int i = split.length - 1; i >= 0; i--) {
            String part = split[i];
            long multiplicand = Long.parseLong(part);
            long multiplier = (long) Math.pow(VERSION_POWER_BASE, 2 - i);
            resultNumber += multiplicand * multiplier;
        }
        return resultNumber;
    }

    /**
     * Treats both null and the literal text "null" as an empty version, which
     * convertVersionStringToLong then packs to 0.
     */
    private String noNull(String s) {
        if (s == null) {
            return "";
        }
        if (s.equals("null")) {
            return "";
        }
        return s;
    }


    public void showUpdateDialog(Context context, VersionData versionData, View view, UpdateCountListener updateCountListener) {

        // The hint time is saved before anything else, so it is recorded even when the dialog ends
        // up not shown below.
        UpgradeHelper.saveLastUpdateHintTime(context.getApplicationContext(), System.currentTimeMillis());

        final String versionStr = noNull(versionData.getVersion());
        final String apkUrl = versionData.getUrl();
        // A forced update hides the close button, keeps the dialog open after the download starts,
        // and reports different count events than an optional one.
        final boolean ifForceUpdate = versionData.isForceUpdate();
        //强制更新打点
        if (ifForceUpdate) {
            CountUtil.doCount(29, 174);
        } else {
            CountUtil.doShow(29, 171);
        }


        UpgradeDialog updateDialog = new UpgradeDialog.Builder(context)
                .setVersion(versionData.getVersion())
                .setContent(versionData.getDescription())
                .setSizeTv(versionData.getAppSize())
                .isShowCloseBtn(!ifForceUpdate)
                .setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The report runs before the network check, so it is sent even when the
                        // click is turned away for lack of network.
                        if (updateCountListener != null) {
                            updateCountListener.reportUpload(!ifForceUpdate);
                        }
                        if (!DeviceUtils.checkNetwork(context)) {
                            Toast.makeText(context, "网络异常，请加载重试", Toast.LENGTH_LONG).show();
                            return;
                        }

                        // The version, with null turned into an empty string, names the saved APK
                        // file.
                        doDownload(apkUrl, versionStr);

                        // Only an optional update closes the dialog here; a forced one stays on
                        // screen.
                        if (!ifForceUpdate) {
                            dialog.cancel();
                            CountUtil.doClick(29, 172);
                        } else {
                            CountUtil.doCount(29, 175);
                        }
                    }
                })
                .setCloseListener(new UpgradeDialog.UpdateCloseBtnListener() {
                    @Override
                    public void onClick() {
                        if (updateCountListener != null) {
                            updateCountListener.reportUpload(true);
                        }

                    }
                })
                .create(view);


        // Neither back nor an outside touch dismisses the dialog, so it closes only through the
        // buttons' own handling.
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setCancelable(false);

        try {
            if (context != null && context instanceof Activity) {
                // The dialog is skipped when the Activity is already finishing; other contexts
                // show it directly, and any exception from show is only printed.
                if (((Activity) context).isFinishing()) return;
                updateDialog.show();
            } else {
                updateDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doDownload(String apkUrl, String versionStr) {

        // One file per version name, e.g. version "2.3.1" is saved as speed_v2.3.1.apk under the
        // inner storage path, which lets an earlier download be reused.
        final String apkPath = SdCStorageUtils.getInnerPath() + File.separator + "speed_v" + versionStr  + ".apk";

        final File apkFile = new File(apkPath);

        if (!apkFile.getParentFile().exists()) {
            apkFile.getParentFile().mkdirs();
        }

        // An existing file for this version is installed straight away, with no download, toast or
        // new notification.
        if (apkFile.exists()) {
            install(BaseApp.getContext(), apkFile.getPath());
            return;
        }
        ToastUtils.showCustomToast(BaseApp.getContext(), "已进入后台下载");

        // The callbacks below share the builder, notification and manager fields with install.
        DownLoadOkr.get().downLoad(apkUrl, apkFile.getParentFile().getAbsolutePath(), apkFile.getName(), new DownLoadOkr.OnDownloadListener() {
            @Override
            public void onDownLoadAction(boolean isAction) {
                ToastUtils.showCustomToast(BaseApp.getContext(), "apk下载中....");
            }

            @Override
            public void onDownloadingProgress(int progress, long total) {
                Logger.d(TAG, "progress: " + progress + " total: " + total);
                // The first progress report, 0, creates the notification builder and manager;
                // later reports update them, so they depend on that 0 report having come first.
                if (progress == 0) {
                    initNotification();
                } else {
                    String size = Formatter.formatFileSize(BaseApp.getContext(), total);
                    // progress is a 0–100 percentage, shown against a maximum of 100 along with
                    // the total size formatted for display.
                    builder.setProgress(100, progress, false);
                    builder.setContentText("总文件大小：" + size + "    " + "下载进度:" + progress + "%");
                    notification = builder.build();
                    mNotificationManager.notify(channelId, notification);
                    // The external listener hears only non-zero progress values.
                    if (mListener != null) {
                        mListener.onDownLoadProgress(progress);
                    }
                }
            }

            @Override
            public void onDownloadSuccess(File file) {
                ToastUtils.showCustomToast(BaseApp.getContext(), "apk下载成功");
                Logger.d(TAG, "onSuccess: 下载完成" + file.getPath() + file.getName());
                // The builder is switched to a finished state here but not posted; install adds
                // the tap action and posts it.
                builder.setContentTitle("下载完成").setContentText("点击安装").setAutoCancel(true);
                install(BaseApp.getContext(), file.getPath());
            }

            @Override
            public void onDownloadFailed() {
                // The partial file is removed so the exists check in doDownload does not later
                // install an incomplete APK.
                if (apkFile.exists()) {
                    apkFile.delete();
                }
            }
        });


    }

    private void install(Context context, String filePath) {
        File apkFile = new File(filePath);
        if (!apkFile.exists()) {
            Toast.makeText(context, "安装失败", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//安卓7.0及以上
                Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
                notificationIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);    //添加这一步，读取文件
                notificationIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                notificationIntent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
            }
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//必须有这个flag，不然报错
            // This PendingIntent makes a tap on the notification open the installer again.
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
            // builder is null when no download has run in this process yet, e.g. a cached APK
            // installed directly, and then no notification is touched.
            if (builder != null) {
                notification = builder.setContentIntent(pIntent).build();
                mNotificationManager.notify(channelId, notification);
            }
            // The installer is also started right away, apart from the notification; the same
            // version split chooses the URI form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//安卓7.0及以上
                Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
                Intent install = new Intent(Intent.ACTION_VIEW).setDataAndType(contentUri, "application/vnd.android.package-archive");
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);    //添加这一步，读取文件
                context.startActivity(install);
            } else {
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
                context.startActivity(install);
            }
        } catch (Exception e) {
            // Any failure while building intents or starting the installer is only logged by
            // message.
            Logger.i(e.getMessage());
        }
    }

    /**
     * Recreates the manager and builder on each call, resetting the notification to 0% with
     * auto-cancel off.
     */
    public void initNotification() {
        mNotificationManager = (NotificationManager) BaseApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is channelId as text, the same number notify uses as the notification
            // id; the channel has max importance with lights, vibration and sound turned off.
            NotificationChannel notificationChannel = new NotificationChannel(String.valueOf(channelId), "chanel_name", NotificationManager.IMPORTANCE_MAX);
            //如果使用中的设备支持通知灯，则说明此通知通道是否应显示灯
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            //设置通知传递时要使用的振动模式
            notificationChannel.setVibrationPattern(new long[]{0});
            //设置通知声音，暂不设音
            notificationChannel.setSound(null, null);
            mNotificationManager.createNotificationChannel(notificationChannel);
            builder = new Notification.Builder(BaseApp.getContext(), String.valueOf(channelId));
        } else {
            // Before Android 8.0 there are no channels, so importance is set on the builder
            // through priority instead.
            builder = new Notification.Builder(BaseApp.getContext());
            builder.setDefaults(Notification.DEFAULT_LIGHTS);
            builder.setPriority(Notification.PRIORITY_MAX);
        }

        builder.setSmallIcon(R.drawable.upgrade_notification_logo_icon)
                .setContentTitle("正在更新...")
                .setContentText("下载进度:0%")
                .setAutoCancel(false)
                .setProgress(100, 0, false);
        notification = builder.build();
    }

    /**
     * Optional progress observer; when null, no one is told.
     */
    private OnDownLoadListener mListener;

    public void setOnDownLoadListener(OnDownLoadListener listener) {
        mListener = listener;
    }

    public interface OnDownLoadListener {
        void onDownLoadProgress(int progress);
    }

    private Notification.Builder builder;
    private Notification notification;
    private NotificationManager mNotificationManager;
    /**
     * Used both as the notification id in notify and, as a string, as the channel id.
     */
    int channelId = 55555;
    private boolean flag = false;


}
