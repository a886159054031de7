/*
 * Sends the user to the system overlay-permission page for this app when the permission is not yet
 * granted, and shows a toast when it is. Below Android M it does nothing, since canDrawOverlays
 * and this settings action only exist from API 23 on.
 */
package com.sylelix.commercial.export.task;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.sylelix.commercial.export.bean.TaskBean;
import com.sylelix.lib.utils.ToastUtils;

public class XFloatWindowSetTask extends BaseTaskJump {
    @Override
    public void taskJump(Context context, TaskBean entry) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(context)) {
                ToastUtils.showSafeToast(context, "悬浮窗权限已经设置");
            } else {
                // 跳转到悬浮窗权限设置页面
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + context.getPackageName()));
                // Only a Service or Application context needs NEW_TASK; an Activity context starts
                // the settings page in its own task.
                if(context instanceof Service || context instanceof Application) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // Any exception from startActivity, such as ActivityNotFoundException, is caught
                // and dropped, so the tap then has no visible effect.
                try{
                    context.startActivity(intent);
                }catch (Exception e){
                }
            }
        }
    }
}
