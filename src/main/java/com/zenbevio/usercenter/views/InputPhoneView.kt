/*
 * Phone-number input whose floating label animates between sitting over the field, where it is
 * scaled to 1.25, and its resting spot. The animation runs only on focus changes while the field
 * is empty. Each direction has its own AnimatorSet of four animators (translationX/Y, scaleX/Y) on
 * the label. Each set is built lazily once, and its from and to values are set just before each
 * start from window locations measured once. When one direction starts, it cancels the other if
 * that one is running and continues from the label's current transform. Detaching cancels and
 * drops both sets, so the next focus change rebuilds them.
 */
package com.zenbevio.usercenter.views

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.callback.AnimatorAdapter
import app.util.ViewUtils
import com.zenbevio.commonlib.views.ClearEditText
import com.zenbevio.usercenter.R

/**
 * 类名：InputPhoneView
 * 描述：手机号输入View，焦点变化时以动画移动提示文字
 */
class InputPhoneView : LinearLayout {

    /**
     * Moves the label from over the field back to translation 0 and scale 1. It is built by
     * prepareShowAnimator and nulled on detach.
     */
    private var showAnimatorSet: AnimatorSet? = null
    private var showTranslationXAnimator: ObjectAnimator? = null
    private var showTranslationYAnimator: ObjectAnimator? = null
    private var showScaleXAnimator: ObjectAnimator? = null
    private var showScaleYAnimator: ObjectAnimator? = null

    /**
     * Reverse of the show set: it moves the label from rest to over the field.
     */
    private var hideAnimatorSet: AnimatorSet? = null
    private var hideTranslationXAnimator: ObjectAnimator? = null
    private var hideTranslationYAnimator: ObjectAnimator? = null
    private var hideScaleXAnimator: ObjectAnimator? = null
    private var hideScaleYAnimator: ObjectAnimator? = null

    /**
     * Window locations read once by computeHintPositions. Null means not yet measured, and they
     * are not reset on detach.
     */
    private var hintStartLocation: IntArray? = null
    private var phoneStartLocation: IntArray? = null
    /**
     * Vertical distance from the field's top to where its text starts, less px_6. The label is
     * aimed at this point.
     */
    private var hintOffsetY = 0

    /**
     * Duration in milliseconds shared by both sets.
     */
    private val animDuration = 167

    constructor(context: Context?) : super(context) {
        // The non-null assertion throws if the view is built with a null context.
        initView(context!!)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView(context!!)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context!!)
    }

    /**
     * The animators start with a single placeholder value. setHideAnimatorValues must give them
     * real from and to values before each start.
     */
    private fun prepareHideAnimator() {
        if (hideAnimatorSet == null) {
            hideAnimatorSet = AnimatorSet()
            hideTranslationXAnimator = ObjectAnimator.ofFloat(
                findViewById<TextView>(R.id.user_tv_hint),
                "translationX",
                0f
            )
            hideTranslationYAnimator = ObjectAnimator.ofFloat(
                findViewById<TextView>(R.id.user_tv_hint),
                "translationY",
                0f
            )
            hideScaleXAnimator = ObjectAnimator.ofFloat(
                findViewById<TextView>(R.id.user_tv_hint),
                "scaleX",
                1f
            )
            hideScaleYAnimator = ObjectAnimator.ofFloat(
                findViewById<TextView>(R.id.user_tv_hint),
                "scaleY",
                1f
            )
            hideAnimatorSet?.run {

                setDuration(animDuration.toLong())
                playTogether(
                    hideTranslationXAnimator,
                    hideTranslationYAnimator,
                    hideScaleXAnimator,
                    hideScaleYAnimator
                )
                // AnimatorSet also calls onAnimationEnd after a cancel, so these lines run too
                // when animateHintBack interrupts this set.
                addListener(object : AnimatorAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        findViewById<ClearEditText>(R.id.user_et_phone)?.hint =
                            context.resources.getString(R.string.phone_number)
                        findViewById<TextView>(R.id.user_tv_hint)?.visibility = View.INVISIBLE
                    }
                })
            }
        }
    }

    /**
     * hintOffsetY centers the text height inside the field. For example, a 100 px field with a 30
     * px text height gives 35, then px_6 is subtracted. Positions are measured at the first focus
     * change, so layout must be done by then.
     */
    private fun computeHintPositions() {
        if (hintStartLocation == null) {
            hintStartLocation = ViewUtils.getLocationForWindow(findViewById<TextView>(R.id.user_tv_hint))
            phoneStartLocation = ViewUtils.getLocationForWindow(findViewById<ClearEditText>(R.id.user_et_phone))
            val bounds = Rect()
            // Only the first three characters, "223", are measured as a digit-height sample.
            findViewById<ClearEditText>(R.id.user_et_phone).paint.getTextBounds("2234", 0, 3, bounds)
            val hOffset =
                ((findViewById<ClearEditText>(R.id.user_et_phone).measuredHeight) - (bounds.bottom - bounds.top)) / 2
            hintOffsetY = hOffset - context.resources.getDimensionPixelOffset(R.dimen.px_6)
        }
    }

    private fun prepareShowAnimator() {
        if (showAnimatorSet == null) {
            showAnimatorSet = AnimatorSet()
            showTranslationXAnimator = ObjectAnimator.ofFloat(
                findViewById<TextView>(R.id.user_tv_hint),
                "translationX",
                0f
            )
            showTranslationYAnimator = ObjectAnimator.ofFloat(
                findViewById<TextView>(R.id.user_tv_hint),
                "translationY",
                0f
            )
            showScaleXAnimator = ObjectAnimator.ofFloat(
                findViewById<TextView>(R.id.user_tv_hint),
                "scaleX",
                1f
            )
            showScaleYAnimator = ObjectAnimator.ofFloat(
                findViewById<TextView>(R.id.user_tv_hint),
                "scaleY",
                1f
            )
            showAnimatorSet?.run {

                setDuration(animDuration.toLong())
                playTogether(
                    showTranslationXAnimator,
                    showTranslationYAnimator,
                    showScaleXAnimator,
                    showScaleYAnimator
                )
                // The field's own hint is cleared and the label shown as the move begins, so the
                // label takes the hint's place.
                addListener(object : AnimatorAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        findViewById<ClearEditText>(R.id.user_et_phone).hint = ""
                        findViewById<TextView>(R.id.user_tv_hint).visibility = View.VISIBLE
                    }
                })
            }
        }
    }

    private fun initView(context: Context?) {
        val view =
            LayoutInflater.from(context).inflate(R.layout.user_layout_input_phone, this, true)
        // Because attachToRoot is true, inflate returns this view itself, so these become this
        // layout's own params: full width, wrap height.
        view.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        isFocusable = true
        isFocusableInTouchMode = true
        orientation = VERTICAL
        // Focus gained with empty text lifts the label to rest. Focus lost with empty text returns
        // it over the field. With text present nothing animates.
        findViewById<ClearEditText>(R.id.user_et_phone).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus && findViewById<ClearEditText>(R.id.user_et_phone).text?.length == 0) {
                animateHintBack()
            } else if (findViewById<ClearEditText>(R.id.user_et_phone).text?.length == 0) {
                animateHintToField()
            }
        }
    }

    /**
     * Targets place the label over the field: x = phoneX + px_10 − hintX and y = phoneY +
     * hintOffsetY − hintY, scaled to 1.25. For example, with the field at y 300, the label at 200
     * and hintOffsetY 30, translationY ends at 130. This needs computeHintPositions and
     * prepareHideAnimator to have run first.
     */
    private fun setHideAnimatorValues(
        fromTranslateX: Float,
        fromTranslateY: Float,
        fromScale: Float
    ) {
        hideTranslationXAnimator!!.setFloatValues(
            fromTranslateX,
            phoneStartLocation!![0].toFloat() + context.resources.getDimensionPixelOffset(R.dimen.px_10) - hintStartLocation!![0]
        )
        hideTranslationYAnimator!!.setFloatValues(
            fromTranslateY,
            phoneStartLocation!![1].toFloat() + hintOffsetY - hintStartLocation!![1]
        )
        hideScaleXAnimator!!.setFloatValues(
            fromScale,
            1.25f
        )
        hideScaleYAnimator!!.setFloatValues(
            fromScale,
            1.25f
        )
    }

    /**
     * Show targets are always the resting pose: no translation and scale 1.
     */
    private fun setShowAnimatorValues(
        fromTranslateX: Float,
        fromTranslateY: Float,
        fromScale: Float
    ) {
        showTranslationXAnimator!!.setFloatValues(
            fromTranslateX,
            0f
        )
        showTranslationYAnimator!!.setFloatValues(
            fromTranslateY,
            0f
        )
        showScaleXAnimator!!.setFloatValues(
            fromScale,
            1f
        )
        showScaleYAnimator!!.setFloatValues(
            fromScale,
            1f
        )
    }

    /**
     * Order matters: positions and the set must exist before values are set, and values before
     * start.
     */
    private fun animateHintToField() {
        computeHintPositions()
        if (hideAnimatorSet == null) {
            prepareHideAnimator()
        }
        showAnimatorSet?.run {
            // Cancel the opposite animation so the two never drive the label at once. The start
            // values are then taken from the label's current translation and scale.
            if (isRunning) {
                cancel()
                setHideAnimatorValues(
                    findViewById<TextView>(R.id.user_tv_hint).translationX,
                    findViewById<TextView>(R.id.user_tv_hint).translationY,
                    findViewById<TextView>(R.id.user_tv_hint).scaleX
                )
            } else {
                // The label is at rest here. The elvis branch covers a show set that was never
                // built.
                setHideAnimatorValues(0f, 0f, 1f)
            }
        } ?: setHideAnimatorValues(0f, 0f, 1f)
        hideAnimatorSet?.start()
    }

    private fun animateHintBack() {
        computeHintPositions()
        if (showAnimatorSet == null) {
            prepareShowAnimator()
        }
        // Mirror of animateHintToField. An idle or missing hide set means the label sits over the
        // field, so the show starts from the same pose the hide targets.
        hideAnimatorSet?.run {

            if (isRunning) {
                // Cancelling fires the hide end listener, which restores the field hint and hides
                // the label. The show start listener then undoes both.
                cancel()
                setShowAnimatorValues(
                    findViewById<TextView>(R.id.user_tv_hint).translationX,
                    findViewById<TextView>(R.id.user_tv_hint).translationY,
                    findViewById<TextView>(R.id.user_tv_hint).scaleX
                )
            } else {
                setShowAnimatorValues(
                    phoneStartLocation!![0] + context.resources.getDimensionPixelOffset(R.dimen.px_10) - hintStartLocation!![0].toFloat(),
                    phoneStartLocation!![1] + hintOffsetY - hintStartLocation!![1].toFloat(),
                    1.25f
                )
            }
        } ?: setShowAnimatorValues(
            phoneStartLocation!![0] + context.resources.getDimensionPixelOffset(R.dimen.px_10) - hintStartLocation!![0].toFloat(),
            phoneStartLocation!![1] + hintOffsetY - hintStartLocation!![1].toFloat(),
            1.25f
        )
        showAnimatorSet?.start()
    }

    /**
     * Cached positions survive detaching. Only the sets are rebuilt on the next focus change.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (showAnimatorSet?.isRunning == true) {
            showAnimatorSet?.cancel()
        }
        showAnimatorSet = null

        if (hideAnimatorSet?.isRunning == true) {
            hideAnimatorSet?.cancel()
        }
        hideAnimatorSet = null
    }
}
