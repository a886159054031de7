package com.sylelix.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.sylelix.lib.base.bean.AppConfig;
import com.sylelix.lib.bi.ConfigUtil;
import com.sylelix.lib.event.HomeTabSwitchEvent;
import com.sylelix.lib.utils.KVStorage;
import com.sylelix.module.home.R;
import com.sylelix.module.home.ui.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Rule
    public RunningApp app = new RunningApp();

    /** Opens home as a cold start does (config fetched by home itself) and waits for its tabs. */
    private ActivityController<HomeActivity> open(Intent intent) {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        RunningApp.waitFor(() -> tabs(controller.get()).getTabCount() > 0);
        return controller;
    }

    private static TabLayout tabs(HomeActivity home) {
        return home.findViewById(R.id.m_home_tab_view);
    }

    private static ViewPager2 pager(HomeActivity home) {
        return home.findViewById(R.id.m_home_pager_view);
    }

    private static List<String> tabNames(HomeActivity home) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs(home).getTabCount(); i++) {
            names.add(String.valueOf(((android.widget.TextView) tabs(home).getTabAt(i).getCustomView()
                    .findViewById(R.id.home_tab_txt_view)).getText()));
        }
        return names;
    }

    @Test
    public void normalModeShowsHomeMoneyAndMeTabs() {
        HomeActivity home = open(new Intent()).get();
        assertEquals(List.of("首页", "赚钱", "我的"), tabNames(home));
        assertEquals(0, pager(home).getCurrentItem());
    }

    @Test
    public void verifyModeShowsHomeAndMeTabs() {
        // As after the splash screen fetched a config in verify mode.
        AppConfig auditMode = new AppConfig();
        auditMode.configKey = "auditMode";
        auditMode.configValue = "1";
        ConfigUtil.fillConfigMap(List.of(auditMode));
        assertEquals(List.of("首页", "我的"), tabNames(open(new Intent().putExtra(HomeActivity.IS_INIT_CONFIG, true)).get()));
    }

    @Test
    public void tabClickEventAndExtraSelectTheirTab() {
        ActivityController<HomeActivity> controller = open(new Intent());
        HomeActivity home = controller.get();
        tabs(home).getTabAt(2).select();
        assertEquals(2, pager(home).getCurrentItem());

        HomeTabSwitchEvent.send("赚钱");
        RunningApp.waitFor(() -> pager(home).getCurrentItem() == 1);

        controller.newIntent(new Intent().putExtra("tab_name", "首页"));
        assertEquals(0, pager(home).getCurrentItem());
    }

    @Test
    public void aNewDayResetsTheDailyFlags() {
        KVStorage.getDefault().saveLong("app_open_time", System.currentTimeMillis() - 24L * 3600 * 1000);
        KVStorage.getDefault().saveBoolean("key_temperature_showed", true);
        KVStorage.getDefault().saveBoolean("key_phone_permission_dialog_showed", true);
        open(new Intent());
        assertFalse(KVStorage.getDefault().getBoolean("key_temperature_showed", true));
        assertFalse(KVStorage.getDefault().getBoolean("key_phone_permission_dialog_showed", true));
        assertTrue(KVStorage.getDefault().getLong("app_open_time", 0) > System.currentTimeMillis() - 60_000);
    }
}
