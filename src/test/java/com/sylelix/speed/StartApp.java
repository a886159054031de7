/*
 * Drives the app from its launcher intent through consent to home. For each screen it prints the
 * visible texts and draws the screen into a PNG. start() launches the activity named by the launch
 * intent and shows it together with the latest dialog. It then clicks accept, grants whatever
 * permission the splash requested and delivers the result. Next it waits for the home start
 * intent, launches that and shows it. show draws the activity's decor view and then any showing
 * dialog's decor view into one bitmap, and printTexts walks the visible view tree.
 */
package com.sylelix.speed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylelix.module.home.R;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (see README): launches the manifest's launcher activity against the backend
 * replacement, prints what each screen shows and saves it as a PNG under target/, taps "accept" on
 * the consent dialog as a user would and does the same for the home screen that follows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Rule
    public RunningApp app = new RunningApp();

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // This resolves the manifest's launcher activity; a null intent would make launch throw
        // NullPointerException.
        Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Activity splash = launch(launcher);
        // This is the last dialog shown in the test. If the splash shows none it is null, and the
        // click below throws.
        Dialog dialog = ShadowDialog.getLatestDialog();
        show(splash, dialog, "target/start-1-splash.png");

        System.out.println("> tapping accept");
        dialog.findViewById(R.id.splash_access_btn).performClick();
        // A request exists only if the splash asked for a permission; a start with nothing to ask
        // skips granting.
        if (shadowOf(splash).getLastRequestedPermission() != null) {
            String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
            System.out.println("> granting " + String.join(", ", asked));
            shadowOf(application).grantPermissions(asked);
            // new int[asked.length] is all zeros, which equals PERMISSION_GRANTED, so every
            // permission is reported granted.
            splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, asked, new int[asked.length]);
        }
        // awaitStarted drains all started intents, keeps the last one for HomeActivity, and
        // ignores the rest.
        Intent next = RunningApp.awaitStarted(Class.forName("com.sylelix.module.home.ui.HomeActivity"));
        System.out.println("> splash finishing: " + splash.isFinishing() + "; next: " + next);
        Activity home = launch(next);
        RunningApp.waitFor(() -> ((ViewGroup) home.findViewById(com.sylelix.module.home.R.id.m_home_tab_view)).getChildCount() > 0);
        show(home, null, "target/start-2-home.png");
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException if the component is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void show(Activity activity, Dialog dialog, String png) throws IOException {
        System.out.println("== foreground: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's size after layout; a zero width or height makes
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // With native graphics mode the canvas receives real pixels, not a recorded no-op.
        root.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog: " + dialog.getClass().getName());
            printTexts(dialog.getWindow().getDecorView());
            // The dialog's window is drawn into the same canvas from its top-left corner, so it
            // covers the activity image.
            dialog.getWindow().getDecorView().draw(canvas);
        }
        // The path is relative to the working directory; a missing target folder makes this throw
        // FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + png);
    }

    private static void printTexts(View view) {
        // Views that are not VISIBLE are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so they are printed under their simple class
        // name; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
