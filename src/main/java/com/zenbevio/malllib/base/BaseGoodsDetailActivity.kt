/*
 * Base class for goods detail screens that show a banner, whose first item may be a video, in a
 * RecyclerView supplied by getRecyclerView. A subclass must assign the result of
 * createBannerAdapter to bannerAdapter and call bindBanner, because the tap handlers,
 * collectImagePaths and onActivityResult all read both lateinit fields. A tap opens the preview
 * activity with previewRequestCode, and the page index it returns is applied to the banner. The
 * video pauses when the banner leaves page 0 or the list scrolls past its first row.
 */
package com.zenbevio.malllib.base

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.views.preimg.CustomVideo
import com.zenbevio.commonlib.views.preimg.ImageAndVideoPreviewActivity
import com.zenbevio.malllib.R
import com.zenbevio.malllib.bean.DetailBanner
import com.zenbevio.malllib.view.DetailBannerAdapter
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener

/**
 * 商品详情页基类
 */
abstract class BaseGoodsDetailActivity<VM : BaseViewModel> : BaseActivity<VM>() {

    /**
     * Must be set through bindBanner before any banner tap or preview result, since both read it.
     */
    lateinit var banner: Banner<DetailBanner, *>
    /**
     * The click listener in createBannerAdapter reads this field rather than the adapter being
     * built, so the returned adapter must be stored here.
     */
    lateinit var bannerAdapter: DetailBannerAdapter
    private var bannerContainer: ViewGroup? = null
    /**
     * Set when a preview is launched so that the next onPause skips pausing the video, and onPause
     * clears it again.
     */
    private var previewOpened = false

    /**
     * Matched in onActivityResult to recognise results from the preview activity.
     */
    private val previewRequestCode = 1

    fun createBannerAdapter(): DetailBannerAdapter {
        return DetailBannerAdapter().apply {
            // A full-screen request opens the preview at index 0 and treats index 0 as the video.
            setFullScreenListener {
                previewOpened = true
                ImageAndVideoPreviewActivity.startSimple(
                    this@BaseGoodsDetailActivity,
                    collectImagePaths(),
                    0,
                    0,
                    previewRequestCode
                )
            }

            setClickListener { view, detailBanner, position ->
                // the video, if any, is always the first banner item
                val videoPosition =
                    if (bannerAdapter.getItemViewType(0) == DetailBannerAdapter.TYPE_VIDEO) {
                        0
                    } else {
                        -1
                    }
                // When a video exists and another player is Jzvd's current one, the banner's video
                // is made current before the preview opens.
                if (videoPosition >= 0 && Jzvd.CURRENT_JZVD != bannerAdapter.getVideoView()) {
                    Jzvd.setCurrentJzvd(bannerAdapter.getVideoView())
                }
                // For example, with a video at 0 and images at 1 and 2, tapping 0 goes to
                // startSimple, while tapping 2 passes the tapped photo view, position 2 and video
                // index 0 to start. With no video, videoPosition is -1 and every tap takes the
                // image branch.
                if (position == videoPosition) {
                    previewOpened = true
                    ImageAndVideoPreviewActivity.startSimple(
                        this@BaseGoodsDetailActivity,
                        collectImagePaths(),
                        position,
                        videoPosition,
                        previewRequestCode
                    )
                } else {
                    val image = bannerAdapter.findPhotoView(view)
                    ImageAndVideoPreviewActivity.start(
                        this@BaseGoodsDetailActivity,
                        collectImagePaths(),
                        image,
                        position,
                        videoPosition,
                        0,
                        previewRequestCode
                    )
                }
            }
        }
    }

    fun addVideoPageListener(banner: Banner<*, *>) {
        banner.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}

            // Leaving page 0 pauses the video and returning to it resumes playback; both calls do
            // nothing when there is no video view.
            override fun onPageSelected(position: Int) {
                if (position != 0) {
                    bannerAdapter.getVideoView()?.pauseForBackground()
                } else {
                    bannerAdapter.getVideoView()?.resumeAfterPause()
                }
            }
        })
    }

    fun bindBanner(banner: Banner<DetailBanner, *>) {
        this.banner = banner
    }

    fun bindBannerContainer(container: ViewGroup) {
        bannerContainer = container
    }

    /**
     * Moves the banner from one container into another and then either attaches the target
     * container to the content view or removes the source container from it.
     */
    private fun moveBanner(banner: Banner<*, *>, from: ViewGroup, to: ViewGroup, attach: Boolean) {
        from.removeView(banner)
        val content = findViewById<ViewGroup?>(android.R.id.content)
        to.addView(banner)
        if (attach) {
            content?.addView(to)
        } else {
            content?.removeView(from)
        }
    }

    private fun collectImagePaths(): MutableList<String> {
        val previewBanners = mutableListOf<String>()
        // Adds one entry per real banner item in page order, so an index here equals the banner
        // position given to the preview. Video items contribute their video URL, and the others
        // contribute their image path.
        for (index in 0 until banner.getRealCount()) {
            val mBanner = bannerAdapter.getData(index)
            if (mBanner.type == DetailBannerAdapter.TYPE_VIDEO) {
                previewBanners.add(mBanner.video)
            } else {
                previewBanners.add(mBanner.path)
            }
        }
        return previewBanners
    }

    override fun initListener() {
        super.initListener()
        getRecyclerView().addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The cast throws if the list uses any layout manager other than
                // LinearLayoutManager.
                val firstVisibleItemPosition = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                val customVideo = bannerAdapter.getVideoView()
                if (customVideo != null) {
                    // At the top row, the video resumes only if it is also the banner's current
                    // page, and the isInitialized check covers the case where bindBanner has not
                    // yet run. Once scrolled away, a playing video is paused.
                    if (firstVisibleItemPosition == 0) {
                        if (::banner.isInitialized && banner.getCurrentItem() == 0) {
                            bannerAdapter.getVideoView()?.resumeAfterPause()
                        }
                    } else {
                        if (customVideo.isPlaying()) {
                            bannerAdapter.getVideoView()?.pauseForBackground()
                        }
                    }
                }
            }
        })

        getRecyclerView().addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {

            }

            override fun onChildViewDetachedFromWindow(view: View) {
                // Items without this child view return null here and are skipped.
                val jzvd = view.findViewById<CustomVideo?>(R.id.view_custom_video)
                // release the playing video once its item leaves the list, unless it is in full screen
                if (jzvd != null && Jzvd.CURRENT_JZVD != null && jzvd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl()) && Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_FULLSCREEN) {
                    Jzvd.releaseAllVideos()
                }
            }
        })
    }

    protected abstract fun getRecyclerView(): RecyclerView

    fun checkBanner(banner: Banner<*, *>) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only OK results carrying data for previewRequestCode are applied; the position extra
        // defaults to 0, and the banner jumps to that page without smooth scrolling.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == previewRequestCode) {
            val position = data.getIntExtra("position", 0)
            banner.setCurrentItem(position, false)
            banner.setIndicatorPageChange()
        }
    }

    override fun onBackPressed() {
        // Jzvd gets the back press first, for example to leave full-screen playback, and the
        // activity handles it only when Jzvd returns false.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Skips the video step if bannerAdapter was never assigned.
        if (::bannerAdapter.isInitialized) {
            val customVideo = bannerAdapter.getVideoView()
            customVideo?.copyVideoUrl()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses a playing video when the screen is left, except right after a preview launch;
        // resetting the flag means only that one pause is skipped.
        if (!previewOpened) {
            if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.state == Jzvd.STATE_PLAYING) {
                Jzvd.goOnPlayOnPause()
            }
        }
        previewOpened = false
    }

    override fun onResume() {
        super.onResume()
    }
}
