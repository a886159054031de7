/*
 * Tracks whether the app is in the foreground and keeps ActivityStack in step with activity
 * lifecycles through one ActivityLifecycleCallbacks attached to the Application. A counter rises
 * in onActivityStarted and falls in onActivityStopped. Reaching 1 on a start calls onFront, and
 * reaching 0 on a stop calls onBack. Three login screens, matched by class name, are kept out of
 * both the stack and the counter. Activities started before register are never counted.
 */
package com.sylelix.lib.bi;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.sylelix.lib.utils.Logger;
import com.tencent.bugly.crashreport.BuglyLog;

/**
 * Application全局注册ActivityLifecycleCallbacks
 * 维护Activity栈，并监听应用前后台切换
 */
public class AppFrontBackHelper {

    /**
     * activity生命周期监听
     */
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks
            = new Application.ActivityLifecycleCallbacks() {
        // Counts started, non-excluded activities; when moving from A to B, B starts before A
        // stops, so the count goes 1 to 2 to 1 and no event fires.
        private int activityStartCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Logger.i("jackObApp----->", "onActivityCreated name:" + activity.getClass().getSimpleName());
            // Matching is by simple class name only, so a class with one of these names in any
            // package is also left out.
            if (!activity.getClass().getSimpleName().equals("OAuthActivity")
                    && !activity.getClass().getSimpleName().equals("LoginAuthActivity")
                    && !activity.getClass().getSimpleName().equals("CtLoginActivity")) {
                ActivityStack.getInstance().register(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            Logger.i("jackObApp----->", "onActivityStarted name:" + activity.getClass().getSimpleName());
            BuglyLog.i("ActivityStack", activity.getClass().getName() + " Started");
            if (activity.getClass().getSimpleName().equals("OAuthActivity")
                    || activity.getClass().getSimpleName().equals("LoginAuthActivity")
                    || activity.getClass().getSimpleName().equals("CtLoginActivity")) {
                return;
            }

            activityStartCount++;
            //数值从0变到1说明是从后台切到前台
            if (activityStartCount == 1) {
                if (mOnAppStatusListener != null) {
                    mOnAppStatusListener.onFront();
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Logger.i("jackObApp----->", "onActivityResumed name:" + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Logger.i("jackObApp----->", "onActivityPaused name:" + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Logger.i("jackObApp----->", "onActivityStopped name:" + activity.getClass().getSimpleName());
            BuglyLog.i("ActivityStack", activity.getClass().getName() + " Stopped");
            // Their stops are skipped too, as their starts were never counted.
            if (activity.getClass().getSimpleName().equals("OAuthActivity")
                    || activity.getClass().getSimpleName().equals("LoginAuthActivity")
                    || activity.getClass().getSimpleName().equals("CtLoginActivity")) {
                return;
            }
            activityStartCount--;
            // Clamps at zero so a stop with no counted start, such as an activity already started
            // before register, cannot leave the count negative; the listener then still gets
            // onBack.
            if (activityStartCount < 0) {
                activityStartCount = 0;
            }
            //数值从1到0说明是从前台切到后台
            if (activityStartCount == 0) {
                if (mOnAppStatusListener != null) {
                    mOnAppStatusListener.onBack();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            Logger.i("jackObApp----->", "onActivitySaveInstanceState name:" + activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Logger.i("jackObApp----->", "onActivityDestroyed name:" + activity.getClass().getSimpleName());
            // Unregisters every destroyed activity, excluded screens included, though those were
            // never registered.
            ActivityStack.getInstance().unRegister(activity);
        }
    };

    /**
     * Holds the only listener; register replaces any earlier one, and null is allowed because each
     * use checks it first.
     */
    private OnAppStatusListener mOnAppStatusListener;

    public interface OnAppStatusListener {
        void onFront();

        void onBack();
    }

    public void register(Application application, OnAppStatusListener onAppStatusListener) {
        // Stored before the callbacks are attached, so the very first counted start already
        // reaches the listener.
        this.mOnAppStatusListener = onAppStatusListener;
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    public void unRegister(Application application) {
        // Keeps the listener and the current count, so registering again later resumes from that
        // count.
        application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }
}
