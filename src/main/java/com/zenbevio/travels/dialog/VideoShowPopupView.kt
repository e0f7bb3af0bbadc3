/*
 * Plays the first of the given video URLs in a centered popup, sized to the screen while keeping
 * the given width-to-height ratio. The constructor copies the size and the URLs. onCreate computes
 * the layout size, starts playback and switches the global Jzvd display type to fill-parent.
 * onDismiss releases all players and restores that type, so each showing needs a matching dismiss.
 */
package com.zenbevio.travels.dialog

import android.content.Context
import android.view.View
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.zenbevio.commonlib.views.preimg.CustomVideo
import com.zenbevio.travels.R
import com.lxj.xpopup.core.CenterPopupView
import app.util.ScreenUtils2
import java.math.BigDecimal

/**
 * des：全屏显示view
 */
class VideoShowPopupView(
        context: Context,
        lists: ArrayList<String>,
        width: Float,
        height: Float
) : CenterPopupView(context) {
    private val context: Context

    private lateinit var videoView: JzvdStd

    private var viewWidth = 0f //传递过来的view的宽度

    private var viewHeight = 0f //传递过来的view的高度

    val videoUrls = ArrayList<String>()

    var viewCache: HashMap<Int, View>? = null

    init {
        this.context = context
        viewWidth = width
        viewHeight = height
        videoUrls.clear()
        videoUrls.addAll(lists)
    }

    override fun getMaxWidth(): Int {
        return ScreenUtils2.getScreenHeight(context)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.tra_view_pager_video
    }

    override fun onCreate() {
        super.onCreate()
        videoView = findViewById<View>(R.id.view_custom_video) as CustomVideo
        val params = videoView.layoutParams
        // Portrait sizes fit the screen height. For example, 720x1280 gives a ratio of 1.777778,
        // so a screen 2000 pixels high makes the width about 1125. Both sizes are truncated to
        // whole numbers before the division.
        if (viewHeight > viewWidth) { //如果是竖屏
            val imgProportion = BigDecimal(viewHeight.toLong()).divide(BigDecimal(viewWidth.toLong()), 6, BigDecimal.ROUND_HALF_UP).toFloat()
            viewWidth = ScreenUtils2.getScreenHeight(context).toFloat() / imgProportion
            viewHeight = ScreenUtils2.getScreenHeight(context).toFloat()
        } else if (viewHeight == viewWidth) { //正方形,强制拉伸成外层的正方形
            viewWidth = ScreenUtils2.getScreenWidth(context).toFloat()
            viewHeight = viewWidth
        } else { //横向图像
            // Landscape sizes fit the screen width. For example, 1920x1080 gives 0.5625, so a
            // screen 1080 pixels wide yields a height of 607.5, stored as 607.
            val imgProportion = BigDecimal(viewHeight.toLong()).divide(BigDecimal(viewWidth.toLong()), 6, BigDecimal.ROUND_HALF_UP).toFloat()
            viewHeight = ScreenUtils2.getScreenWidth(context).toFloat() * imgProportion
            viewWidth = ScreenUtils2.getScreenWidth(context).toFloat()
        }
        params.height = viewHeight.toInt()
        params.width = viewWidth.toInt()
        videoView.layoutParams = params
        // videoUrls must hold at least one entry or this index throws; only the first URL is ever
        // played.
        videoView.setUp(videoUrls[0], "", 0)
        videoView.startVideo()
        Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT)
    }

    open override fun onDismiss() {
        Jzvd.releaseAllVideos()
        Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER) //把视频显示方式还原成默认的形式

        super.onDismiss()
    }

    fun clearCache() {
        viewCache?.clear()
    }

    fun getCachedView(position: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache?.get(position)
        if (view == null) {
            view = findViewById(position)
            viewCache?.put(position, view)
        }
        return view
    }
}
