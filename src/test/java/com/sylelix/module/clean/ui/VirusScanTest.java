/*
 * Opens the virus scan by route and expects it to hand over to its result screen and finish. The
 * result screen states the count of scanned apps in its description and in its second list row.
 */
package com.sylelix.module.clean.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sylelix.mclean.export.CleanServiceUtil;
import com.sylelix.module.clean.R;
import com.sylelix.speed.RunningApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VirusScanTest {

    @Rule
    public RunningApp app = new RunningApp();

    @Test
    public void scanThenCountsTheInstalledApps() {
        Phone.install("com.example.music", "Music");
        Phone.install("com.example.game", "Game");

        CleanServiceUtil.navigateKillVirus();
        KillVirusActivity scan = Phone.open(KillVirusActivity.class);
        // The scan screen has started the result screen by the time it is opened here, and the
        // scan screen is expected to be finishing.
        View result = Phone.open(KillVirusResultActivity.class).getWindow().getDecorView();
        assertTrue(scan.isFinishing());
        assertEquals("耗时五秒，共检测3个应用程序", Phone.text(result, R.id.clean_kill_virus_result_des));
        RecyclerView list = result.findViewById(R.id.clean_kill_virus_result_view);
        // The second row is asserted, so the test waits for more than one row.
        Phone.until(() -> list.getChildCount() > 1);
        assertEquals("3个应用程序已被扫描", Phone.text(list.getChildAt(1), R.id.tv_des));
    }
}
