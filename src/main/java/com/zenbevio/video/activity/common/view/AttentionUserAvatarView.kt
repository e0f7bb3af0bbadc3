/*
 * A FrameLayout that shows a round avatar image and, for a live user, a ring, a second background
 * and a live label, while two endlessly repeating animator sets pulse the avatar and the ring.
 * setLiveAvatar is the entry point: it stores the live flag and URL, starts or cancels the
 * animators, then reloads the image and sets the views' visibility. The animator sets are built
 * lazily and cached in fields, and cancelAnimators nulls them so the next start builds fresh ones.
 * As a LifecycleObserver it keeps an isResumed flag from ON_PAUSE and ON_RESUME, and animators
 * started while not resumed are paused at once; these callbacks fire only once the view is added
 * as an observer to a Lifecycle.
 */
package com.zenbevio.video.activity.common.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.zenbevio.commonlib.utils.ImageTextView
import com.zenbevio.video.R
import app.util.GlideHelper
import app.image.customsize.ImageResizeUrlModel
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop

/**
 * @description 关注的用户列表中用户头像view
 */
class AttentionUserAvatarView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleRes: Int = 0
) : FrameLayout(context, attr, defStyleRes), LifecycleObserver {
    /**
     * Cached sets; null means not yet built or already cancelled.
     */
    private var avatarAnimator: AnimatorSet? = null
    private var iconBgAnimator: AnimatorSet? = null
    /**
     * Starts false, so animators started before the first ON_RESUME stay paused until onResume.
     */
    private var isResumed = false
    /**
     * Drives both the visibility in refreshAvatar and whether onResume resumes the animators.
     */
    private var isLive = false

    //用户头像
    private var avatarUrl = ""

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.vo_layout_attention_user_avatar, this)
        // Runs after inflation so the child views exist; with isLive still false this hides the
        // live views.
        refreshAvatar()
    }

    /**创建背景的缩放动画*/
    private fun createIconBgAnimator(): AnimatorSet {
        // Built once and reused; later calls return the same set until cancelAnimators clears the
        // field.
        if (iconBgAnimator == null) {
            iconBgAnimator = AnimatorSet()
            val scaleXAnimator =
                ObjectAnimator.ofFloat(findViewById<View>(R.id.view_icon_bg), "scaleX", 1f, 1.107f)
            // The ring grows to 1.107x and fades to 0.05 alpha
            // every 1000 ms until cancelled.
            scaleXAnimator.repeatCount = ObjectAnimator.INFINITE
            scaleXAnimator.repeatMode = ObjectAnimator.RESTART
            val scaleYAnimator =
                ObjectAnimator.ofFloat(findViewById<View>(R.id.view_icon_bg), "scaleY", 1f, 1.107f)
            scaleYAnimator.repeatCount = ObjectAnimator.INFINITE
            scaleYAnimator.repeatMode = ObjectAnimator.RESTART
            val alphaAnimator =
                ObjectAnimator.ofFloat(findViewById<View>(R.id.view_icon_bg), "alpha", 1f, 0.05f)
            alphaAnimator.repeatCount = ObjectAnimator.INFINITE
            alphaAnimator.repeatMode = ObjectAnimator.RESTART

            iconBgAnimator!!.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator)
            // AnimatorSet.setDuration applies to every child, so each scale and alpha cycle lasts
            // 1000 ms.
            iconBgAnimator!!.setDuration(1000)
        }
        return iconBgAnimator!!
    }

    /**创建头像的缩放动画*/
    private fun createAvatarAnimator(): AnimatorSet {
        if (avatarAnimator == null) {
            avatarAnimator = AnimatorSet()
            val scaleXAnimator =
                ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.iv_user_icon), "scaleX", 1f, 0.83f, 1f)
            scaleXAnimator.repeatCount = ObjectAnimator.INFINITE
            scaleXAnimator.repeatMode = ObjectAnimator.RESTART

            val scaleYAnimator =
                ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.iv_user_icon), "scaleY", 1f, 0.83f, 1f)
            scaleYAnimator.repeatCount = ObjectAnimator.INFINITE
            scaleYAnimator.repeatMode = ObjectAnimator.RESTART
            avatarAnimator!!.playTogether(scaleXAnimator, scaleYAnimator)
            avatarAnimator!!.setDuration(1000)
        }
        return avatarAnimator!!
    }

    private fun startAnimators() {
        val avatarAnimatorSet = createAvatarAnimator()
        //避免多次调用出现动画运行多次的问题
        if (!avatarAnimatorSet.isRunning) {
            avatarAnimatorSet.start()
        }
        //如果不是resume状态 暂停动画
        if (!isResumed) {
            avatarAnimatorSet.pause()
        }

        val iconBgAnimatorSet = createIconBgAnimator()
        //避免多次调用出现动画运行多次的问题
        if (!iconBgAnimatorSet.isRunning) {
            iconBgAnimatorSet.start()
        }
        //如果不是resume状态 暂停动画
        if (!isResumed) {
            iconBgAnimatorSet.pause()
        }
        // refreshAvatar, which setLiveAvatar calls next, also sets this ring's visibility from
        // isLive.
        findViewById<View>(R.id.view_icon_bg).visibility = View.VISIBLE
    }

    private fun cancelAnimators() {
        // A set is cancelled only while it runs, but the field is nulled either way so
        // startAnimators builds a new set.
        avatarAnimator?.let {
            if (it.isRunning) {
                it.cancel()
            }
            avatarAnimator = null
        }

        iconBgAnimator?.let {
            if (it.isRunning) {
                it.cancel()
            }
            iconBgAnimator = null
        }
    }


    /** 刷新头像*/
    private fun refreshAvatar() {
        // Returns before the image load and visibility changes if the avatar view is not in the
        // layout.
        if (findViewById<ImageView>(R.id.iv_user_icon) == null) {
            return
        }
        // With memory and disk caching both disabled, every refresh loads the image again instead
        // of reusing a cached copy.
        GlideHelper.with(context)
            .asDrawable()
            .transform(CircleCrop())
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .load(ImageResizeUrlModel(avatarUrl))
            .into(findViewById<ImageView>(R.id.iv_user_icon))
        when (isLive) {
            true -> {
                findViewById<View>(R.id.view_icon_bg).visibility = View.VISIBLE
                findViewById<View>(R.id.view_animator_bg).visibility = View.VISIBLE
                findViewById<ImageTextView>(R.id.tv_live_ing).visibility = View.VISIBLE
            }
            else -> {
                findViewById<View>(R.id.view_icon_bg).visibility = View.GONE
                findViewById<View>(R.id.view_animator_bg).visibility = View.GONE
                findViewById<ImageTextView>(R.id.tv_live_ing).visibility = View.GONE
            }
        }
    }

    /**
     * Only 1 counts as live; 0 or any other number is not live. Animators are started or cancelled
     * before refreshAvatar sets visibility.
     */
    fun setLiveAvatar(isLive: Int, avatar: String) {
        this.isLive = isLive == 1
        this.avatarUrl = avatar

        if (this.isLive) {
            startAnimators()
        } else {
            cancelAnimators()
        }

        refreshAvatar()
    }

    /**
     * Both this and onDetachedFromWindow cancel; repeating cancelAnimators is harmless because it
     * null-checks each set.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        cancelAnimators()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        //在这里再取消一下动画
        cancelAnimators()
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        isResumed = false
        // Safe calls make this a no-op when the sets were never built or were cancelled.
        avatarAnimator?.pause()
        iconBgAnimator?.pause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        isResumed = true
        // Resumes only when live, since a non-live view had its sets cancelled by setLiveAvatar.
        if (this.isLive) {
            avatarAnimator?.resume()
            iconBgAnimator?.resume()
        }
    }
}
