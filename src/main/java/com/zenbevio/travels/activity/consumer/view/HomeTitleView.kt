/*
 * Consumer home-page header that inflates a title layout into itself. It fills the title text, an
 * optional "more" label and an optional flag image from XML attributes. Taps on the "more" label
 * are debounced and then forwarded to a callback set by the caller. Setup runs once from init. The
 * click handler reads the callback only at tap time, so setOnClickMoreListener may be called at
 * any point after construction.
 */
package com.zenbevio.travels.activity.consumer.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.travel.layout.LayoutParamsReceiver
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.travels.R

/**
 * 消费者首页标题
 */
class HomeTitleView @JvmOverloads constructor(
    context: Context, private val attributes: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attributes, defStyleAttr), LayoutParamsReceiver {

    /**
     * This init block runs before the onClickMoreListener initializer declared below it. Anything
     * assigned to that field during setupViews would be reset to null.
     */
    init {
        setupViews()
    }

    /**
     * 点击更多事件回调
     */
    private var onClickMoreListener: (() -> Unit)? = null

    fun setOnClickMoreListener(listener: () -> Unit) {
        onClickMoreListener = listener
    }

    /*
    *点击更多事件
    * */
    private fun bindMoreClickListener() {
        val moreView = findViewById<TextView>(R.id.user_tv_home_title_more)
        moreView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // A tap counts only if more than 600 ms have passed since the last accepted tap,
                // because the time is stored only when a tap is accepted. For example, taps at
                // 1000 and 1400 ms fire once, and a further tap at 1700 ms fires again.
                if (System.currentTimeMillis() - moreView.getLastClickTime() > 600) {
                    moreView.setLastClickTime(System.currentTimeMillis())
                    onClickMoreListener?.invoke()
                }
            }
        })
    }

    private fun setupViews() {
        // 1.加载 HomeTitleView 布局，
        LayoutInflater.from(context).inflate(R.layout.tra_layout_home_title, this)
        // A view built without an AttributeSet, such as one made from code, gets no title and is
        // hidden entirely.
        if (attributes != null) {
            // 3.获取 attributes 属性（如文本内容等）
            val typedArray = context.obtainStyledAttributes(attributes, R.styleable.HomeTitleView)
            val title = typedArray.getString(R.styleable.HomeTitleView_title)
            val moreText = typedArray.getString(R.styleable.HomeTitleView_more_text)
            // A default of 0 marks a missing flag image, which the flag > 0 check below then
            // skips.
            val flag = typedArray.getResourceId(R.styleable.HomeTitleView_img_flag, 0)

            typedArray.recycle()
            // 4.将属性设置给 HomeTitleView
            val titleView = findViewById<TextView>(R.id.user_tv_home_title)
            titleView.text = title

            // isEmpty is true for both a missing and a blank attribute, so either one hides the
            // "more" label.
            if (TextUtils.isEmpty(moreText)) {
                val moreView = findViewById<TextView>(R.id.user_tv_home_title_more)
                moreView.visibility = View.GONE
            } else {
                val moreView = findViewById<TextView>(R.id.user_tv_home_title_more)
                moreView.visibility = View.VISIBLE
                moreView.text = moreText
            }

            if (flag > 0) {
                val flagView = findViewById<ImageView>(R.id.user_iv_home_flag)
                flagView.setImageResource(flag)
            }
            this.visibility = View.VISIBLE
        } else {
            this.visibility = View.GONE
        }

        // The listener is bound whether or not the label or the whole view is visible.
        bindMoreClickListener()

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

    }
}
