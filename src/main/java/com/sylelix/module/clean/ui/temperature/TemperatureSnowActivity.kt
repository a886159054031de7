/*
 * Cooling animation screen. On creation it records in KVStorage that the temperature screen has
 * been shown, binds TemSnowViewModel, lays the status bar over the toolbar and fills the content
 * frame with a full-size TemperatureSnowFallView. initData then schedules a hand-off four seconds
 * later that closes this screen and opens the finish screen. The close button just finishes the
 * activity.
 */
package com.sylelix.module.clean.ui.temperature

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.ImmersionBar
import com.sylelix.lib.base.kt.BaseActivityKt
import com.sylelix.lib.base.kt.DataBindingConfig
import com.sylelix.lib.utils.KVStorage
import com.sylelix.mclean.export.CleanServiceUtil
import com.sylelix.mclean.export.router.CleanRouterTable
import com.sylelix.module.clean.BR
import com.sylelix.module.clean.R
import com.sylelix.module.clean.databinding.ActivityTemperatureSnowBinding
import com.sylelix.module.clean.ui.state.TemSnowViewModel
import com.sylelix.module.clean.ui.view.TemperatureSnowFallView
import com.sylelix.module.clean.utils.CleanModuleUtil

@Route(path = CleanRouterTable.ROUTER_PATH_TEMPERATURE_SNOW)
class TemperatureSnowActivity : BaseActivityKt() {
    lateinit var temSnowViewModel: TemSnowViewModel
    lateinit var mContentView : FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stored as soon as the activity is created, so the flag is saved even if the user leaves
        // before the animation ends.
        KVStorage.getDefault().saveBoolean(CleanModuleUtil.KEY_TEMPERATURE_SHOWED, true)
    }

    override fun initViewModel() {
        temSnowViewModel = getActivityScopeViewModel(TemSnowViewModel::class.java)
    }

    override fun getDataBindingConfig(): DataBindingConfig {
        val config = DataBindingConfig(R.layout.activity_temperature_snow,
                BR.snowVm,temSnowViewModel)
        config.addBindingParam(BR.event, Event())
        return config
    }

    override fun initView() {
        super.initView()

        val binding = getBinding() as ActivityTemperatureSnowBinding
        val toolBar = binding.toolBar
        ImmersionBar.with(this)
                .titleBar(toolBar)
                .navigationBarEnable(false)
                .statusBarDarkFont(false)
                .init()

        mContentView = binding.cleanTemperatureContentView
        // mContentView is lateinit, and initData posts its delayed hand-off through it, so it has
        // to be assigned here before initData runs.
        addSnowFallView()
    }

    override fun initData() {
        super.initData()
        mContentView.postDelayed(Runnable {
            //页面未关闭时才跳转到结果页
            if(!isFinishing && !isDestroyed){
               finish()
                CleanServiceUtil.navigateTemperatureFinish()
            }

        }, 4000)


    }
    private fun addSnowFallView() {
        // Added with MATCH_PARENT width and height so the snowfall covers the whole content frame.
        val bgView = TemperatureSnowFallView(this)
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        mContentView.addView(bgView, params)
    }

    inner class Event : View.OnClickListener {
        override fun onClick(v: View?) {
            finish()
        }
    }
}
