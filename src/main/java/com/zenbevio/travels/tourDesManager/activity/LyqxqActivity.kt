/*
 * Shows one travel post, identified by the "travel_circle_id" intent extra, as a detail screen
 * with the poster's avatar and name, a banner of the post's files, and its text. initView reads
 * the id and asks the view model to load the post. listenerViewModel observes the view model's
 * data and fills the header, banner and text on each emission. The banner is rebuilt from the file
 * list each time data arrives, and all Jzvd players are released when the screen is destroyed.
 */
package com.zenbevio.travels.tourDesManager.activity

import android.view.ViewGroup
import com.bumptech.glide.Glide
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.views.indicator.NumberIndicator
import com.zenbevio.malllib.base.BaseGoodsDetailActivity
import com.zenbevio.malllib.bean.DetailBanner
import com.zenbevio.travels.R
import com.zenbevio.travels.tourDesManager.bean.File
import com.zenbevio.travels.tourDesManager.bean.PullLyqBean
import com.zenbevio.travels.tourDesManager.viewmodel.LyqxBaseViewModel
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import app.util.ScreenUtil
import com.zenbevio.travels.view.RoundImageView
import kotlinx.android.synthetic.main.tra_lyqxq_activity.*

@Route(path = "/tra/travelDetail")
class LyqxqActivity() : BaseGoodsDetailActivity<LyqxBaseViewModel>() {
    // The view model is created on first access through the lazy holder below and then reused, so
    // every call returns the same instance.
    override fun getViewModel(): LyqxBaseViewModel? =viewModelLazy.value

    private val viewModelLazy = lazy { createViewModel(this, modelClass = LyqxBaseViewModel::class.java) }

    override fun getContentLayoutId(): Int=R.layout.tra_lyqxq_activity
    var travel_circle_id = ""

    override fun getRecyclerView(): RecyclerView {
        return RecyclerView(this)
    }
    override fun initView() {
        super.initView()

        showBlackStatusBar()

        header_ll.setOnClickListener {
            finish()
        }

        // Pushes the header down by the status bar height so it starts below the status bar.
        val params: ViewGroup.MarginLayoutParams = header_ll.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = ScreenUtil.getStatusBarHeight(this)
        header_ll.layoutParams = params

        // The id must arrive in this extra, since the load below is keyed by it.
        travel_circle_id = intent.getStringExtra("travel_circle_id")
        viewModel?.loadPullData(travel_circle_id)
        header_riv.setType(RoundImageView.TYPE_CIRCLE)
    }
    override fun listenerViewModel() {
        viewModel?.getData()?.observe(this, object : Observer<PullLyqBean> {
            override fun onChanged(t: PullLyqBean?) {
                // A null emission is ignored and leaves the current views unchanged.
                val root = t ?: return
                Glide.with(this@LyqxqActivity).load(root.avatar).into(header_riv)
                header_tv.text=root.name
                onBannersLoaded(root.file)
                js_tv.text=root.content

            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        Jzvd.releaseAllVideos()
    }

    private fun onBannersLoaded( files: List<File>) {
        val detailBanners = ArrayList<DetailBanner>()
        files.forEach {
            detailBanners.add(
                DetailBanner(
                    it.file_url,
                    if (it.type == 2) 1 else 2,
                    it.file_url
                )
            )
        }
        // 设置BannerContainer
        bindBannerContainer(fl_banner_container)
        // 设置banner
        val banner = findViewById<Banner<DetailBanner, BannerAdapter<DetailBanner, *>>>(R.id.banner_goods_detail)

        // The adapter, indicator, stored banner and video page listener are set up before
        // setDatas, so the pages are built with them already in place.
        bannerAdapter = createBannerAdapter()
        banner.setAdapter(bannerAdapter)
        banner.setIndicator(NumberIndicator(this))
        this.banner = banner
        addVideoPageListener(banner)


        this.checkBanner(banner)
        banner.setDatas(detailBanners)
    }


}
