/*
 * Builds a title bar by inflating layout_title_bar into this FrameLayout and then applying XML
 * attributes: the title text, back button visibility and icon, optional icons and text appended to
 * ll_right_container, and an optional centred layout. updateColors chooses a white or transparent
 * colour scheme, and the public setters later change text, colours, backgrounds and the title
 * drawable directly. On attach the bar forces full width and a height of px_88 plus the status
 * bar, with top padding that keeps its content below the status bar. It is an EventBus subscriber
 * from init or reattach until detach, and TitleProAnimEvent starts or stops the Lottie progress
 * animation.
 */
package com.zenbevio.commonlib.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.zenbevio.commonlib.R
import com.zenbevio.commonlib.event.TitleProAnimEvent
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.util.ActivityStack
import app.util.ScreenUtil

/**
 * 标题导航栏
 */
@Suppress("unused")
class TitleBarView : FrameLayout {
    /**
     * These three are read by readAttributes and applied in init; without attributes the bar shows
     * the back button, an empty title and the transparent scheme.
     */
    private var showBack = true
    private var titleText: String? = ""
    private var whiteBackground = false

    // 右边文本颜色
    @ColorInt
    private var rightTextColor = 0
    /**
     * Null until addRightText creates it, from the rightText attribute or the first setRightText
     * call with non-blank text. The getter gets another JVM name because getRightTextView() below
     * would have the same signature.
     */
    var rightTextView: TextView? = null
        @JvmName("rightTextViewProp") get
        private set

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    /**
     * 布局file
     * @param layoutResId [Int] 布局
     */
    private fun addCenterLayout(layoutResId: Int) {
        // Inflated without attaching so its root gets centred wrap-content params before addView;
        // added after the inflated layout, it draws over it.
        val view = LayoutInflater.from(context).inflate(layoutResId, this, false)
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.CENTER
        view.layoutParams = lp
        addView(view)
    }

    private fun addRightImage(
        drawable: Int,
        imageViewId: Int,
    ) {
        val len = resources.getDimensionPixelSize(R.dimen.px_48)
        val imageView = ImageView(context)
        imageView.id = imageViewId
        imageView.layoutParams = LayoutParams(len, LayoutParams.MATCH_PARENT)
        imageView.setImageResource(drawable)
        // Views are appended in call order, so the leftDrawable icon precedes the rightDrawable
        // icon, and any right text follows them.
        findViewById<LinearLayout>(R.id.ll_right_container)!!.addView(imageView)
        if (imageViewId == R.id.iv_title_right_img) {
            // 给右边的图标添加左边距
            val mlp = imageView.layoutParams as MarginLayoutParams
            // Only the right icon gets the px_16 gap from whatever precedes it in the container.
            mlp.leftMargin = resources.getDimensionPixelSize(R.dimen.px_16)
        }
    }

    private fun addRightText(rightText: String, color: Int) {
        val textView = TextView(context).apply {
            id = R.id.tv_title_right_text
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_17).toFloat())
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT,
            )
            gravity = Gravity.CENTER_VERTICAL
            text = rightText
            if (color != 0) {
                // 优先使用设置的颜色，否则使用默认颜色
                setTextColor(color)
            }
        }
        this.rightTextView = textView
        findViewById<LinearLayout>(R.id.ll_right_container)!!.addView(textView)
        val mlp = textView.layoutParams as MarginLayoutParams
        // The sp_17 dimension serves as both the text size and this left margin.
        mlp.leftMargin = resources.getDimensionPixelSize(R.dimen.sp_17)
    }

    /**
     * Reads attributes only when attrs is non-null, and needs layout_title_bar already inflated
     * because it looks up iv_back and ll_right_container.
     */
    private fun readAttributes(attrs: AttributeSet?) {
        attrs?.let { attributesSet ->
            val array = context.obtainStyledAttributes(attributesSet, R.styleable.TitleBarView)
            titleText = array.getString(R.styleable.TitleBarView_title)
            showBack = array.getBoolean(R.styleable.TitleBarView_isShowBack, true)
            whiteBackground = array.getBoolean(R.styleable.TitleBarView_isWhiteBackground, false)

            // 左边返回按钮
            val backDrawable = array.getResourceId(R.styleable.TitleBarView_backDrawable, 0)
            if (backDrawable != 0) {
                findViewById<ImageView>(R.id.iv_back).setImageResource(backDrawable)
            }

            // 标题右边图标
            // 左边图标，同样加在右边的容器里
            val leftIcon = array.getResourceId(R.styleable.TitleBarView_leftDrawable, 0)
            if (leftIcon != 0) {
                addRightImage(leftIcon, R.id.iv_title_left_img)
            }

            // 右边1个图标
            val rightIcon = array.getResourceId(R.styleable.TitleBarView_rightDrawable, 0)
            if (rightIcon != 0) {
                addRightImage(rightIcon, R.id.iv_title_right_img)
            }

            // 右边显示文字
            val rightText = array.getString(R.styleable.TitleBarView_rightText)
            if (!rightText.isNullOrBlank()) {
                // 获取自定义的文字颜色，没有就选择默认颜色
                rightTextColor = array.getColor(R.styleable.TitleBarView_rightTextColor, 0)

                // 添加具体的文字
                addRightText(rightText, rightTextColor)
            }

            val layoutId = array.getResourceId(R.styleable.TitleBarView_centerLayout, 0)
            if (layoutId != 0) {
                addCenterLayout(layoutId)
            }

            // 回收
            array.recycle()
        }
    }

    /**
     * The color argument is used only when the TextView is created here, so an existing right text
     * keeps its colour. Blank or null text hides the view with GONE rather than removing it.
     */
    fun setRightText(
        rightText: String?,
        color: Int = ContextCompat.getColor(context, R.color.white),
    ) {
        if (!rightText.isNullOrBlank()) {
            rightTextView?.let {
                // 存在就直接修改文本
                it.visibility = View.VISIBLE
                it.text = rightText
            } ?: kotlin.run {
                // 不存在就加一个新的
                addRightText(rightText, color)
                // 显示
                rightTextView?.visibility = View.VISIBLE
            }
        } else {
            // 文本为空就隐藏
            rightTextView?.visibility = View.GONE
        }
    }

    /**
     * Switches between two fixed schemes: a white background with black back tint, title and right
     * text, or a transparent background with white ones. Either scheme overwrites any right text
     * colour set earlier.
     */
    private fun updateColors() {
        if (whiteBackground) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            val backImageView = findViewById<ImageView>(R.id.iv_back)
            backImageView.imageTintList = ColorStateList.valueOf(Color.BLACK)
            findViewById<TextView>(R.id.tv_title_bar_title).setTextColor(
                ContextCompat.getColor(context, R.color.color_text_black)
            )
            rightTextView?.setTextColor(ContextCompat.getColor(context, R.color.color_text_black))
        } else {
            setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
            val backImageView = findViewById<ImageView>(R.id.iv_back)
            backImageView.imageTintList = ColorStateList.valueOf(Color.WHITE)
            findViewById<TextView>(R.id.tv_title_bar_title).setTextColor(
                ContextCompat.getColor(context, R.color.white)
            )
            rightTextView?.setTextColor(ContextCompat.getColor(context, R.color.white))
        }
    }

    fun setWhiteBackground(whiteBackground: Boolean) {
        this.whiteBackground = whiteBackground
        updateColors()
    }

    // Access
    fun getBackImageView() = findViewById<ImageView>(R.id.iv_back)
    /**
     * Returns null when no leftDrawable attribute added that icon; the right icon likewise depends
     * on rightDrawable.
     */
    fun getLeftImageView() = findViewById<LinearLayout>(R.id.ll_right_container).findViewById<ImageView>(R.id.iv_title_left_img)
    fun getRightImageView() = findViewById<LinearLayout>(R.id.ll_right_container).findViewById<ImageView>(R.id.iv_title_right_img)
    fun getRightTextView() = rightTextView
    fun getTitle() = findViewById<TextView>(R.id.tv_title_bar_title)
    // The same views as Kotlin properties
    val backImageView: ImageView? @JvmName("backImageViewProp") get() = getBackImageView()
    val leftImageView: ImageView? @JvmName("leftImageViewProp") get() = getLeftImageView()
    val rightImageView: ImageView? @JvmName("rightImageViewProp") get() = getRightImageView()
    val title: TextView? @JvmName("titleProp") get() = getTitle()

    /**
     * Order matters: views must be inflated before readAttributes looks them up, and updateColors
     * runs after readAttributes so right text it created is coloured too.
     */
    fun init(attrs: AttributeSet?) {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_title_bar, this)

        // 属性应用到控件上
        readAttributes(attrs)
        updateColors()

        // 右边文本颜色
        if (rightTextColor != 0) {
            // Reapplied because updateColors replaced the attribute colour with black or white; 0
            // means the attribute was absent or no right text was set.
            rightTextView?.setTextColor(rightTextColor)
        }

        findViewById<ImageView>(R.id.iv_back).visibility = if (showBack) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_title_bar_title).text = titleText

        EventBus.getDefault().register(this)
    }

    fun showProAnim() {
        val lottie = findViewById<LottieAnimationView>(R.id.pro_lottie);
        if (!lottie.isAnimating) {
            // Plays only when this view's context has the same class name as the top activity in
            // ActivityStack, so another instance of the same activity class also matches.
            if (context.javaClass.name == ActivityStack.getInstance().topActivity.javaClass.name) {
                // GONE acts as an off switch that keeps the animation from showing, while
                // INVISIBLE, as left by stopProAnim, still lets it restart.
                if (findViewById<LottieAnimationView>(R.id.pro_lottie).visibility != View.GONE) {
                    findViewById<LottieAnimationView>(R.id.pro_lottie).visibility = View.VISIBLE
                    findViewById<LottieAnimationView>(R.id.pro_lottie).playAnimation()
                }
            }
        }
    }

    fun stopProAnim() {
        val lottie = findViewById<LottieAnimationView>(R.id.pro_lottie);
        if (lottie.isAnimating) {
            findViewById<LottieAnimationView>(R.id.pro_lottie).pauseAnimation()
            // INVISIBLE keeps the animation's space in the layout.
            findViewById<LottieAnimationView>(R.id.pro_lottie).visibility = View.INVISIBLE
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Detach unregisters, so a reattached view registers again here; the check skips the first
        // attach, when init has already registered it, because EventBus rejects registering the
        // same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Overrides the size given by the parent layout. With a 72 px status bar and px_88 at 88
        // px, the bar is 160 px tall, and its content sits in the lower 88 px.
        layoutParams?.let {
            it.width = LayoutParams.MATCH_PARENT
            val statusBarHeight = ScreenUtil.getStatusBarHeight(context)
            it.height = context.resources.getDimensionPixelSize(R.dimen.px_88) + statusBarHeight
            // 设置内边距，让布局显示在状态栏以下
            setPadding(0, statusBarHeight, 0, 0)
        }
    }

    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    /**
     * 根据事件开始或停止进度动画
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun progressAnim(event: TitleProAnimEvent) {
        // Delivered on the main thread because of ThreadMode.MAIN, so touching the views and
        // animation here is allowed.
        if (event.isStartPro) {
            showProAnim()
        } else {
            stopProAnim()
        }
    }

    /**
     * Takes a colour resource id, unlike setTitleBarBackgroundColor, which takes a colour value;
     * nothing happens while there is no right text view.
     */
    fun setRightTextColor(@ColorRes colorId: Int) {
        rightTextView?.setTextColor(ContextCompat.getColor(context, colorId))
    }

    fun setTitle(title: String?) {
        this.findViewById<TextView>(R.id.tv_title_bar_title)?.text = title
    }

    fun setTitleBarBackgroundColor(@ColorInt colorId: Int) {
        setBackgroundColor(colorId)
    }

    fun setTitleBarBackgroundDrawable(drawable: Drawable) {
        background = drawable
    }

    /** The theme's orange gradient, left to right. */
    fun setGradientBackground() {
        background = android.graphics.drawable.GradientDrawable(
            android.graphics.drawable.GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(ContextCompat.getColor(context, R.color.color_theme2), ContextCompat.getColor(context, R.color.color_theme1))
        )
    }

    fun setTitleBarBackgroundResource(resourcesId: Int) {
        setBackgroundResource(resourcesId)
    }

    fun setTitleDrawable(drawable: Drawable) {
        // setCompoundDrawables uses whatever bounds the drawable already has, which is why they
        // are set before it is attached.
        findViewById<TextView>(R.id.tv_title_bar_title)?.let {
            // 根据设置的原生宽高设置bounds
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            // 设置图片在右边
            it.setCompoundDrawables(null, null, drawable, null)
        }
    }
}
