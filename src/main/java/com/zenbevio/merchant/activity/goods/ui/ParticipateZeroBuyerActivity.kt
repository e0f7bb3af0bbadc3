/*
 * Lets a merchant set a count and an available-now flag for a goods item, then hands both to
 * ParticipateZeroBuyerViewModel. initView has the view model read the launching intent, and
 * listenerViewModel fills the goods image, name and price from its data. SubmitClickListener reads
 * the count field and the checkbox when the submit button is tapped. A text watcher keeps the
 * count field normalized, and the title bar's right text opens a web page through
 * WebClickListener.
 */
package com.zenbevio.merchant.activity.goods.ui

import android.annotation.SuppressLint
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.utils.shadowlib.ShadowTextView
import com.zenbevio.commonlib.views.TitleBarView
import com.zenbevio.merchant.R
import com.zenbevio.merchant.activity.goods.viewmodel.ParticipateZeroBuyerViewModel

import app.callback.TextWatcherAdapter2
import app.image.transform.DimenBitmapTransform
import app.util.GlideHelper
import app.util.ViewUtils
import app.util.formatNumberString
import app.util.setSelectionEnd

class ParticipateZeroBuyerActivity : BaseActivity<ParticipateZeroBuyerViewModel>() {
    override fun getContentLayoutId(): Int {
        return R.layout.mer_activity_participate_zero_buyer
    }

    override fun initListener() {
        super.initListener()

        val llContent = findViewById<LinearLayout>(R.id.ll_content)
        val titleBarView = findViewById<TitleBarView>(R.id.title_bar)
        ViewUtils.bindTopMarginToView(
            llContent,
            titleBarView,
            resources.getDimensionPixelSize(R.dimen.px_28)
        )

        val anchorView  = findViewById<TitleBarView>(R.id.title_bar).rightTextView
        // The safe call skips evaluating the argument when anchorView is null, so the !! is only
        // reached with a non-null view.
        anchorView?.setOnClickListener(WebClickListener(anchorView!!, this))

        val participateTV: ShadowTextView = findViewById<ShadowTextView>(R.id.tv_participate_zero_buyer)
        val submitClickListener:View.OnClickListener=SubmitClickListener(participateTV, this)
        participateTV.setOnClickListener(submitClickListener)

        // Tapping anywhere in the button container flips the available-now checkbox, which
        // initView checks by default.
        findViewById<LinearLayout>(R.id.ll_button_container).setOnClickListener {
            findViewById<CheckBox>(R.id.cb_available_now).isChecked =
                !findViewById<CheckBox>(R.id.cb_available_now).isChecked
        }

        // strip leading zeros and cap the count at 999
        findViewById<EditText>(R.id.et_count).addTextChangedListener(object :
            TextWatcherAdapter2() {
            // For example, "007" becomes "7", "" becomes "0", "1500" becomes "999", and "0" stays
            // "0". A value too large for Int fails to parse and also becomes "999".
            override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {
                var lastNumString = sequence.toString()
                // "000" loses every zero and becomes empty, which the next check turns into "0".
                if (lastNumString.length > 1 && lastNumString.startsWith("0")) {
                    lastNumString = lastNumString.replaceFirst("^(0+)".toRegex(), "")
                }
                if (TextUtils.isEmpty(lastNumString)) {
                    lastNumString = "0"
                } else {
                    try {
                        lastNumString = Integer.parseInt(lastNumString).let {
                            if (it > 999) {
                                "999"
                            } else {
                                lastNumString
                            }
                        }
                    } catch (e:Exception) {
                        e.printStackTrace()
                        // Text with any non-digit character, such as "1a", stays as typed; only
                        // all-digit text that overflows Int is capped.
                        if (lastNumString.all { it.isDigit() }) {
                            lastNumString = "999"
                        }
                    }
                }

                // setText fires this watcher again, and the comparison ends the loop because the
                // second pass yields the same string; the cursor then moves to the end of the
                // rewritten text.
                if (lastNumString != sequence.toString()) {
                    findViewById<EditText>(R.id.et_count).setText(lastNumString)
                    findViewById<EditText>(R.id.et_count).setSelectionEnd()
                }

            }
        })

    }

    override fun initView() {
        super.initView()
        getViewModel()?.readIntentData(intent)
        findViewById<CheckBox>(R.id.cb_available_now).isChecked = true
        // The cursor starts at the end of the count text, and the field gives up focus after
        // setup.
        findViewById<EditText>(R.id.et_count).setSelectionEnd()
        findViewById<EditText>(R.id.et_count).clearFocus()
        // The title bar's right text gets an underline and the dd_question drawable on its right
        // side.
        findViewById<TitleBarView>(R.id.title_bar).rightTextView?.apply {
            this.paint?.flags = Paint.UNDERLINE_TEXT_FLAG
            this.setCompoundDrawablesWithIntrinsicBounds(
                null, null,
                ContextCompat.getDrawable(this@ParticipateZeroBuyerActivity, R.drawable.dd_question), null
            )
        }
    }

    @SuppressLint("SetTextI18n")
    override fun listenerViewModel() {
        // Each non-null value from the view model's data refreshes the goods image, name and
        // price; a null value leaves the views unchanged.
        getViewModel()?.data?.observe(this@ParticipateZeroBuyerActivity, Observer {
            it?.let {
                GlideHelper.withFragmentActivity(this).asDrawable().transform(DimenBitmapTransform(this,
                    R.dimen.px_8)).load(it.img).into(findViewById<ImageView>(R.id.iv_goods_icon))
                findViewById<TextView>(R.id.tv_goods_name).text = it.name
                findViewById<TextView>(R.id.tv_goods_price).text = "商品价: ¥${it.price.formatNumberString()}"
            }
        })
    }



    /**
     * Created on first access and then reused, so every getViewModel call, including those from
     * SubmitClickListener, returns the same instance.
     */
    private val participateViewModel by lazy {
        createViewModel(
            this@ParticipateZeroBuyerActivity,
            modelClass = ParticipateZeroBuyerViewModel::class.java
        )
    }
    override fun getViewModel(): ParticipateZeroBuyerViewModel? =participateViewModel

}
