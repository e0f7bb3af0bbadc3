/*
 * Screen that collects a denial reason and an explanation for a return and submits them through
 * RefuseToReturnViewModel. Reasons picked in RefundReasonDialog go to the view model via
 * setDenialBecause and come back through its denialBecause LiveData into the footer text. Tapping
 * the title bar's right text submits the explanation. The adapter, the footer views and
 * softPopUtils are all assigned in initView, so initListener, listenerViewModel and onDestroy
 * depend on initView having run first.
 */
package com.zenbevio.merchant.activity.order.ui

import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.views.TitleBarView
import com.zenbevio.merchant.R
import com.zenbevio.merchant.activity.order.adapter.RefuseToReturnAdapter
import com.zenbevio.merchant.activity.order.viewmoel.RefuseToReturnViewModel
import app.callback.TextWatcherAdapter2
import app.util.KeyboardTranslator
import app.util.getInputText
import app.util.getLastClickTime
import app.util.setLastClickTime
import app.order.dialog.refund.RefundReasonDialog

class RefuseToReturnActivity : BaseActivity<RefuseToReturnViewModel>() {

    /**
     * Built on the first getViewModel call; later calls return the same instance.
     */
    private val viewModelLazy = lazy {
        createViewModel(this, clazz = RefuseToReturnViewModel::class.java)
    }

    private lateinit var returnAdapter: RefuseToReturnAdapter

    /**
     * These footer views are assigned in addFooter, and reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tvSelectDenialBecause: TextView

    private lateinit var tvCount: TextView

    private lateinit var etExplanation: EditText

    /**
     * Created on the first tap of the reason field and reused for later taps.
     */
    private var refundReasonDialog: RefundReasonDialog? = null

    /**
     * Assigned in initView, then used by initListener and onDestroy.
     */
    private lateinit var softPopUtils: KeyboardTranslator

    override fun getContentLayoutId(): Int {
        return R.layout.mer_activity_refuse_to_return
    }

    override fun initListener() {
        super.initListener()
        // If the title bar has no right text view, no submit action is attached.
        findViewById<TitleBarView>(R.id.title_bar).rightTextView?.let { rightTextView ->
            rightTextView.setOnClickListener {
                // Ignore taps that follow the previous one within 600 ms
                if (System.currentTimeMillis() - rightTextView.getLastClickTime() > 600) {
                    rightTextView.setLastClickTime(System.currentTimeMillis())
                    // Only the explanation is passed here; the reason was already handed to the
                    // view model through setDenialBecause.
                    getViewModel()?.submitRefusal(etExplanation.getInputText())
                }
            }
        }

        softPopUtils.attach(findViewById(R.id.recycler_refuse_to_return), this, object : KeyboardTranslator.KeyboardCallback {
            override fun onKeyboardShown(keyboardHeight: Int, keyboardTop: Int, isFirstShow: Boolean) {
                // Move the list so the focused input stays visible above the keyboard
                val offset = softPopUtils.computeViewOffset(currentFocus, keyboardHeight)
                // Example: offset 800 and keyboardTop 900 give a threshold of -100; on the first
                // show the translation runs even when offset is not below keyboardTop.
                if (offset < keyboardTop || isFirstShow) {
                    // With a margin of 0, the threshold is simply offset minus keyboardTop.
                    val bottomMargin = 0
                    val keyboardHeightThreshold = offset - keyboardTop + bottomMargin
                    softPopUtils.animateTranslation(keyboardHeightThreshold, isFirstShow)
                }
            }
        })

    }

    override fun initView() {
        super.initView()
        showBlackStatusBar()
        findViewById<RecyclerView>(R.id.recycler_refuse_to_return).run {
            layoutManager = LinearLayoutManager(this@RefuseToReturnActivity)
            returnAdapter = RefuseToReturnAdapter()
            adapter = returnAdapter
            // The footer holds the reason, explanation and count views, so it must be added before
            // listeners or observers touch them.
            addFooter(returnAdapter)
        }

        // Created here, so attach in initListener would fail if it ran before initView.
        softPopUtils = KeyboardTranslator()

        getViewModel()?.run {
            // Lets the view model read its launch parameters from the intent before its LiveData
            // is observed.
            initFromIntent(intent)
        }
    }

    override fun listenerViewModel() {
        getViewModel()?.run {
            data?.observe(this@RefuseToReturnActivity, Observer {
                it?.run {
                    // A null list is ignored; a non-null list replaces the rows.
                    returnAdapter.setList(this)
                }
            })
        }

        getViewModel()?.run {
            denialBecause?.observe(this@RefuseToReturnActivity, Observer {
                it?.run {
                    // Shows the reason that setDenialBecause stored after a dialog selection.
                    tvSelectDenialBecause.setText(it)
                }
            })
        }
    }

    private fun addFooter(adapter: RefuseToReturnAdapter) {
        // Passing the recycler as parent with attachToRoot false gives the footer matching layout
        // params while leaving insertion to the adapter.
        val footerView = layoutInflater.inflate(R.layout.mer_item_refuse_to_return_footer, findViewById(R.id.recycler_refuse_to_return), false)
        tvCount = footerView.findViewById(R.id.tv_count)
        tvSelectDenialBecause = footerView.findViewById(R.id.tv_select_denial_because)
        etExplanation = footerView.findViewById(R.id.et_explanation)
        etExplanation.addTextChangedListener(object : TextWatcherAdapter2() {

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The counter shows the character length, for example "abc" gives 3 and an empty
                // box gives 0.
                if (TextUtils.isEmpty(s))
                    tvCount.setText("0")
                else
                    tvCount.setText(s.length.toString())

            }
        })
        tvSelectDenialBecause.setOnClickListener {
            if (System.currentTimeMillis() - it.getLastClickTime() > 600) {
                it.setLastClickTime(System.currentTimeMillis())

                if (refundReasonDialog == null) {
                    refundReasonDialog = RefundReasonDialog(this).apply {
                        setOnReasonSelectedListener {
                            // A selection flows to the view model, whose denialBecause update is
                            // then rendered by listenerViewModel.
                            getViewModel()?.setDenialBecause(reason = it)
                        }
                    }
                }

                // Showing a dialog on a finishing activity can fail, so the show is skipped in
                // that case.
                if (!isFinishing) {
                    refundReasonDialog!!.show()
                }
            }
        }
        adapter.addFooterView(footerView)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the keyboard callback registered in initListener.
        softPopUtils.detach()
    }

    /**
     * The return type is nullable, but this always returns the lazily built instance.
     */
    override fun getViewModel(): RefuseToReturnViewModel? {
        return viewModelLazy.value
    }

}
