/*
 * Result screen opened after the cooling animation. It binds TemFinishViewModel to the layout,
 * lays the status bar over the toolbar, shows the floating window and posts a MOBILE_COOLING
 * CleanEvent during setup. The coin service's recommended-task panel is loaded into its container
 * at setup and again on every resume, unless ConfigUtil reports verify mode. The close button only
 * finishes the activity.
 */
package com.sylelix.module.clean.ui.temperature

import android.view.View
import android.widget.FrameLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.ImmersionBar
import com.sylelix.lib.base.kt.BaseActivityKt
import com.sylelix.lib.base.kt.DataBindingConfig
import com.sylelix.lib.base.router.BaseServiceUtil
import com.sylelix.lib.bi.ConfigUtil
import com.sylelix.lib.event.CleanEvent
import com.sylelix.lib.utils.FloatingUtil
import com.sylelix.mclean.export.router.CleanRouterTable
import com.sylelix.module.clean.BR
import com.sylelix.module.clean.R
import com.sylelix.module.clean.databinding.ActivityTemperatureFinishBinding
import com.sylelix.module.clean.ui.state.TemFinishViewModel

import org.greenrobot.eventbus.EventBus

@Route(path = CleanRouterTable.ROUTER_PATH_TEMPERATURE_FINISH)
class TemperatureFinishActivity : BaseActivityKt() {
    lateinit var mState: TemFinishViewModel
    lateinit var recommendTaskContainer: FrameLayout

    override fun initViewModel() {
        mState = getActivityScopeViewModel(TemFinishViewModel::class.java)

    }

    /**
     * mState is lateinit, so reading it here throws if initViewModel has not already assigned it.
     */
    override fun getDataBindingConfig() = DataBindingConfig(
            R.layout.activity_temperature_finish,
            BR.finishVm,mState)
            .addBindingParam(BR.event, Event())

    override fun onResume() {
        super.onResume()
        // Reloads the panel each time the screen comes back to the foreground, passing false for
        // autoObtain, unlike the true passed from initView.
        loadRecommendTaskView(false)
    }
    override fun initView() {
        super.initView()
        val binding = getBinding() as ActivityTemperatureFinishBinding
        val toolBar = binding.toolBar
        val adContainer = binding.adContainer
        recommendTaskContainer = binding.recommendTaskContainer
        loadRecommendTaskView(true)

        ImmersionBar.with(this)
                .titleBar(toolBar)
                .navigationBarEnable(false)
                .statusBarDarkFont(false)
                .init()

        //显示浮窗
        FloatingUtil.showFloating()

        EventBus.getDefault().post(CleanEvent("MOBILE_COOLING"))

    }

    fun loadRecommendTaskView(autoObtain : Boolean){
        if (!ConfigUtil.isVerifyMode()) {
            // Posted to the container so the panel is shown and filled on a later turn of the main
            // thread's queue instead of inside the current callback.
            recommendTaskContainer.post {
                recommendTaskContainer.visibility = View.VISIBLE
                BaseServiceUtil.navigateCoinService().showRecommendTaskByViewParent(recommendTaskContainer,"MOBILE_COOLING", autoObtain)
            }
        }

    }

    inner class Event : View.OnClickListener {
        override fun onClick(v: View?) {
            finish()
        }
    }
}
