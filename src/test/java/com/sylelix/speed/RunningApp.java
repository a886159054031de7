package com.sylelix.speed;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sylelix.lib.api.Urls;
import com.sylelix.lib.bi.ConfigUtil;
import com.sylelix.server.SmServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app as a test runs it: the backend replacement started, and the app pointed at it through
 * its own environment setting, as the environment screen does. After the test it clears what the
 * process (not the app) would forget: the router's and the config's static state.
 */
public class RunningApp extends ExternalResource {

    public SmServer server;

    @Override
    protected void before() {
        // A test without this rule may have run first in the sandbox: its application, not this
        // one, would then hold the router.
        resetRouter();
        com.alibaba.android.arouter.launcher.ARouter.init(RuntimeEnvironment.getApplication());
        server = SmServer.start();
        Urls.saveBaseDomain(server.baseUrl());
    }

    @Override
    protected void after() {
        server.stop();
        ConfigUtil.appKeyMap.clear();
        EventBus.getDefault().removeAllStickyEvents();
        resetRouter();
    }

    private static void resetRouter() {
        try {
            setStatic(Class.forName("com.alibaba.android.arouter.launcher.ARouter"), "hasInit", false);
            setStatic(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "hasInit", false);
            Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
            clear.setAccessible(true);
            clear.invoke(null);
            // The test's screens are never destroyed: a fresh bus forgets them as subscribers.
            setStatic(EventBus.class, "defaultInstance", null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * The next activity the app starts with this class, skipping other started intents (such as
     * the system's permission request).
     */
    public static Intent awaitStarted(Class<?> activity) {
        ShadowApplication application = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent next = application.getNextStartedActivity(); next != null; next = application.getNextStartedActivity()) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(activity.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Runs the main looper until the condition holds: requests answer on other threads.
     */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
