/*
 * Extends the Jzvd standard player with a custom layout, the JZMediaSystem backend, its own play,
 * pause and replay controls, and a floating small-window mode. enterFullScreen moves the view out
 * of its container into the activity's decor view with screen SCREEN_TINY. exitFullScreen puts it
 * back at the saved index. startVideo and reset undo the small window first. Two optional
 * callbacks take over surface taps and poster taps, and pauseForBackground and resumeAfterPause
 * pair through a flag so that only videos paused by them restart.
 */
package com.zenbevio.commonlib.views.preimg

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.zenbevio.commonlib.R
import cn.jzvd.JZDataSource
import cn.jzvd.JZMediaSystem
import cn.jzvd.JZUtils

class CustomVideo : JzvdStd {

    /**
     * Set only when pauseForBackground pauses a playing video and cleared by resumeAfterPause, so
     * a pause the user made themselves is not resumed.
     */
    private var pausedForResume = false

    //是否使用大图
    var isUseBigImg = false
        set(value) {
            field = value
        }



    constructor(context: Context?) : super(context) {
        // Called on the Jzvd class, so this display setting applies to every Jzvd view, not only
        // this one.
        Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER)
    }

    override fun getLayoutId(): Int {
        return R.layout.ec_view_custom_video
    }

    override fun setUp(dataSource: JZDataSource?, screen: Int) {
        // Every setUp overload pins the media backend to JZMediaSystem; the two-argument form also
        // uses SCREEN_NORMAL.
        super.setUp(dataSource, screen, JZMediaSystem::class.java)
    }

    override fun setUp(url: String?, title: String?) {
        super.setUp(url, title, Jzvd.SCREEN_NORMAL, JZMediaSystem::class.java)
    }

    override fun setUp(url: String?, title: String?, screen: Int) {
        super.setUp(url, title, screen, JZMediaSystem::class.java)
    }

    override fun clearFloatScreen() {
        val vg = JZUtils.scanForActivity(context).window.decorView as ViewGroup
        vg.removeView(this)
        mediaInterface?.release()
        Jzvd.CURRENT_JZVD = null
    }

    override fun changeUiToPauseClear() {
        // In any other screen mode, such as SCREEN_TINY, the controls are left as they are.
        if (screen == Jzvd.SCREEN_NORMAL || screen == Jzvd.SCREEN_FULLSCREEN) {
            setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE)
        }
    }

    /**
     * 播放暂停按钮的UI样式区分
     */
    override fun updateStartImage() {
        // Playing shows the stop icon. Error hides the start button. Auto-complete shows the play
        // icon plus the replay text. Every other state shows the play icon without the replay
        // text.
        if (state == Jzvd.STATE_PLAYING) {
            startButton.visibility = View.VISIBLE
            startButton.setImageResource(R.drawable.icon_video_stop)
            replayTextView.visibility = View.GONE
        } else if (state == Jzvd.STATE_ERROR) {
            startButton.visibility = View.INVISIBLE
            replayTextView.visibility = View.GONE
        } else if (state == Jzvd.STATE_AUTO_COMPLETE) {
            startButton.visibility = View.VISIBLE
            updatePlayIcon()
            replayTextView.visibility = View.VISIBLE
        } else {
            updatePlayIcon()
            replayTextView.visibility = View.GONE
        }
    }

    /**
     * Non-null exactly while the view floats in the decor view. enterFullScreen uses it to refuse
     * a second entry, and exitFullScreen uses it to do nothing when the view is not floating.
     */
    private var originalContainer: ViewGroup? = null

    override fun startVideo() {
        // Before the base handling runs, another CustomVideo held in Jzvd.CURRENT_JZVD with screen == SCREEN_TINY is
        // returned to its own container.
        if(Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen == Jzvd.SCREEN_TINY) {
            if(Jzvd.CURRENT_JZVD is CustomVideo) {
                (Jzvd.CURRENT_JZVD as CustomVideo).exitFullScreen()
                (Jzvd.CURRENT_JZVD as CustomVideo).setScreenNormal()
                (Jzvd.CURRENT_JZVD as CustomVideo).onStateNormal()
            }
        }
        super.startVideo()
    }




    /**
     * 进入小窗口播放
     */
     fun enterFullScreen() {
        // Runs only while playback is active, i.e. not in the normal, error, auto-complete or
        // pause state, and only when the view is not already floating. The cached layout params,
        // index and size are what exitFullScreen uses to restore the original slot.
        if (state != Jzvd.STATE_NORMAL && state != Jzvd.STATE_ERROR && state != Jzvd.STATE_AUTO_COMPLETE && state != Jzvd.STATE_PAUSE && originalContainer == null) {
            originalContainer = parent as ViewGroup

            //属性缓存
            jzvdContext = originalContainer!!.context
            blockLayoutParams = layoutParams
            blockIndex = originalContainer!!.indexOfChild(this)
            blockWidth = width
            blockHeight = height
            //可能需要从cell中移除
            originalContainer!!.removeView(this)
            cloneAJzvd(originalContainer)
            Jzvd.CONTAINER_LIST.add(originalContainer)

            val decorView = JZUtils.scanForActivity(context).window.decorView as ViewGroup
            // The floating window is 400×400 pixels at the right edge, vertically centred.
            decorView.addView(this, FrameLayout.LayoutParams(400, 400).apply {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
            })
            setScreenTiny()
        }

    }

    override fun clickPoster() {
        // Default poster handling applies in every state other than auto-complete and prepared.
        if(state == Jzvd.STATE_AUTO_COMPLETE || state == Jzvd.STATE_PREPARED) {
            // When a poster listener is set, it replaces the default handling. Otherwise state is
            // reset to STATE_NORMAL first.
            if (onClickPosterListener != null) {
                onClickPosterListener?.invoke()
            } else {
                state = Jzvd.STATE_NORMAL
                super.clickPoster()
            }
        } else {
            super.clickPoster()
        }

    }

    private var onToFullScreenListener: (() -> Unit)? = null
    private var onClickPosterListener : (() -> Unit)? = null

    fun setOnToFullScreenListener(listener: () -> Unit) {
        this.onToFullScreenListener = listener
    }

    fun exitFullScreen() {
        if (originalContainer != null) {
            if (parent != null) {
                (parent as ViewGroup).removeView(this)
            }
            //属性赋值到原来的
            val params = blockLayoutParams
            // Clearing originalContainer lets enterFullScreen run again. Resetting screen to SCREEN_NORMAL makes
            // the screen == SCREEN_TINY checks in startVideo and reset skip this view.
            originalContainer!!.removeViewAt(blockIndex)
            // The view is re-added at blockIndex with the layout params it had before it floated.
            originalContainer!!.addView(this, blockIndex, params);
            //去掉list
            Jzvd.CONTAINER_LIST.remove(originalContainer)
            originalContainer = null
            screen = Jzvd.SCREEN_NORMAL
            // After the restore, all seven standard controls are hidden while the battery/time bar
            // and the clarity control stay visible.
            tinyBackImageView.visibility = View.GONE
            setAllControlsVisiblity(GONE, GONE, GONE, GONE, GONE, GONE, GONE)
            batteryTimeLayout.visibility = View.VISIBLE
            clarity.visibility = View.VISIBLE
        }
    }


    override fun reset() {
        // A floating view is returned to its container before the base reset runs.
        if (screen == Jzvd.SCREEN_TINY) {
            exitFullScreen()
        }
        super.reset()

    }

    override fun onClick(v: View?) {
        // A tap on the surface during playback goes only to the listener, unless this is a preview
        // or no listener is set, in which case the default handling runs.
        if ( onToFullScreenListener != null && !isPreviewScreen && v != null && v.id == R.id.surface_container && state == Jzvd.STATE_PLAYING) {
            onToFullScreenListener?.invoke()
            return
        } else {
            super.onClick(v)
        }
        // After the default handling, a start tap that leaves state at STATE_PREPARED also runs startVideo.
        if (v != null && v.id == R.id.start) {
            if (state == Jzvd.STATE_PREPARED) {
               startVideo()
            }
        }
    }

    override fun onPrepared() {
        // Media starts here unless it is preloading or playback has already completed. The state
        // becomes STATE_PREPARED either way.
        if (!preloading && state != Jzvd.STATE_AUTO_COMPLETE) {
            mediaInterface!!.start()
            preloading = false
        }
        state = Jzvd.STATE_PREPARED
        // The match is a case-insensitive substring check anywhere in the URL, so a URL ending in
        // ".MP3" switches straight to the playing UI.
        if (jzDataSource.getCurrentUrl().toString().toLowerCase().contains("mp3")
                || jzDataSource.getCurrentUrl().toString().toLowerCase().contains("wma")
                || jzDataSource.getCurrentUrl().toString().toLowerCase().contains("aac")
                || jzDataSource.getCurrentUrl().toString().toLowerCase().contains("m4a")
                || jzDataSource.getCurrentUrl().toString().toLowerCase().contains("wav")) {
            onStatePlaying();
        }
    }

    /**
     * 预览界面的video，点击时不进行全屏处理
     */
    private var isPreviewScreen = false

    fun setIsPreviewScreen(isPreviewScreen: Boolean) {
        this.isPreviewScreen = isPreviewScreen
    }

    fun updatePlayIcon() {
        if(isUseBigImg) {
            startButton.setImageResource(R.mipmap.ic_play_white)
        } else {
            startButton.setImageResource(R.drawable.icon_video_play)
        }
    }

    fun setOnClickPosterListener(listener: (() -> Unit)? = null) {
        this.onClickPosterListener = listener
    }

    /** Back from the full-screen preview: the preview's poster action no longer applies. */
    fun restoreFromPreview() {
        this.onClickPosterListener = null
    }

    fun pauseForBackground() {
        if (state == Jzvd.STATE_PLAYING) {
            pausedForResume = true
            // Pausing goes through the start button's click handling, the same path as a user tap.
            startButton.performClick()
        }
    }

    /**
     * 前后台切换，非手动暂停的视频，在切换回前台的时候重新开启播放。
     */
    fun resumeAfterPause() {
        // Both conditions must hold: the video is paused and it was paused by pauseForBackground.
        if (state == Jzvd.STATE_PAUSE) {
            if (pausedForResume) {
                pausedForResume = false
                startButton.performClick()
            }
        }
    }
    fun copyVideoUrl() {
        // Releases every Jzvd player, then clears the saved playback position for this view's
        // current URL, if it has one.
        Jzvd.releaseAllVideos()
        if(this.jzDataSource != null) {
            if(this.jzDataSource.getCurrentUrl() != null) {
                JZUtils.clearSavedProgress(this.context, this.jzDataSource.getCurrentUrl())
            }
        }
    }

    fun isPlaying() : Boolean {
      return  state == Jzvd.STATE_PLAYING
    }

}
