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
import f.a.u
import f.a.w

class CustomVideo : JzvdStd {

    /**
     * Set only when pauseForBackground pauses. This lets resumeAfterPause restart just those
     * videos and leave manual pauses alone.
     */
    private var pausedForResume = false

    //是否使用大图
    var isUseBigImg = false
        set(value) {
            field = value
        }



    constructor(context: Context?) : super(context) {
        // Called on the Jzvd class, not on this instance.
        Jzvd.setVideoImageDisplayType(0)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        Jzvd.setVideoImageDisplayType(0)
    }

    override fun getLayoutId(): Int {
        return R.layout.ec_view_custom_video
    }

    override fun O(dataSource: u?, screen: Int) {
        super.P(dataSource, screen, JZMediaIjk::class.java)
    }

    override fun Q(url: String?, title: String?) {
        super.S(url, title, 0, JZMediaIjk::class.java)
    }

    override fun R(url: String?, title: String?, screen: Int) {
        super.S(url, title, screen, JZMediaIjk::class.java)
    }

    override fun g() {
        val vg = w.m(context).window.decorView as ViewGroup
        vg.removeView(this)
        g_3?.release()
        Jzvd.Z1 = null
    }

    override fun n0() {
        if (b == 0 || b == 1) {
            I0(View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE)
        }
    }

    /**
     * 播放暂停按钮的UI样式区分
     */
    override fun N0() {
        if (a == 5) {
            startButton.visibility = View.VISIBLE
            startButton.setImageResource(R.drawable.icon_video_stop)
            replayTextView.visibility = View.GONE
        } else if (a == 8) {
            startButton.visibility = View.INVISIBLE
            replayTextView.visibility = View.GONE
        } else if (a == 7) {
            startButton.visibility = View.VISIBLE
            updatePlayIcon()
            replayTextView.visibility = View.VISIBLE
        } else {
            updatePlayIcon()
            replayTextView.visibility = View.GONE
        }
    }

    private var originalContainer: ViewGroup? = null

    override fun b0() {
        // Before the base handling runs, another CustomVideo held in Jzvd.Z1 with b == 2 is
        // returned to its own container.
        if(Jzvd.Z1 != null && Jzvd.Z1.b == 2) {
            if(Jzvd.Z1 is CustomVideo) {
                (Jzvd.Z1 as CustomVideo).exitFullScreen()
                (Jzvd.Z1 as CustomVideo).t()
                (Jzvd.Z1 as CustomVideo).J()
            }
        }
        super.b0()
    }




    /**
     * 进入小窗口播放
     */
     fun enterFullScreen() {
        // Requiring a null originalContainer stops a second call from detaching the view again
        // while it sits in the decor view.
        if (a != 0 && a != 8 && a != 7 && a != 6 && originalContainer == null) {
            originalContainer = parent as ViewGroup

            //属性缓存
            M = originalContainer!!.context
            O = layoutParams
            P = originalContainer!!.indexOfChild(this)
            Q = width
            R_2 = height
            //可能需要从cell中移除
            originalContainer!!.removeView(this)
            j(originalContainer)
            Jzvd.a2.add(originalContainer)

            val decorView = w.m(context).window.decorView as ViewGroup
            // Floats at 400x400 px on the window's end edge, vertically centered.
            decorView.addView(this, FrameLayout.LayoutParams(400, 400).apply {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
            })
            N()
        }

    }

    override fun v0() {
        if(a == 7 || a == 4) {
            // When a poster listener is set, it replaces the default handling. Otherwise a is
            // reset to 0 first.
            if (onClickPosterListener != null) {
                onClickPosterListener?.invoke()
            } else {
                a = 0
                super.v0()
            }
        } else {
            super.v0()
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
            val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            // Clearing originalContainer lets enterFullScreen run again. Resetting b to 0 makes
            // the b == 2 checks in b0 and z skip this view.
            originalContainer!!.addView(this, params);
            //去掉list
            Jzvd.a2.remove(originalContainer)
            originalContainer = null
            b = 0
            q2.visibility = View.GONE
            I0(GONE, GONE, GONE, GONE, GONE, GONE, GONE)
            r2.visibility = View.VISIBLE
            v2.visibility = View.VISIBLE
        }
    }


    override fun z() {
        if (b == 2) {
            exitFullScreen()
        }
        super.z()

    }

    override fun onClick(v: View?) {
        // A tap on the video surface while isPlaying would be true goes only to the full screen
        // listener. Preview screens always take the default click path.
        if ( onToFullScreenListener != null && !isPreviewScreen && v != null && v.id == R.id.surface_container && a == 5) {
            onToFullScreenListener?.invoke()
            return
        } else {
            super.onClick(v)
        }
        // After the default handling, a start tap that leaves a at 4 also runs b0.
        if (v != null && v.id == R.id.start) {
            if (a == 4) {
               b0()
            }
        }
    }

    override fun w() {
        if (!u && a != 7) {
            g_3!!.start()
            u = false
        }
        a = 4
        // Matched as a substring of the whole lowercased source, so an extension anywhere in it
        // counts.
        if (jzDataSource.d().toString().toLowerCase().contains("mp3")
                || jzDataSource.d().toString().toLowerCase().contains("wma")
                || jzDataSource.d().toString().toLowerCase().contains("aac")
                || jzDataSource.d().toString().toLowerCase().contains("m4a")
                || jzDataSource.d().toString().toLowerCase().contains("wav")) {
            D();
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

    fun pauseForBackground() {
        if (a == 5) {
            pausedForResume = true
            // Pausing through a start button click runs the same onClick handling as a user tap.
            startButton.performClick()
        }
    }

    /**
     * 前后台切换，非手动暂停的视频，在切换回前台的时候重新开启播放。
     */
    fun resumeAfterPause() {
        if (a == 6) {
            if (pausedForResume) {
                pausedForResume = false
                startButton.performClick()
            }
        }
    }
    /**
     * Nothing is copied when there is no data source or it has no value.
     */
    fun copyVideoUrl() {
        Jzvd.I()
        if(this.jzDataSource != null) {
            if(this.jzDataSource.d() != null) {
                w.a(this.context, this.jzDataSource.d())
            }
        }
    }

    fun isPlaying() : Boolean {
      return  a == 5
    }

}
