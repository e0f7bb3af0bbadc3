/*
 * Shows a batch-setting screen for goods specifications and returns the chosen options and prices
 * to the caller. initView reads the main list and the optional sub specification list from the
 * intent, builds one selectable group per list off the main thread and hands the groups to
 * BatchSettingAdapter. The title bar's right button opens a hint dialog whose negative button runs
 * submitResult. submitResult checks the price, packs the selected names and the entered values
 * into a RESULT_OK intent and finishes. softPopUtils is created in initView and attached in
 * initListener, so initView must run first, and it is detached in onDestroy.
 */
package com.zenbevio.merchant.activity.goods.ui

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.goods.dialog.BatchSettingHintDialog
import app.util.KeyboardTranslator
import app.util.ViewUtils
import app.util.getInputText
import app.util.getLastClickTime
import app.util.hideKeyboard
import app.util.setLastClickTime
import com.zenbevio.commonlib.base.SimpleBaseActivity
import com.zenbevio.merchant.R
import com.zenbevio.merchant.activity.goods.adaptere.BatchSettingAdapter
import com.zenbevio.merchant.bean.BatchSettingBean
import com.zenbevio.merchant.bean.BatchSettingItemBean
import com.zenbevio.merchant.bean.SpecificationItemBean
import kotlinx.android.synthetic.main.mer_activity_batch_setting.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 批量设置
 */
class BatchSettingActivity : SimpleBaseActivity() {
    private lateinit var typeAdapter: BatchSettingAdapter
    private lateinit var softPopUtils: KeyboardTranslator

    /**
     * Result extra keys: the price is always written, while the original price and inventory are
     * written only when their fields are non-empty.
     */
    companion object {
        const val PRICE_KEY = "price"
        const val ORIGIN_PRICE_KEY = "origin_price"
        const val INVENTORY_KEY = "inventory"
    }

    override fun getContentLayoutId(): Int = R.layout.mer_activity_batch_setting

    override fun initView() {
        super.initView()
        //拿取intent里面的值
        if (intent == null) {
            finish()
        }
        val typeList: ArrayList<SpecificationItemBean>? =
            intent.getParcelableArrayListExtra("data")
        val subTypeList: ArrayList<SpecificationItemBean>? =
            intent.getParcelableArrayListExtra("sub_data")

        typeAdapter = BatchSettingAdapter()
        softPopUtils = KeyboardTranslator()

        recycler_batch_setting.layoutManager =
            LinearLayoutManager(this)
        recycler_batch_setting.adapter = typeAdapter
        // Without a main specification list there is nothing to set, so the screen closes.
        if (typeList != null) {
            loadSpecLists(typeList.toMutableList(), subTypeList)
        } else {
            finish()
        }
    }

    /**
     * 加载所有的sku规格
     */
    private fun loadSpecLists(
        typeList: List<SpecificationItemBean>,
        subTypeList: ArrayList<SpecificationItemBean>?
    ) {
        lifecycleScope.launch {
            // The list is filled on the Default dispatcher and read on Main only after that
            // withContext returns, so the two never touch it at the same time.
            val list = mutableListOf<BatchSettingBean>()
            withContext(Dispatchers.Default) {
                // 主规格列表
                val typeSetBean: BatchSettingBean =
                    BatchSettingBean(getString(R.string.mer_main_specification))
                // Each group starts with an "all" option at index 0, created already selected.
                typeSetBean.list.add(BatchSettingItemBean(getString(R.string.all), true))
                typeList.forEach {
                    // Items whose itemType is 1 are left out, and the rest are added by name in
                    // input order; for example, main items A(0), X(1), B(0) give the options all,
                    // A, B.
                    if (it.itemType != 1) {
                        typeSetBean.list.add(BatchSettingItemBean(it.name))
                    }
                }
                list.add(typeSetBean)
                // The sub-specification group appears only when sub_data was passed in.
                if (subTypeList != null) {
                    // 副规格列表
                    val subTypeSetBean = BatchSettingBean(getString(R.string.mer_sub_specification))
                    subTypeSetBean.list.add(BatchSettingItemBean(getString(R.string.all), true))
                    subTypeList.forEach {
                        if (it.itemType != 1) {
                            subTypeSetBean.list.add(BatchSettingItemBean(it.name))
                        }
                    }
                    list.add(subTypeSetBean)
                }
            }
            withContext(Dispatchers.Main) {
                typeAdapter.setList(list)
            }
        }
    }

    override fun initListener() {
        super.initListener()
        ViewUtils.bindTopMarginToView(ll_content, title_bar)


        title_bar.rightTextView?.apply {
            //退出弹框，600ms内的重复点击忽略
            setOnClickListener {
                // For example, with the last click recorded at 10,000 ms, a tap at 10,500 is
                // ignored (500 is not over 600), while a tap at 10,700 opens the dialog and
                // records the new time.
                if (System.currentTimeMillis() - getLastClickTime() > 600) {
                    setLastClickTime(System.currentTimeMillis())
                    showExitConfirm()
                }
            }
        }

        //设置软键盘监听
        softPopUtils.attach(cl_edit_container,this, object : KeyboardTranslator.KeyboardCallback {
            override fun onKeyboardShown(keyboardTop: Int, threshold: Int, animated: Boolean) {
                val offset = softPopUtils.computeViewOffset(et_price,keyboardTop)
                // When the keyboard is shown without animation and the price field's offset
                // already reaches the threshold, no translation is applied.
                if (offset >= threshold && !animated) {
                    return
                }
                // The view is shifted by offset minus threshold; for example, an offset of 40 with
                // a threshold of 100 gives a translation of -60.
                softPopUtils.animateTranslation(offset - threshold + 0, animated)
            }
        })

    }

    /**
     * 退出弹框
     */
    private fun showExitConfirm() {
        val commonNoTitleDialog =
            BatchSettingHintDialog(this)
                .apply {
                    // The result is produced only through this button; dismissing the dialog in
                    // any other way leaves the screen open.
                    setNegativeListener { submitResult() }
                }
        commonNoTitleDialog.show()
    }

    /**
     * 输出结果
     */
    private fun submitResult() {
        // An empty price shows a hint toast and keeps the screen open, with nothing returned.
        if (TextUtils.isEmpty(et_price.getInputText())) {
            showToast(R.string.mer_goods_price_hint)
            return
        }

        val intent = Intent()
        typeAdapter.data.forEach {
            // Only the first selected option in each group is written. A group whose title matches
            // the main-specification string goes to "data", and any other group goes to
            // "sub_data". A group with no selection adds no extra.
            for (bean in it.list) {
                if (bean.isSelect) {
                    if (it.title == getString(R.string.mer_main_specification)) {
                        intent.putExtra("data", bean.item)
                    } else {
                        intent.putExtra("sub_data", bean.item)
                    }
                    break
                }
            }
        }
        intent.putExtra(PRICE_KEY, et_price.getInputText())
        if (!TextUtils.isEmpty(et_origin_price.getInputText())) {
            intent.putExtra(ORIGIN_PRICE_KEY, et_origin_price.getInputText())
        }
        if (!TextUtils.isEmpty(et_inventory.getInputText())) {
            intent.putExtra(INVENTORY_KEY, et_inventory.getInputText())
        }
        // The keyboard is hidden before finishing so it doesn't stay open over the previous
        // screen.
        hideKeyboard(currentFocus?.windowToken)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the keyboard listener that was attached in initListener.
        softPopUtils.detach()
    }
}
