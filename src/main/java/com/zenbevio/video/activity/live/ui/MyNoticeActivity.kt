/*
 * Shows one of the user's live notices, chosen by the id extra. initView sets liveId and asks the
 * view model to load, and the data LiveData then fills the cover, the title and a line with time
 * and subscriber count. The three buttons only call view-model actions. The share button's result
 * comes back through dataShare and opens a share dialog with the returned picture.
 */
package com.zenbevio.video.activity.live.ui

import android.view.View
import androidx.lifecycle.Observer
import app.dialog.ShareDialog
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.tencent.qcloud.xiaozhibo.bean.LiveShareImgBean
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.video.R
import com.zenbevio.video.activity.live.viewmodel.MyNoticeViewModel
import com.zenbevio.video.bean.LiveNoticeBean
import kotlinx.android.synthetic.main.vo_activity_my_notice.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 作用: 我的直播预告页面：开始直播、删除、分享
 */
@Route(path = "/video/notice_my")
class MyNoticeActivity : BaseActivity<MyNoticeViewModel>() {

    private val viewModelLazy: Lazy<MyNoticeViewModel> = lazy {
        createViewModel(this, MyNoticeViewModel::class.java)
    }

    override fun getViewModel(): MyNoticeViewModel? {
        return viewModelLazy.value
    }

    override fun getContentLayoutId(): Int {
        return R.layout.vo_activity_my_notice
    }

    override fun initView() {
        super.initView()
        showBlackStatusBar()
        // Without the id extra the screen closes at once and nothing is loaded.
        val id = intent.getStringExtra("id") ?: run {
            finish()
            return
        }
        getViewModel()?.liveId = id
        getViewModel()?.getLiveNotice()
    }

    override fun initListener() {
        super.initListener()
        tv_btn_start.setOnClickListener { getViewModel()?.saveNotice() }
        tv_btn_delete.setOnClickListener { getViewModel()?.deleteLive() }
        tv_btn_share.setOnClickListener { getViewModel()?.getLiveNotifyPic() }
    }

    override fun listenerViewModel() {
        getViewModel()?.data?.observe(this, Observer<LiveNoticeBean> { bean ->
            Glide.with(this@MyNoticeActivity).load(bean.cover_pic_url).into(iv_cover)
            tv_title.text = bean.name
            // player_time is in seconds and Date takes milliseconds, so a value of 60 becomes
            // 60000 ms, one minute after the epoch. The pattern and the Chinese locale give month,
            // day and 24-hour time.
            tv_play_info.text = SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(Date(bean.player_time * 1000L)) +
                    getString(R.string.live_begin_play) + " " + getString(R.string.live_subscribe_sum, bean.subscribers)
            // The start button is shown only after a notice has loaded.
            tv_btn_start.visibility = View.VISIBLE
        })
        // The shared title is read from the screen text, so it is whatever the title view shows at
        // that moment. The one picture URL fills both image arguments.
        getViewModel()?.dataShare?.observe(this, Observer<LiveShareImgBean> { bean ->
            ShareDialog(this@MyNoticeActivity, tv_title.text.toString(),
                    "示例应用", bean.notify_pic_url, bean.notify_pic_url, true).show()
        })
    }
}
