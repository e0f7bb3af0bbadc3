/*
 * A full-size white overlay that shows one page state at a time: a looping Lottie loading
 * animation, an image with a message for the empty, error or not-logged-in states, or nothing.
 * setLoading records the status and switches which children are visible, while showEmpty,
 * showError and showNotLogin only replace the stored image and text for a state and apply them at
 * once, without changing the status. The animation view is borrowed from a shared companion cache
 * by obtainView when loading starts, and returned by recycleView when a static state is shown or
 * the view detaches. Retry clicks are debounced and go to the single listener set by
 * setOnRetryListener.
 */
package com.zenbevio.commonlib.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.util.GlideHelper
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.zenbevio.commonlib.R
import kotlinx.android.synthetic.main.layout_loading_view.view.*

/**
 * 页面加载状态显示视图
 */
class LoadingTip @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    /**
     * 空布局图片id
     */
    private var emptyImageId = R.drawable.icon_load_empty

    /**
     * 内容为空提示
     */
    private lateinit var emptyMessage: String

    /**
     * 错误图片id
     */
    private var errorImageId = R.drawable.icon_load_error

    /**
     * 错误提示
     */
    private lateinit var errorMessage: String

    /**
     * 用户未登录图片ID
     */
    private var notLoginImageId = emptyImageId

    /**
     * 用户未登录相关信息提示
     */
    private lateinit var notLoginMessage: String

    /**
     * 加载中动画视图
     */
    private var lottieView: LottieAnimationView? = null

    /**
     * 当前加载状态：加载中、加载空布局、加载错误、不显示布局
     */
    private var loadStatus = STATUS_LOADING

    /**
     * 重新加载回调
     */
    private var retryListener: (() -> Unit)? = null

    // Runs after the property initializers above, so the default image IDs are already set and
    // only the lateinit messages must be assigned on every path.
    init {
        initAttributes(context, attrs)
    }

    private fun refreshLoadingView() {
        // Acts only while the status is loading; if the animation was released on detach,
        // lottieView is null and setLoading rebuilds it, otherwise a layout pass is enough.
        if (loadStatus == STATUS_LOADING && fl_loading_container != null) {
            if (lottieView == null) {
                setLoading(STATUS_LOADING)
            } else {
                fl_loading_container.requestLayout()
            }
        }
    }

    // The not-login image falls back to emptyImageId, which is why the empty image is read first:
    // a custom empty image becomes the not-login default too. Without attributes the image IDs
    // keep their field defaults and only the messages are loaded from string resources.
    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val attr = context.obtainStyledAttributes(attrs, R.styleable.LoadingTip)
            emptyImageId =
                attr.getResourceId(R.styleable.LoadingTip_empty_image, R.drawable.icon_load_empty)
            emptyMessage = attr.getString(R.styleable.LoadingTip_empty_message)
                ?: context.resources.getString(R.string.loading_empty_hint)
            errorImageId =
                attr.getResourceId(R.styleable.LoadingTip_error_image, R.drawable.icon_load_error)
            errorMessage = attr.getString(R.styleable.LoadingTip_error_message)
                ?: context.resources.getString(R.string.loading_error_hint)
            notLoginImageId =
                attr.getResourceId(R.styleable.LoadingTip_not_login_image, emptyImageId)
            notLoginMessage = attr.getString(R.styleable.LoadingTip_not_login_message)
                ?: context.resources.getString(R.string.loading_not_login_hint)
            attr.recycle()
        } else {
            emptyMessage = context.resources.getString(R.string.loading_empty_hint)
            errorMessage = context.resources.getString(R.string.loading_error_hint)
            notLoginMessage = context.resources.getString(R.string.loading_not_login_hint)
        }
        orientation = VERTICAL
        gravity = Gravity.CENTER
        LayoutInflater.from(context).inflate(R.layout.layout_loading_view, this)
        setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        // While the constructor runs before the view has a parent, layoutParams is null and these
        // safe calls do nothing.
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        // The view starts in the loading state, so construction already takes a Lottie view from
        // the cache and starts it.
        setLoading(STATUS_LOADING)
        bindClickListeners()
    }

    // The message and image call the listener only in the empty state, while the button calls it
    // in any state; the button is only made visible for the error and not-login states. The
    // timestamp is stored only for accepted clicks, so with an accepted click at 1000 ms, a click
    // at 1500 ms is ignored (500 is not over 600) and one at 1700 ms is accepted.
    private fun bindClickListeners() {
        // 600ms 内的重复点击不响应
        tv_retry?.let { view ->
            view.setOnClickListener {
                if (System.currentTimeMillis() - getLastClickTime(view) > 600) {
                    setLastClickTime(view, System.currentTimeMillis())
                    // Copied into a local so the null check and the call see the same value, since
                    // a mutable property cannot be smart-cast.
                    val l = retryListener
                    if (loadStatus == STATUS_EMPTY && l != null) {
                        l()
                    }
                }
            }
        }
        iv_error_img?.let { view ->
            view.setOnClickListener {
                if (System.currentTimeMillis() - getLastClickTime(view) > 600) {
                    setLastClickTime(view, System.currentTimeMillis())
                    val l = retryListener
                    if (loadStatus == STATUS_EMPTY && l != null) {
                        l()
                    }
                }
            }
        }
        tv_retry_btn?.let { view ->
            view.setOnClickListener {
                if (System.currentTimeMillis() - getLastClickTime(view) > 600) {
                    setLastClickTime(view, System.currentTimeMillis())
                    retryListener?.invoke()
                }
            }
        }
    }

    // Releases the animation to the shared cache so it does not keep running while hidden; the
    // retry button's visibility is left to setLoading.
    private fun showStaticView() {
        iv_error_img.visibility = View.VISIBLE
        tv_retry.visibility = View.VISIBLE
        fl_loading_container.visibility = View.GONE
        recycleView(lottieView)
        lottieView = null
        visibility = View.VISIBLE
    }

    // An existing view is only played if it is not already running, so the animation is not
    // restarted on every call. A new one may come from the cache, where recycleView has already
    // removed it from its old parent, so addView can accept it.
    private fun showLoadingView() {
        iv_error_img.visibility = View.GONE
        tv_retry.visibility = View.GONE
        fl_loading_container.visibility = View.VISIBLE
        visibility = View.VISIBLE
        tv_retry_btn.visibility = View.GONE
        if (lottieView != null) {
            fl_loading_container.requestLayout()
            // 没有播放才播放
            if (lottieView?.isAnimating == false) {
                lottieView?.playAnimation()
            }
        } else {
            lottieView = obtainView(context)
            fl_loading_container.removeAllViews()
            lottieView?.visibility = View.VISIBLE
            fl_loading_container.addView(lottieView)
            if (lottieView?.isAnimating == false) {
                lottieView?.playAnimation()
            }
        }
    }

    // The image is sized to a width of twice the px_287 dimension, truncated to an int, and a
    // height of the px_368 pixel size.
    private fun setImage(drawable: Int) {
        iv_error_img?.also {
            GlideHelper.withView(it).load(drawable).override(
                (context.resources.getDimension(R.dimen.px_287) * 2).toInt(),
                context.resources.getDimensionPixelSize(R.dimen.px_368)
            ).into(it)
        }
    }

    // Returns the last value passed to setLoading, even one that matches no branch there.
    fun getLoadStatus(): Int {
        return loadStatus
    }

    fun refresh() {
        refreshLoadingView()
    }

    // The status is not changed, so if called while loading, the new image and text stay hidden
    // until setLoading(STATUS_EMPTY), which then reuses these stored values.
    fun showEmpty(emptyString: String, emptyImageId: Int) {
        this.emptyImageId = emptyImageId
        this.emptyMessage = emptyString
        setImage(emptyImageId)
        tv_retry?.text = emptyMessage
    }

    fun showError(msg: String, errorImageId: Int) {
        this.errorImageId = errorImageId
        this.errorMessage = msg
        setImage(errorImageId)
        tv_retry?.text = msg
    }

    fun showNotLogin(msg: String, notLoginImageId: Int) {
        this.notLoginImageId = notLoginImageId
        this.notLoginMessage = msg
        setImage(notLoginImageId)
        tv_retry?.text = msg
    }

    // After a detach lottieView is null, so if the status is still loading the animation is
    // rebuilt here.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        refreshLoadingView()
    }

    // The status is kept, so re-attaching can restore the loading animation.
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        fl_loading_container.visibility = View.GONE
        recycleView(lottieView)
        lottieView = null
    }

    // STATUS_HIDDEN only sets visibility to GONE and does not release the Lottie view. An unknown
    // status is stored but changes no views. The error and not-login states differ only in image,
    // message and the button text.
    fun setLoading(status: Int) {
        loadStatus = status
        when (status) {
            STATUS_HIDDEN -> {
                visibility = View.GONE
            }
            STATUS_LOADING -> {
                showLoadingView()
            }
            STATUS_EMPTY -> {
                showStaticView()
                setImage(emptyImageId)
                tv_retry.text = emptyMessage
                tv_retry_btn.visibility = View.GONE
            }
            STATUS_ERROR -> {
                showStaticView()
                setImage(errorImageId)
                tv_retry.text = errorMessage
                tv_retry_btn.text = context.resources.getString(R.string.to_refresh)
                tv_retry_btn.visibility = View.VISIBLE
            }
            STATUS_NOT_LOGIN -> {
                showStaticView()
                setImage(notLoginImageId)
                tv_retry.text = notLoginMessage
                tv_retry_btn.text = context.resources.getString(R.string.to_login)
                tv_retry_btn.visibility = View.VISIBLE
            }
            else -> {

            }
        }
    }

    // Replaces any previous listener; only one is held.
    fun setOnRetryListener(listener: () -> Unit) {
        retryListener = listener
    }

    companion object {
        /**
         * 加载中
         */
        const val STATUS_LOADING = 0

        /**
         * 加载空布局
         */
        const val STATUS_EMPTY = 1

        /**
         * 加载失败布局
         */
        const val STATUS_ERROR = 2

        /**
         * 不显示布局
         */
        const val STATUS_HIDDEN = 3

        /*
         * 用户未登录布局
         */
        const val STATUS_NOT_LOGIN = 4

        /**
         * 缓存在内存中最多两份
         */
        private val lottieViewCache = mutableListOf<LottieAnimationView>()

        /**
         * Takes the first cached view or creates a new one. The application context is used
         * because the view may stay in the static cache after the screen that created it is gone.
         * New views fill their parent, loop forever and load loading.json with its images from the
         * assets folder "images".
         */
        @Synchronized
        fun obtainView(context: Context): LottieAnimationView {
            return if (lottieViewCache.isNotEmpty()) {
                lottieViewCache[0].also {
                    lottieViewCache.remove(it)
                }
            } else {
                LottieAnimationView(context.applicationContext).also {
                    it.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                    )
                    it.setImageAssetsFolder("images")
                    it.repeatCount = LottieDrawable.INFINITE
                    it.setAnimation("loading.json")
                }
            }
        }

        /**
         * Stops and detaches the view, then caches it only while fewer than two are held, so with
         * two cached a third recycled view is dropped.
         */
        fun recycleView(view: LottieAnimationView?) {
            if (view == null) {
                return
            }
            if (view.isAnimating) {
                view.cancelAnimation()
            }
            (view.parent as? ViewGroup)?.removeView(view)
            if (lottieViewCache.size < 2) {
                lottieViewCache += view
            }
        }
    }

    @Target(AnnotationTarget.TYPE, AnnotationTarget.VALUE_PARAMETER)
    @Retention(AnnotationRetention.SOURCE)
    annotation class ParamTypeAnnotation
}
