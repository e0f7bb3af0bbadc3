/*
 * Shows another user's scheduled live broadcast and lets the viewer subscribe to it or share it.
 * It reads the notice id from the intent, asks the view model for the notice detail, and redraws
 * cover, title, host, start time, subscriber count and the subscribe button each time that data
 * emits. The share and subscribe clicks are each throttled to one per 600 ms and go to the view
 * model. When a subscribe result arrives, the local flag is updated, a refresh event is posted on
 * the default EventBus, and the detail is loaded again. A share-image result opens a ShareDialog.
 */
package com.zenbevio.video.activity.live.ui

import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.event.RefreshLiveListEvent
import com.zenbevio.commonlib.utils.SpanUtils
import com.zenbevio.video.R
import com.zenbevio.video.activity.live.viewmodel.OtherNoticeViewModel
import com.zenbevio.video.bean.LiveNoticeBean
import com.tencent.qcloud.xiaozhibo.bean.LiveShareImgBean

import app.dialog.ShareDialog
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.vo_activity_other_notice.*

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 作用: 别人的直播预约页面
 */
@Route(path = "/video/notice_other")
class OtherNoticeActivity : BaseActivity<OtherNoticeViewModel>() {
    /**
     * Copied from the detail's is_subscribers field and from subscribe results; it decides both
     * the button's look and whether a click subscribes or cancels.
     */
    private var subscribed = false

    /**
     * Filled from the "id" extra in initView; every view model request and the posted refresh
     * event use it.
     */
    private var noticeId = ""

    /** 创建懒加载的ViewModel */
    private val viewModelLazy: Lazy<OtherNoticeViewModel> = lazy {
        // Created on first access, so every getViewModel call returns the same instance.
        createViewModel(this,null,OtherNoticeViewModel::class.java)
    }

    override fun getViewModel(): OtherNoticeViewModel? {
        return viewModelLazy.value
    }
    /**
     * Only the subscribed branch sets isEnabled; each branch sets the text and background for its
     * state.
     */
    private fun updateSubscribeButton() {
        if (subscribed) {
            tv_btn_subscribe.isEnabled = true
            tv_btn_subscribe.setBackgroundResource(R.drawable.selector_gray_rounded_bg)
            tv_btn_subscribe.text = getString(R.string.vo_live_subscribed)
        } else {
            tv_btn_subscribe.setBackgroundResource(R.drawable.selector_theme_gradient_button)
            tv_btn_subscribe.text = getString(R.string.vo_live_subscribe)
        }
    }
    override fun getContentLayoutId(): Int {
        return R.layout.vo_activity_other_notice
    }

    override fun initListener() {
        super.initListener()
        tv_btn_share.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // 上一次点击的时间记录在按钮上，防止重复点击
                val tempNowTime = System.currentTimeMillis()
                // The gap is measured against the time stored on the button itself, e.g. last
                // click at 500 ms, click at 1000 ms gives 500, which is ignored; a click at 1200
                // ms gives 700, so the image is requested.
                if (tempNowTime - tv_btn_share.getLastClickTime() > 600) {
                    tv_btn_share.setLastClickTime(System.currentTimeMillis())
                    getViewModel()?.loadShareImage(noticeId)
                }
            }
        })
        tv_btn_subscribe.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val tempNowTime = System.currentTimeMillis()
                if (tempNowTime - tv_btn_subscribe.getLastClickTime() > 600) {
                    tv_btn_subscribe.setLastClickTime(System.currentTimeMillis())
                    // Uses the last known flag; the server's answer comes back through
                    // subscribeState, not here.
                    if (subscribed) {
                        getViewModel()?.cancelSubscribe(noticeId)
                    } else {
                        getViewModel()?.subscribe(noticeId)
                    }
                }
            }
        })
    }

    override fun initView() {
        super.initView()
        showBlackStatusBar()

        // Without an id nothing can be loaded, so the activity finishes and initView returns
        // before requesting details.
        noticeId = intent.getStringExtra("id") ?: run {
            finish()
            return
        }
        getViewModel()?.loadNoticeDetail(noticeId)
    }

    override fun listenerViewModel() {
        getViewModel()?.data?.observe(this, object : Observer<LiveNoticeBean> {
            override fun onChanged(bean: LiveNoticeBean) {
                Glide.with(this@OtherNoticeActivity).load(bean.cover_pic_url).into(iv_cover)
                tv_title.text = bean.name
                tv_username.text = bean.live_user_name
                // Any value other than 1 is treated as not subscribed.
                subscribed = bean.is_subscribers == 1
                updateSubscribeButton()
                Glide.with(this@OtherNoticeActivity).asDrawable().load(bean.avatar).into(iv_user_head)
                // player_time is in seconds and is multiplied by 1000 for Date; both the date and
                // the time are formatted in the device's default time zone.
                SpanUtils.with(tv_play_info)
                    .append(SimpleDateFormat("MM月dd日", Locale.CHINA).format(Date(bean.player_time * 1000L)))
                    .appendSpace(10)
                    .append(SimpleDateFormat("HH:mm", Locale.CHINA).format(Date(bean.player_time * 1000L)))
                    .setForegroundColor(ContextCompat.getColor(this@OtherNoticeActivity, R.color.color_theme2))
                    .append(getString(R.string.live_begin_play))
                    .append(getString(R.string.live_subscribe_sum, bean.subscribers))
                    .setForegroundColor(ContextCompat.getColor(this@OtherNoticeActivity, R.color.color_text_gray))
                    .create()
            }

        })

        getViewModel()?.subscribeState?.observe(this, object : Observer<Boolean> {
            override fun onChanged(b: Boolean) {
                subscribed = b
                // Other screens listening for this event can update their entry for this notice;
                // the reload then redraws the button from fresh server data.
                org.greenrobot.eventbus.EventBus.getDefault().post(RefreshLiveListEvent(noticeId, subscribed))
                getViewModel()?.loadNoticeDetail(noticeId)
            }
        })

        getViewModel()?.dataShare?.observe(this, object : Observer<LiveShareImgBean> {
            override fun onChanged(bean: LiveShareImgBean) {
                // The title is read from the screen, so it is whatever the last detail emission
                // displayed.
                val shareDialog = ShareDialog(this@OtherNoticeActivity, tv_title.text.toString(),
                        "示例应用", bean.notify_pic_url, bean.notify_pic_url, true)
                shareDialog.show()
            }
        })

    }
}
