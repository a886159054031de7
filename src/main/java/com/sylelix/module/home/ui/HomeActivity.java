/*
 * Hosts the home screen, a ViewPager2 driven by a bottom TabLayout whose tabs come from
 * HomePresenter. Start-up takes one of two paths depending on the is_init_config extra. When it is
 * set, initData runs at once. Otherwise the high-level config is fetched first, initData runs on
 * success, and a failure only builds the non-verify tabs. showHomeTab stores the tab list, builds
 * the pager and tab mediator, then applies any tab asked for by intent extra or by a sticky
 * HomeTabSwitchEvent. Both lookups match by tab name. New intents re-run deep-link, push and tab
 * handling, and onResume resets the per-day flags when a new day starts.
 */
package com.sylelix.module.home.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sylelix.mhome.export.router.HomeRouterTable;
import com.google.android.material.tabs.CusTabLayoutMediator;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.sylelix.ad.LockScreenUtils;
import com.sylelix.lib.api.ApiServices;
import com.sylelix.lib.api.SMApiTools;
import com.sylelix.lib.base.BaseActivity;
import com.sylelix.lib.base.BaseApp;
import com.sylelix.lib.base.bean.AppConfig;
import com.sylelix.lib.base.router.BaseServiceUtil;
import com.sylelix.lib.base.service.BaseService;
import com.sylelix.lib.bi.ConfigUtil;
import com.sylelix.lib.bi.CountUtil;
import com.sylelix.lib.event.HomeTabSwitchEvent;
import com.sylelix.lib.event.SignRemindEvent;
import com.sylelix.lib.push.PushMessage;
import com.sylelix.lib.utils.DeepLinkUtil;
import com.sylelix.lib.utils.FloatingUtil;
import com.sylelix.lib.utils.KVStorage;
import com.sylelix.lib.utils.Logger;
import com.sylelix.lib.utils.TimeUtils;
import com.sylelix.module.home.R;
import com.sylelix.module.home.presenter.HomePresenter;
import com.sylelix.module.home.presenter.HomeView;
import com.sylelix.module.home.ui.dialog.FloatDetainDialog;
import com.sylelix.module.home.utils.HomeBiUtils;
import com.sylelix.module.home.utils.PushJumpUtil;
import com.brinotia.innotechpush.BrinotiaPushMethod;
import com.jk.retrofit.api.ApiCreateServices;
import com.jk.retrofit.api.OnHttpResponseListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = HomeRouterTable.ROUTER_PATH_HOME)
public class HomeActivity extends BaseActivity<HomeView, HomePresenter> implements HomeView {

    /**
     * When this extra is true, onCreate calls initData directly instead of fetching the high-level
     * config first.
     */
    public static final String IS_INIT_CONFIG = "is_init_config";
    /**
     * Intent extra holding the name of the tab to open. handleTab compares it against
     * HomeTab.mTabName.
     */
    private static final String KEY_TAB_NAME = "tab_name";

    private ViewPager2 mViewPage2;
    private ViewPage2Adapter mViewPage2Adapter;
    private TabLayout mTabView;

    /**
     * Null until showHomeTab runs. The adapter, the tab configurator and both name lookups read
     * it, so handleTab and switchTabEvent guard against it being null or empty.
     */
    private List<HomePresenter.HomeTab> mHomeTabList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        ImmersionBar.with(this)
                .navigationBarEnable(false)
                .barColor(R.color.colorPrimary)
                .init();
        // The views must be found before either config path runs, because on the initData path the
        // presenter calls showHomeTab synchronously and initViewPage2 uses both views straight
        // away.
        mViewPage2 = findViewById(R.id.m_home_pager_view);
        mTabView = findViewById(R.id.m_home_tab_view);
        if (getIntent().getBooleanExtra(IS_INIT_CONFIG, false)) {
            initData();
        } else {
            initConfig();
        }
        // The isRegistered check prevents registering twice. If initData already built the tabs
        // above, a sticky HomeTabSwitchEvent delivered on registration is applied at once;
        // otherwise switchTabEvent leaves it pending.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        BrinotiaPushMethod.launcher(this);
    }


    //用于初始化锁屏引导开关信息
    private void initLockScreenConfig() {
        // When no switch config exists, it saves 0 and 0. Otherwise it passes the first two
        // entries, so a non-null array needs at least two elements.
        boolean isVerifyMode = ConfigUtil.isVerifyMode();
        if (ConfigUtil.getLockScreenSwitchConfig() == null) {
            LockScreenUtils.saveLockScreenConfigInfo(isVerifyMode, 0, 0);
        } else {
            int[] lockScreenSwitchConfig = ConfigUtil.getLockScreenSwitchConfig();
            LockScreenUtils.saveLockScreenConfigInfo(isVerifyMode, lockScreenSwitchConfig[0], lockScreenSwitchConfig[1]);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        saveAppTodayTime();//记录当天打开时间，新的一天重置每日标记
        FloatingUtil.showFloating();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first so that the helpers below read the new intent's extras through
        // getIntent instead of the launch intent's.
        setIntent(intent);
        DeepLinkUtil.parseLinkUri(this);
        handlePushMessage();
        handleTab();
    }

    private void handleTab() {
        if (getIntent() != null && getIntent().hasExtra(KEY_TAB_NAME)) {
            String tabName = getIntent().getStringExtra(KEY_TAB_NAME);
            // Returns without effect while the tabs are not built. Because setIntent keeps the
            // extra, the call to handleTab from showHomeTab applies it later.
            if (mHomeTabList == null || mHomeTabList.size() <= 0 || mViewPage2 == null) {
                return;
            }
            // Selects the first tab whose name equals the extra, without animation. An unknown
            // name leaves the current page unchanged.
            for (int i = 0; i < mHomeTabList.size(); i++) {
                if (mHomeTabList.get(i).mTabName.equals(tabName)) {
                    mViewPage2.setCurrentItem(i, false);
                    break;
                }
            }
        }
    }

    //处理PUSH 消息
    private void handlePushMessage(){
        PushMessage pushMessage = getIntent().getParcelableExtra("pushMsg");
        // Push jumps are skipped entirely in verify mode, even when a payload is present.
        if(pushMessage != null && !ConfigUtil.isVerifyMode()){
            PushJumpUtil.jumpToTarget(this,pushMessage);
        }

    }


    @Override
    protected HomePresenter getPresenter() {
        return new HomePresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApp.mIsCodeFlag = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onBackPressed() {
        // When FloatDetainDialog asks for it, back shows that dialog instead of leaving the
        // activity. Otherwise the default back handling runs.
        if (FloatDetainDialog.needShowFloatDetain(this)) {
            FloatDetainDialog dialog = new FloatDetainDialog(this);
            dialog.show();
            CountUtil.doShow(1, 190);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Tabs are requested first, so the pager is built synchronously before the config refresh,
     * upgrade check, deep-link and push handling. Verify mode is read from ConfigUtil at this
     * moment, so on the initConfig path it reflects the map that was just filled.
     */
    private void initData() {
        mPresenter.requestHomeTab(ConfigUtil.isVerifyMode());
        requestConfig();
        executeCheckUpgrade();
        HomeBiUtils.appHomeShow(true);
        DeepLinkUtil.parseLinkUri(this);
        handlePushMessage();
        initLockScreenConfig();//初始化锁屏广告开关信息
    }

    private void executeCheckUpgrade() {
        // The upgrade check runs only when the router returns a service; a null result skips it.
        BaseService upgradeService = BaseServiceUtil.navigateUpgradeService();
        if (upgradeService != null) {
            upgradeService.checkUpgrade();
        }
    }

    /**
     * Fetches config with an empty key and merges the result into ConfigUtil. On failure nothing
     * changes. The tabs are already built by then, so values arriving here do not change the tab
     * list.
     */
    private void requestConfig() {
        SMApiTools.request(ApiCreateServices.create(ApiServices.class).getCommonByKeyConfig(""),
                new OnHttpResponseListener<List<AppConfig>>() {
                    @Override
                    public void onSuccess(List<AppConfig> configList) {
                        ConfigUtil.fillConfigMap(configList);
                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });
    }

    /**
     * On success the map is filled before initData, so isVerifyMode and the video-tab flag see the
     * fetched values. On failure the tabs are built with verify mode off, and the rest of initData
     * (config refresh, upgrade check, deep link, push, lock-screen setup) does not run.
     */
    private void initConfig() {
        SMApiTools.request(ApiCreateServices.create(ApiServices.class).getHighLevelConfig(),
                new OnHttpResponseListener<List<AppConfig>>() {
                    @Override
                    public void onSuccess(List<AppConfig> configList) {
                        ConfigUtil.fillConfigMap(configList);
                        initData();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        mPresenter.requestHomeTab(false);
                    }
                });
    }

    private void saveAppTodayTime() {
        // Without a stored value, the fallback of 1000 ms after the epoch is compared, which is
        // not today, so a first launch takes the new-day branch.
        long time = KVStorage.getDefault().getLong("app_open_time", 1000L);
        Logger.d("TimeLong", String.valueOf(time));
        if (!TimeUtils.isToDay(time)) {
            Logger.d("TimeLong", "is new day");
            // The new open time is stored first so that later resumes on the same day take the
            // else branch. Each per-day flag is then cleared so that it can show again today.
            KVStorage.getDefault().saveLong("app_open_time", System.currentTimeMillis());
            KVStorage.getDefault().saveBoolean("cash_red_package_show", false);//每天拆红包
            KVStorage.getDefault().saveBoolean("key_phone_permission_dialog_showed", false);
            KVStorage.getDefault().saveBoolean("key_temperature_showed", false);
            KVStorage.getDefault().saveBoolean("key_make_money_login_show", false);
            KVStorage.getDefault().saveBoolean("key_account_login_show", false);
            KVStorage.getDefault().saveBoolean("is_today_show_coin", false);
        } else {
            Logger.d("TimeLong", "is same day");
        }
    }

    /**
     * Order matters here. The list must be stored before initViewPage2, whose adapter and
     * configurator read it, and the pager must exist before handleTab and the sticky switch, which
     * both return early otherwise.
     */
    @Override
    public void showHomeTab(List<HomePresenter.HomeTab> homeTabList) {
        mHomeTabList = homeTabList;
        initViewPage2();
        handleTab();
        // A switch asked for before the tabs existed (a cold start) was kept for now.
        HomeTabSwitchEvent pending = EventBus.getDefault().getStickyEvent(HomeTabSwitchEvent.class);
        if (pending != null) {
            switchTabEvent(pending);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void switchTabEvent(HomeTabSwitchEvent switchEvent) {
        // Kept while the tabs are not built yet; showHomeTab delivers it once they are.
        if (mHomeTabList == null || mHomeTabList.size() <= 0 || mViewPage2 == null) {
            return;
        }
        // The sticky event is removed only once the tabs exist, so each switch is used once and
        // does not fire again on a later registration. As in handleTab, the first matching name
        // wins.
        EventBus.getDefault().removeStickyEvent(switchEvent);
        for (int i = 0; i < mHomeTabList.size(); i++) {
            if (mHomeTabList.get(i).mTabName.equals(switchEvent.name)) {
                mViewPage2.setCurrentItem(i, false);
                break;
            }
        }
    }

    private void initViewPage2() {
        // Each call creates a new adapter and attaches a new mediator to the same pager and tab
        // layout.
        mViewPage2Adapter = new ViewPage2Adapter(this);
        // Swiping is disabled, so the page changes only through tab taps, handleTab or
        // switchTabEvent.
        mViewPage2.setUserInputEnabled(false);
        mViewPage2.setOffscreenPageLimit(3); // 最多再保留三个fragment
        mViewPage2.setAdapter(mViewPage2Adapter);

        // The configurator draws position 0 in the selected style and every other position
        // unselected, matching the pager's first page. Later changes are handled by the selection
        // listener below.
        CusTabLayoutMediator cusTabLayoutMediator = new CusTabLayoutMediator(mTabView, mViewPage2, new CusTabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setCustomView(R.layout.home_tab_item);
                AppCompatImageView icon = tab.getCustomView().findViewById(R.id.home_tab_icon_view);
                AppCompatTextView txtView = tab.getCustomView().findViewById(R.id.home_tab_txt_view);
                txtView.setText(mHomeTabList.get(position).mTabName);
                if (position == 0) {
                    icon.setImageResource(mHomeTabList.get(position).mTabIcon);
                    txtView.setTextColor(Color.parseColor("#226AED"));
                } else {
                    icon.setImageResource(mHomeTabList.get(position).mTabUnselectedIcon);
                    txtView.setTextColor(Color.parseColor("#30405C"));
                }
            }
        });

        cusTabLayoutMediator.attach();

        mViewPage2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }
        });

        // Swaps each tab's icon and text colour between mTabIcon and mTabUnselectedIcon as the
        // selection moves, and reports the newly selected tab's name to HomeBiUtils.
        mTabView.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.select();
                AppCompatImageView icon = tab.getCustomView().findViewById(R.id.home_tab_icon_view);
                AppCompatTextView txtView = tab.getCustomView().findViewById(R.id.home_tab_txt_view);
                icon.setImageResource(mHomeTabList.get(tab.getPosition()).mTabIcon);
                txtView.setTextColor(Color.parseColor("#226AED"));
                HomeBiUtils.appHomeTabClick(mHomeTabList.get(tab.getPosition()).mTabName);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                AppCompatImageView unIcon = tab.getCustomView().findViewById(R.id.home_tab_icon_view);
                unIcon.setImageResource(mHomeTabList.get(tab.getPosition()).mTabUnselectedIcon);
                AppCompatTextView unTxtView = tab.getCustomView().findViewById(R.id.home_tab_txt_view);
                unTxtView.setTextColor(Color.parseColor("#30405C"));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }

    /**
     * Hands back the fragment instance stored in each tab entry instead of creating one. The item
     * count follows mHomeTabList, so the list must be set before the adapter is attached.
     */
    class ViewPage2Adapter extends FragmentStateAdapter {

        public ViewPage2Adapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return mHomeTabList.get(position).mFragment;
        }

        @Override
        public int getItemCount() {
            return mHomeTabList.size();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 4104 posts a SignRemindEvent with true. Other results go only to the
        // base class.
        if (requestCode == 4104) {
            SignRemindEvent event = new SignRemindEvent(true);
            EventBus.getDefault().post(event);
        }
    }
}
