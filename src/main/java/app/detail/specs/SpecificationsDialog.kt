/*
 * Shows a dialog at the bottom of the screen where the user picks one value for each specification
 * group of a goods item and a purchase count, then reports the chosen SKU id and count to a
 * SpecificationsListener. initSpecifications builds a title and a flow-laid-out list for each
 * group, and keeps the current picks in selectSku. Every change of pick calls updateSkuInfo, which
 * joins the picks into a key, looks it up in data.map_sku, and refreshes the price, stock, image
 * and the count cap maxStock. The count buttons, the text watcher and clampCount all keep the
 * input within limits. They share the ignoreTextChange flag, so text written by code skips
 * validation once.
 */
package app.detail.specs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.callback.TextWatcherAdapter2
import app.image.transform.DimenBitmapTransform
import app.util.GlideHelper
import app.util.Logger
import app.util.ScreenUtils2
import app.util.TextFormat
import app.util.getFormattedString
import app.util.getInputText
import app.util.getLastClickTime
import app.util.setLastClickTime
import app.util.setSelectionEnd
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zenbevio.commonlib.utils.manager.FlowLayoutManager
import com.zenbevio.mall.R
import com.zenbevio.mall.activity.detail.adapter.SpecificationsAdapter
import com.zenbevio.mall.bean.GoodsSkuBean
import com.zenbevio.mall.bean.SkuDetail
import kotlinx.android.synthetic.main.mall_dialog_goods_specifications.*

class SpecificationsDialog(
        context: Context,                   // 上下文
        private val data: GoodsSkuBean,     // 商品信息
        private val orangeStyle: Boolean = true // 是否是橘色风格，默认是橘色风格
) : Dialog(context, R.style.AnimatorDialogStyle) {

    // Set through setOnSpecificationListener. onConfirm receives an empty skuId when no SKU
    // matched the current picks. onBlankConfirm is called when confirm is pressed with an empty
    // count.
    interface SpecificationsListener {
        fun onConfirm(skuId: String, count: Int)
        fun onBlankConfirm()
    }

    // Created in onCreate before initSpecifications, because the first updateSkuInfo already loads
    // the image with it.
    private lateinit var transform: DimenBitmapTransform

    // Holds one picked value per group, in group order; its index must match each adapter's
    // skuPosition for the click handler to replace the right entry.
    private lateinit var selectSku: MutableList<String>
    private var selectedSku: SkuDetail? = null // 是由选择的规格中的哪一组规格得到的
    // Set to true just before code writes the count text; the watcher then clears it instead of
    // validating, so each programmatic write is skipped once.
    private var ignoreTextChange = false        // 是否忽略文本变化监听事件
    // Upper bound for the count, taken from stock and capped at 999; for example, stock 1500 gives
    // 999 and stock 20 gives 20.
    private var maxStock = 999                  // 库存

    private var listener: SpecificationsListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mall_dialog_goods_specifications)

        // setContentView must come first because the following calls reach the layout views, and
        // the image transform has to exist before initSpecifications loads the first image.
        updateConfirmButton()
        transform = DimenBitmapTransform(context, R.dimen.common_rounded_dimen)
        setupWindow()
        bindListeners()
        initSpecifications()
    }

    private fun createSpecTitleView(title: String): TextView {
        return TextView(context).apply {
            text = title
            // 名称的字号
            setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelOffset(R.dimen.px_26).toFloat())
            setTextColor(ContextCompat.getColor(context, R.color.color_text_black))
            // top padding
            val topPadding = context.resources.getDimensionPixelOffset(R.dimen.px_16)
            // bottom padding
            val bottomPadding = context.resources.getDimensionPixelOffset(R.dimen.px_24)
            // 添加间距
            setPadding(0, topPadding, 0, bottomPadding)
        }
    }

    private fun createSpecRecyclerView(adapter: BaseQuickAdapter<*, *>): RecyclerView {
        return RecyclerView(context).apply {
            // 初始化规格选择的 RecyclerView
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The flow layout wraps the value chips onto new lines, and the list sizes itself to
            // its content.
            layoutManager = FlowLayoutManager()
            setHasFixedSize(true)
            this.adapter = adapter
        }
    }

    /**
     * 初始化规格选择
     */
    private fun initSpecifications() {
        selectSku = mutableListOf()
        data.specs.forEachIndexed { index, specs ->
            var currentPosition = 0

            // The default pick is the first value with is_able == 1. If a group has none,
            // currentPosition stays 0 and no entry is added to selectSku for that group.
            for ((position, value) in specs.values.withIndex()) {
                // 初始化规格选择的默认值：取第一个可选的值
                if (value.is_able != 1) continue
                selectSku.add(value.value)
                currentPosition = position
                break
            }
            val adapter = SpecificationsAdapter(specs.values, currentPosition, index, orangeStyle)

            val recyclerView = createSpecRecyclerView(adapter)

            ll_specifications_container.addView(createSpecTitleView(specs.name))
            ll_specifications_container.addView(recyclerView)

            // 添加点击事件
            adapter.setOnItemClickListener { clickedAdapter, _, position ->
                val mAdapter = clickedAdapter as SpecificationsAdapter
                // Clicking the value that is already selected does nothing, so no repeated lookup
                // runs.
                if (mAdapter.selectPosition != position) {
                    mAdapter.selectPosition = position
                    val skuPosition = mAdapter.skuPosition // 在规格索引
                    // Replaces the entry at this group's index rather than appending, keeping one
                    // entry per group in selectSku; an index past the end of the list is ignored.
                    if (skuPosition < selectSku.size) {
                        // 替换List中原来的值
                        selectSku.removeAt(skuPosition)
                        selectSku.add(skuPosition, mAdapter.data[position].value)
                        updateSkuInfo()
                    }
                }
            }
        }

        // Runs once after all groups are built, so the price, stock and image match the default
        // picks.
        updateSkuInfo() // 初始化完就调用
    }

    /**
     * 更新SKU信息
     */
    private fun updateSkuInfo() {
        if (::selectSku.isInitialized) {
            val mList = selectSku
            // Joins the picks with underscores; for example, Red and L give the key Red_L, which
            // is the format used to look up map_sku.
            val builder = StringBuilder()
            mList.forEach {
                builder.append(it).append("_")
            }
            if (builder.isNotEmpty()) {
                builder.delete(builder.length - 1, builder.length)      // 删除最后一个 "_"
            }
            val skuValue = builder.toString()
            val skuDetail = data.map_sku[skuValue] // 以skuDetail来代表当前选择的对象
            // A matched SKU drives the price, stock, image and cap. With no match, selectedSku is
            // cleared so confirm sends an empty id, and the goods-level price and stock are shown.
            if (skuDetail != null) {
                selectedSku = skuDetail
                maxStock = if (skuDetail.stock <= 999) skuDetail.stock else 999
                // Clamping after maxStock changes trims a count that the new SKU's stock no longer
                // allows.
                clampCount()
                loadGoodsImage(skuDetail.img)
                tv_goods_price.text = TextFormat.formatCurrencySpan(skuDetail.price, 0.714f)
                tv_inventory.text = getFormattedString(R.string.mall_inventory, skuDetail.stock)
            } else {
                selectedSku = null
                maxStock = if (data.stock <= 999) data.stock else 999
                tv_goods_price.text = TextFormat.formatCurrencySpan(data.price, 0.714f)
                tv_inventory.text = getFormattedString(R.string.mall_inventory, data.stock)
                loadGoodsImage("")
                clampCount()
            }
        } else {
            // Reached only when selectSku is not yet initialized; falls back to goods-level
            // values.
            maxStock = if (data.stock <= 999) data.stock else 999
            tv_goods_price.text = TextFormat.formatCurrencySpan(data.price, 0.714f)
            tv_inventory.text = getFormattedString(R.string.mall_inventory, data.stock)
            loadGoodsImage("")
            clampCount()
        }
    }

    /**
     * 绑定事件
     */
    private fun bindListeners() {
        // 关闭按钮点击
        iv_close.setOnClickListener {
            // Clicks within 600 ms of the last accepted one are dropped.
            if (System.currentTimeMillis() - it.getLastClickTime() > 600) {
                it.setLastClickTime(System.currentTimeMillis())
                dismiss()
            }
        }

        // 购买数量减
        iv_sub_count.setOnClickListener {
            val countStr = et_edit_count.text.toString()
            // The flag is set before the write, so the watcher does not validate the value set
            // here again.
            ignoreTextChange = true
            if (countStr.isNotBlank()) {
                val count = countStr.toInt()
                // The count does not go below 1, or below 0 when there is no stock; for example, 1
                // stays 1.
                if (count <= 1) {
                    applyCountText(if (maxStock == 0) "0" else "1")
                } else {
                    applyCountText((count - 1).toString())
                }
            } else {
                if (maxStock > 0) {
                    applyCountText("1")
                } else {
                    applyCountText("0")
                }
            }
        }

        // 购买数量加
        iv_add_count.setOnClickListener {
            // 类型为6的商品不能增加数量
            if (data.type == 6) return@setOnClickListener

            val countStr = et_edit_count.text.toString()
            ignoreTextChange = true
            if (countStr.isNotBlank()) {
                val count = countStr.toInt()
                // At or above the cap the count is set to maxStock; for example, with cap 5 a
                // count of 5 stays 5.
                if (count >= maxStock) {
                    applyCountText(maxStock.toString())
                } else {
                    applyCountText((count + 1).toString())
                }
            } else {
                if (maxStock > 0) {
                    applyCountText("1")
                } else {
                    applyCountText("0")
                }
            }
        }

        // 输入框输本变化
        et_edit_count.addTextChangedListener(object : TextWatcherAdapter2() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                Logger.warnTag("dev-aa", ignoreTextChange.toString())
                // Only typed input is checked: 0 becomes 1, and anything above maxStock becomes
                // maxStock, e.g. typing 12 with cap 8 gives 8. Each correction sets the flag, so
                // its own write is skipped.
                if (!ignoreTextChange) {
                    if (s.toString().isNotBlank()) {
                        val sku = s.toString().toInt()

                        if (sku == 0) {
                            ignoreTextChange = true
                            applyCountText("1")
                        } else {
                            if (sku > maxStock) {
                                ignoreTextChange = true
                                applyCountText(maxStock.toString())
                            }
                        }
                    }
                } else {
                    // Uses up the flag set by a programmatic write, so validation applies again to
                    // the next change.
                    ignoreTextChange = false
                }
            }
        })

        // 确定更换规格
        tv_specifications_confirm.setOnClickListener {
            if (System.currentTimeMillis() - it.getLastClickTime() > 600) {
                it.setLastClickTime(System.currentTimeMillis())
                val count = et_edit_count.getInputText()

                // A non-blank count confirms and closes the dialog; a blank one keeps the dialog
                // open and calls onBlankConfirm instead.
                if (count.isNotBlank()) {
                    if (selectedSku != null && listener != null) {
                        listener?.onConfirm(selectedSku!!.sku_id, count.toInt())
                    } else {
                        listener?.onConfirm("", count.toInt())
                    }
                    dismiss()
                } else {
                    listener?.onBlankConfirm()
                }
            }
        }
    }

    // Moving the cursor to the end keeps the caret after the digits just written.
    private fun applyCountText(text: String) {
        et_edit_count.setText(text)
        et_edit_count.setSelectionEnd()
    }

    /**
     * 设置弹窗
     */
    private fun setupWindow() {
        window?.attributes?.apply {
            gravity = Gravity.BOTTOM
            width = ScreenUtils2.getScreenWidth(context)
        }
    }

    /**
     * 更新确定按钮的样式
     */
    private fun updateConfirmButton() {
        if (orangeStyle) {
            tv_specifications_confirm.setBackgroundResource(R.drawable.shape_orange_gradient_bg)
        } else {
            tv_specifications_confirm.setBackgroundResource(R.drawable.selector_theme_gradient_button)
        }

        // For type 6 goods the count cannot be typed in, in line with the add button, which does
        // nothing for them.
        et_edit_count.isFocusable = data.type != 6
    }

    /**
     * 加载商品图片
     */
    private fun loadGoodsImage(url: String) {
        // An empty url falls back to the goods image data.img, so a SKU without its own image
        // still shows one.
        GlideHelper.withContext(context)
                .asDrawable()
                .transform(transform)
                .placeholder(R.drawable.shape_gray_rounded_strip)
                .error(R.drawable.shape_gray_rounded_strip)
                .load(if (TextUtils.isEmpty(url)) data.img else url)
                .into(iv_goods_icon)
    }

    /**
     * 设置确定按钮上的文字
     */
    fun setConfirmText(text: String) {
        // Reaches a layout view, so it only works after onCreate has set the content view.
        tv_specifications_confirm.text = text
    }

    fun setOnSpecificationListener(listener: SpecificationsListener) {
        this.listener = listener
    }

    /**
     * 在数量限制范围内修正输入值。
     */
    private fun clampCount() {
        // Only lowers the count; a blank or in-range value is left as is. The flag is set only
        // when text is actually written, so the watcher is never left with a flag that no write
        // uses up.
        val countStr = et_edit_count.text.toString()
        if (countStr.isNotBlank()) {
            val count = countStr.toInt()
            if (count > maxStock) {
                ignoreTextChange = true
                applyCountText(maxStock.toString())
            }
        }
    }
}
