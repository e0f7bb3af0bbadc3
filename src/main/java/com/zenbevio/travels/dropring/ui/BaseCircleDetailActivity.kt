/*
 * Base for detail screens with a media banner whose first page may be a video. banner and
 * bannerAdapter are lateinit and must be set before clicks or preview results arrive. A click
 * opens a preview of all media with request code 1, and the result moves the banner to the page
 * the preview ended on. The previewOpened flag keeps playback running while the preview is open.
 */
package com.zenbevio.travels.dropring.ui

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import cn.jzvd.Jzvd
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.views.preimg.ImageAndVideoPreviewActivity
import com.zenbevio.malllib.bean.DetailBanner
import com.zenbevio.malllib.view.DetailBannerAdapter
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener

abstract class BaseCircleDetailActivity<VM : BaseViewModel> : BaseActivity<VM>() {
    lateinit var banner: Banner<DetailBanner, *>
    var bannerContainer: ViewGroup? = null
    lateinit var bannerAdapter: DetailBannerAdapter
    private val previewRequestCode = 1
    private var previewOpened = false

    private fun swapBannerParent(banner: Banner<*, *>, currentParent: ViewGroup, newParent: ViewGroup, fullScreen: Boolean) {
        currentParent.removeView(banner)
        val contentLayout = findViewById<ViewGroup>(android.R.id.content)
        newParent.addView(banner)
        if (fullScreen) {
            contentLayout?.addView(newParent)
        } else {
            contentLayout?.removeView(currentParent)
        }
    }

    private fun collectMediaUrls(): List<String> {
        // Builds one URL per real banner page in page order, using the video URL for items of type
        // 1 and the image path otherwise.
        return (0 until banner.realCount).map {
            val item = bannerAdapter.getData(it)
            if (item.type == 1) item.video else item.path
        }
    }

    fun bindVideoPageListener(banner: Banner<*, *>) {
        banner.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // Only page 0 is treated as the video, so leaving it pauses the player and
                // returning to it resumes playback.
                if (position != 0) {
                    bannerAdapter.getVideoView()?.pauseForBackground()
                } else {
                    bannerAdapter.getVideoView()?.resumeAfterPause()
                }
            }
        })
    }

    fun initBanner(banner: Banner<DetailBanner, *>) {
        this.banner = banner
    }

    fun initContainer(container: ViewGroup) {
        bannerContainer = container
    }

    fun createBannerAdapter(): DetailBannerAdapter {
        val adapter = DetailBannerAdapter()
        adapter.setClickListener { view, item, position ->
            val videoPosition = if (bannerAdapter.getItemViewType(0) == DetailBannerAdapter.TYPE_VIDEO) 0 else -1
            if (videoPosition >= 0 && Jzvd.CURRENT_JZVD != bannerAdapter.getVideoView()) {
                Jzvd.setCurrentJzvd(bannerAdapter.getVideoView())
            }
            // A click on the video opens the simple preview and sets previewOpened so that onPause
            // leaves playback running. A click on an image also passes the clicked photo view.
            if (position == videoPosition) {
                previewOpened = true
                ImageAndVideoPreviewActivity.startSimple(this, collectMediaUrls().toMutableList(), position, videoPosition, previewRequestCode)
            } else {
                ImageAndVideoPreviewActivity.start(this, collectMediaUrls().toMutableList(), bannerAdapter.findPhotoView(view), position, videoPosition, 0, previewRequestCode)
            }
        }
        return adapter
    }

    fun prepareBanner(banner: Banner<*, *>) {}

    override fun initListener() {
        super.initListener()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == previewRequestCode) {
            // The preview returns its last page under "position", defaulting to 0. The banner
            // jumps there without animation and refreshes its indicator.
            val position = data.getIntExtra("position", 0)
            banner.setCurrentItem(position, false)
            banner.setIndicatorPageChange()
        }
    }

    override fun onBackPressed() {
        // The player gets the back press first, for example to leave fullscreen; the activity
        // handles it only when the player declines.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (this::bannerAdapter.isInitialized) {
            bannerAdapter.getVideoView()?.copyVideoUrl()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses playback only when the pause was not caused by opening the preview. The flag is
        // cleared on every pause, so the next one behaves normally.
        if (!previewOpened && Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.state == Jzvd.STATE_PLAYING) {
            Jzvd.goOnPlayOnPause()
        }
        previewOpened = false
    }

    override fun onResume() {
        super.onResume()
    }
}
