/*
 * 管家申请 screen that shows the user's application status and sends them on to the next step.
 * initView sends users who are not logged in to the login flow. onResume hides the rejection tip
 * and, if the user is logged in, asks the view model for data. BeanObserver, registered in
 * listenerViewModel on the view model's data, resets the action views and then sets their text,
 * colour and click targets from is_qualifications and is_housekeeper. Every click handler ignores
 * taps that come within 600 ms of the last accepted tap on the same view.
 */
package com.zenbevio.travels.activity.auth.ui

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import app.navigation.Navigator
import app.util.Logger
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.views.TitleBarView
import com.zenbevio.travels.R
import com.zenbevio.travels.activity.auth.viewmodel.ButlerApplyViewModel
import com.zenbevio.travels.bean.ButlerApplyBean

/**
 * 管家申请
 */
@Route(path = "/auth/butler")
class ButlerApplyActivity : BaseActivity<ButlerApplyViewModel>() {
    /**
     * Lazy, so the view model is built on the first getViewModel call and the same instance is
     * returned afterwards.
     */
    val viewModelLazy = lazy { createViewModel(this, modelClass = ButlerApplyViewModel::class.java) }

    override fun getContentLayoutId(): Int {
        return R.layout.tra_activity_butler_apply
    }

    override fun initView() {
        super.initView()
        findViewById<TitleBarView>(R.id.title_bar).setGradientBackground()
        // The login screen is opened, but this activity is not finished, so it stays underneath.
        if (!Common.instance.checkIsLogin()) {
            Navigator.openLoginThrottled(this)
        }
    }

    override fun initListener() {
        super.initListener()
        findViewById<Button>(R.id.tra_bt_go_home).also {
            it.setOnClickListener { _ ->
                // 600ms内的重复点击不处理
                if (System.currentTimeMillis() - it.getLastClickTime() > 600) {
                    it.setLastClickTime(System.currentTimeMillis())
                    Navigator.openHome(this)
                    // Finishing after opening home removes this screen from the back stack.
                    finish()
                }
            }
        }

    }

    override fun listenerViewModel() {
        // Observes with the activity as lifecycle owner; the observer keeps a reference to the
        // activity to update its views.
        viewModel?.data?.observe(this,BeanObserver(this))

    }

    override fun onResume() {
        super.onResume()
        // Hidden on every resume so a rejection reason from an earlier load does not linger; only
        // status 3 in BeanObserver shows it again.
        findViewById<TextView>(R.id.tv_apply_tips).visibility=View.GONE
        if(Common.instance.checkIsLogin()){
          // Skipped when logged out, so no data arrives and the layout's default state stays.
          viewModel?.get_data()
        }
    }


    override fun getViewModel(): ButlerApplyViewModel? {
      // The first call here creates the view model through the lazy delegate.
      return viewModelLazy.value
    }

    /**
     * 根据申请状态刷新界面
     */
    internal class BeanObserver (private val activity: ButlerApplyActivity) : Observer<ButlerApplyBean> {
        /**
         * Each update first shows both action texts and hides the home button; the branches below
         * then adjust them. An is_qualifications value other than 0 or 1 leaves just this reset.
         */
        override fun onChanged(bean : ButlerApplyBean ) {
            Logger.debugTag("httpLog","message:"+bean)
            activity.findViewById<TextView>(R.id.tv_go_buy).visibility=View.VISIBLE
            activity.findViewById<TextView>(R.id.tv_go_submit).visibility=View.VISIBLE
            activity.findViewById<Button>(R.id.tra_bt_go_home).visibility=View.GONE

            // Not qualified: the submit text is grayed out with the 需要完成第一步 prompt, and the buy
            // text opens the mall.
            if(bean.is_qualifications==0){
                activity.   findViewById<TextView>(R.id.tv_go_submit).text="需要完成第一步"
                activity.   findViewById<TextView>(R.id.tv_go_submit).setTextColor(activity.resources.getColor(R.color.color_text_white))
                activity.   findViewById<TextView>(R.id.tv_go_submit).background= activity.resources.getDrawable(R.drawable.tra_shape_gray_28_rounded_bg)
                activity.   findViewById<TextView>(R.id.tv_go_buy).setOnClickListener { view ->
                    if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
                        view.setLastClickTime(System.currentTimeMillis())
                        Navigator.openMallSelected(activity)
                    }

                }
            }else if(bean.is_qualifications==1){
                // Qualified: the buy text becomes a label with a check icon and no background, and
                // the submit text then depends on is_housekeeper.
                var drawable = ContextCompat.getDrawable(activity, R.drawable.tra_check)
                activity.   findViewById<TextView>(R.id.tv_go_buy).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                activity. findViewById<TextView>(R.id.tv_go_buy).background=null
                activity. findViewById<TextView>(R.id.tv_go_buy).text="已获得资格"
                activity.   findViewById<TextView>(R.id.tv_go_buy).setTextColor(activity.resources.getColor(R.color.color006AEF))


                // Values outside 0..4 leave the submit text with the layout's defaults and no new
                // listener.
                when(bean.is_housekeeper){
                    // Keeps the layout's submit text and only attaches a listener that opens
                    // ButlerCertificationActivity.
                    0->{
                        activity.   findViewById<TextView>(R.id.tv_go_submit).setOnClickListener { view ->
                            if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
                                view.setLastClickTime(System.currentTimeMillis())
                                activity.startActivity(Intent(activity,ButlerCertificationActivity::class.java))
                            }
                        }
                    }
                    1->{
                        // Under review: the submit text becomes plain status text, and this is the
                        // only case that shows the home button again.
                        activity.   findViewById<TextView>(R.id.tv_go_submit).text="审核中，请耐心等待~"
                        activity.   findViewById<TextView>(R.id.tv_go_submit).setTextColor(activity.resources.getColor(R.color.color006AEF))
                        activity.   findViewById<TextView>(R.id.tv_go_submit).background=null
                        activity. findViewById<Button>(R.id.tra_bt_go_home).visibility=View.VISIBLE
                    }
                    2->{
                        // Approved: status text only, and no click listener is set here.
                        activity.   findViewById<TextView>(R.id.tv_go_submit).text="您已审核通过~"
                        activity.   findViewById<TextView>(R.id.tv_go_submit).setTextColor(activity.resources.getColor(R.color.color006AEF))
                        activity.   findViewById<TextView>(R.id.tv_go_submit).background=null
                    }
                    3->{
                        // Rejected: the tip shows the server's reject_reason, and the submit text
                        // offers to apply again through the certification screen.
                        activity.   findViewById<TextView>(R.id.tv_apply_tips).visibility=View.VISIBLE
                        activity.   findViewById<TextView>(R.id.tv_apply_tips).text="审核未通过，原因："+bean.reject_reason+"，请重新提交"
                        activity.   findViewById<TextView>(R.id.tv_go_submit).text="重新申请"

                       activity. findViewById<TextView>(R.id.tv_go_submit).setOnClickListener { view ->
                            if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
                                view.setLastClickTime(System.currentTimeMillis())
                                activity.startActivity(Intent(activity,ButlerCertificationActivity::class.java))
                            }

                        }
                    }
                    4->{
                        // Same certification target as status 0, but with the 马上提交 text.
                        activity.   findViewById<TextView>(R.id.tv_go_submit).text="马上提交"
                        activity.   findViewById<TextView>(R.id.tv_go_submit).setOnClickListener { view ->
                            if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
                                view.setLastClickTime(System.currentTimeMillis())
                                activity.startActivity(Intent(activity,ButlerCertificationActivity::class.java))
                            }

                        }
                    }

                }
            }
        }

    }
}
