/*
 * Shows a bottom dialog in which the user trades one balance (exchange_subject) for another
 * (echange_object), driven by a RespExchangeBlueBean. The init block sizes the window, sets up
 * both RecyclerViews and calls refreshView. refreshView rebuilds the title, the balance line, the
 * footer, the rule list and the exchange tiles from data, and it can be called again after data is
 * replaced. Building the rules sets isConditionMatched and refreshView sets isStarted; the tile
 * click listener reads both to pick a tips dialog, the custom-amount input dialog or a
 * confirmation. Each confirmed path ends in requestExchange, which passes the amounts to the
 * hosting FinancialActivity's viewModel and closes the dialog.
 */
package app.exchange.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.utils.SpanUtils
import com.zenbevio.commonlib.utils.decoration.CommonItemDecoration
import com.zenbevio.commonlib.views.MaxLinearLayout
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.ExchangeBlueConditionBean
import com.zenbevio.travels.bean.ExchangeItemBean
import com.zenbevio.travels.bean.RespExchangeBlueBean
import com.zenbevio.travels.financial.adapter.ExchangeItemAdapter
import com.zenbevio.travels.financial.adapter.ExchangeRuleAdapter
import com.zenbevio.travels.financial.ui.FinancialActivity
import app.media.DecimalUtils
import app.media.decoration.ItemDecorations
import app.navigation.Navigator
import app.ui.statusdialog.BaseDialog
import app.util.ScreenUtils
import app.util.formatNumber
import app.util.lastClickTime
import kotlin.properties.Delegates

/**
 * 兑换弹框
 */
class BlueExchangeDialog constructor(context: Context, var data: RespExchangeBlueBean) :
    BaseDialog(context) {

    override fun getLayoutId(): Int {
        return R.layout.tra_dialog_blue_exchange
    }

    /**
     * Set only by refreshView, from exchange_status. Being a notNull delegate, reading it before
     * that first assignment throws IllegalStateException.
     */
    private var isStarted by Delegates.notNull<Boolean>()

    //是否满足兑换条件
    private var isConditionMatched by Delegates.notNull<Boolean>()
    private lateinit var llRootContainer: MaxLinearLayout
    private val adapterItem by lazy {
        ExchangeItemAdapter()
    }

    private val ruleAdapter by lazy {
        ExchangeRuleAdapter()
    }


    /**
     * This block reads rvExchangeItem, rvRule and the text views, so initViews must already have
     * assigned them. Otherwise accessing a lateinit field throws
     * UninitializedPropertyAccessException.
     */
    init {
        val window = dialog?.window
        when {
            window != null -> {
                val layoutParams = window.attributes
                // Stretches the dialog to the full screen width and pins it to the bottom edge.
                // This only happens when the dialog has a window.
                layoutParams.width = ScreenUtils.getScreenWidth(context)
                window.setGravity(Gravity.BOTTOM)
            }
        }

        // The px_24 size is reused for several of the six decoration slots; the other slots use
        // their own dimensions.
        val itemDecorationSize = getPixelSize(R.dimen.px_24)
        rvExchangeItem.layoutManager = GridLayoutManager(context, 2)
        rvExchangeItem.addItemDecoration(
            CommonItemDecoration(
                itemDecorationSize,
                getPixelSize(R.dimen.px_26),
                itemDecorationSize,
                getPixelSize(R.dimen.px_32),
                itemDecorationSize,
                getPixelSize(R.dimen.px_40)
            )
        )
        rvExchangeItem.adapter = adapterItem

        rvRule.layoutManager = LinearLayoutManager(context)
        rvRule.addItemDecoration(
            ItemDecorations.create(
                itemDecorationSize, false, false, true, true
            )
        )
        // Hides the rule list when the bean carries no conditions. refreshView repeats this check
        // so that a later refresh can show or hide the list again.
        rvRule.visibility = if (data.condition.isNullOrEmpty()) View.GONE else View.VISIBLE
        rvRule.adapter = ruleAdapter

        initClickListeners()
        refreshView()
    }

    private fun getPixelSize(@DimenRes dimensionId: Int): Int {
        return context.resources.getDimensionPixelSize(dimensionId)
    }

    /**
     * Builds one tile per exchange option. A tile counts as affordable when max_num >= object_num.
     * For example, with max_num 500, a 300 tile is enabled and a 600 tile is not. Only
     * non-"point_exchange_yscallop" types get the extra type-2 tile at the end, which opens
     * custom-amount input.
     */
    private fun createItemEntries(list: List<ExchangeItemBean>): List<ExchangeItemAdapter.ItemEntity> {
        val itemList = ArrayList<ExchangeItemAdapter.ItemEntity>()
        //可用数量
        val maxNum = data.max_num
        if (data.type == "point_exchange_yscallop") {
            for (item in list) {
                val loadItem = ExchangeItemAdapter.ItemEntity(
                    1,
                    maxNum >= item.object_num,
                    "兑换${formatNumber(item.object_num)}枚",
                    "需${formatNumber(item.subject_num)}${data.exchange_subject}",
                    "${data.exchange_subject}不足",
                    item
                )
                itemList.add(loadItem)
            }
        } else {
            for (item in list) {
                val loadItem = ExchangeItemAdapter.ItemEntity(
                    1,
                    maxNum >= item.object_num,
                    "兑换${formatNumber(item.object_num)}${data.echange_object}",
                    "需${formatNumber(item.subject_num)}枚${data.exchange_subject}",
                    "${data.exchange_subject}不足",
                    item
                )
                itemList.add(loadItem)
            }
            itemList.add(
                ExchangeItemAdapter.ItemEntity(2)
            )
        }

        return itemList
    }

    /**
     * Turns each condition into a rule row, where a row is met only when status is exactly 1 (null
     * counts as not met). It then puts a summary row at index 0. For example, with three rules of
     * which two have status 1, the header reads "(2/3)" and isConditionMatched becomes false. An
     * empty list gives "(0/0)" and sets isConditionMatched to true.
     */
    private fun createRuleEntries(list: List<ExchangeBlueConditionBean>): MutableList<ExchangeRuleAdapter.Item> {
        val ruleList = ArrayList<ExchangeRuleAdapter.Item>()
        for (rule in list) {
            val successFlag = rule.status
            val matched = successFlag != null && 1 == successFlag
            val ruleBean = ExchangeRuleAdapter.Item(
                DecimalUtils.defaultIfEmpty(rule.detail), true, matched
            )
            ruleList.add(ruleBean)
        }
        val okRules = ruleList.filter { it.isMatch }
        val okCount = okRules.size
        isConditionMatched = okCount == list.size //是否满足条件
        val matchStatusBean =
            ExchangeRuleAdapter.Item("已满足兑换条件(${okCount}/${ruleList.size})", false, false)
        ruleList.add(0, matchStatusBean)
        return ruleList
    }

    /**
     * Checks run in a fixed order: not started first, then unmet conditions, then the tile type. A
     * tile is therefore only acted on once both the start and condition gates pass.
     */
    private fun initClickListeners() {
        adapterItem.setOnItemClickListener { ad, _, position ->
            when {
                !isStarted -> {//未开始
                    ExchangeTipsDialog.launcher.showNotStarted(
                        context,
                        objectName = data.echange_object,
                        subjectName = data.exchange_subject
                    )
                }
                !isConditionMatched -> {
                    //条件未满足
                    ExchangeTipsDialog.launcher.showConditionNotMet(
                        context,
                        View.OnClickListener { Navigator.openHelpCenter(context) })
                }
                else -> {
                    //条件满足
                    val itemData = ad.getItem(position) as ExchangeItemAdapter.ItemEntity
                    // Type 2 is the trailing custom tile added by createItemEntries. Any other
                    // type is a fixed option backed by an ExchangeItemBean.
                    when (itemData.itemType) {
                        2 -> {//自定义兑换
                            // Hands the limits, base rates and balance to the input dialog. The
                            // amounts the user confirms there go straight to requestExchange.
                            ExchangeInputDialog.launcher.show(
                                context,
                                data.max_num,
                                data.exchange_base,
                                data.exchange_base_virtual,
                                data.num,
                                data.exchange_subject,
                                data.echange_object,
                                listener = object : ExchangeInputDialog.ResultListener {
                                    override fun onConfirm(subjectValue: Double, objectValue: Double) {
                                        requestExchange(subjectValue, objectValue)
                                    }
                                })
                        }
                        else -> {
                            //是否符合单档兑换条件
                            val exchangeItem = ad.getItem(position) as ExchangeItemAdapter.ItemEntity
                            when {
                                // Fixed tiles that failed the max_num >= object_num test in
                                // createItemEntries show an insufficient-balance tip instead of a
                                // confirmation.
                                !exchangeItem.isMatch -> {
                                    ExchangeTipsDialog.launcher.showInsufficientAmount(
                                        context,
                                        subjectName = data.exchange_subject,
                                        View.OnClickListener { Navigator.openHelpCenter(context) })
                                }
                                else -> {
                                    // If a tile has no bean, the click does nothing. Otherwise the
                                    // bean's amounts are captured here, so the confirm button
                                    // submits exactly the shown values.
                                    exchangeItem.itemBean?.let { bean ->
                                        //消耗数量及兑换数量
                                        val objectNum: Double = bean.object_num
                                        val subjectNum: Double = bean.subject_num
                                        ExchangeTipsDialog.launcher.showConfirmExchange(
                                            context,
                                            objectName = data.echange_object,
                                            //流通货币
                                            subjectName = data.exchange_subject,
                                            payNum = subjectNum, //消耗数量
                                            getNum = objectNum,//兑换数量
                                            listener = View.OnClickListener {
                                                requestExchange(subjectNum, objectNum)
                                            })
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /** 底部说明 */
    private fun updateFooter() {
        // The footer TextView is created once and reused. Empty content hides it instead of
        // removing it, so a later refresh with content can show it again. This relies on the
        // footer's first child being that TextView.
        if (TextUtils.isEmpty(data.content)) {
            if (adapterItem.footerLayoutCount > 0) {
                adapterItem.footerLayout!!.getChildAt(0).visibility = View.GONE
            }
        } else {
            if (adapterItem.footerLayoutCount == 0) {
                val textView = TextView(context)
                val layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                layoutParams.topMargin = context.resources.getDimensionPixelSize(R.dimen.px_6)
                textView.layoutParams = layoutParams
                textView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.sp_12)
                )
                textView.setTextColor(
                    ContextCompat.getColor(
                        context, R.color.color_text_gray
                    )
                )
                textView.setLineSpacing(context.resources.getDimension(R.dimen.px_6), 1f)
                textView.text = data.content
                // This is the first creation. Later calls take the else branch and only update the
                // text and visibility.
                adapterItem.addFooterView(textView)
            } else {
                val textView = adapterItem.footerLayout!!.getChildAt(0) as TextView
                textView.visibility = View.VISIBLE
                textView.text = data.content
            }
        }
    }

    /**
     * @param subjectAmount 流通货币的消耗数量
     * @param objectAmount 结果货币的兑换数量
     */
    private fun requestExchange(subjectAmount: Double, objectAmount: Double) {
        (context as? FinancialActivity)?.let { activity ->
            activity.viewModel.exchange(subjectAmount, objectAmount, data.type, data.echange_object)
        }
        dismiss()
    }


    override fun initViews(view: View) {
        //关闭按钮
        val imgClose = view.findViewById<View>(R.id.img_close)
        imgClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Ignores taps that come within 600 ms of the last accepted one. The timestamp is
                // stored on the view through the lastClickTime extension.
                if (System.currentTimeMillis() - imgClose.lastClickTime > 600) {
                    imgClose.lastClickTime = System.currentTimeMillis()
                    dismiss()
                }

            }
        })
        llRootContainer = view.findViewById(R.id.ll_root_container)
        tvBalance = view.findViewById(R.id.tv_balance)
        rvRule = view.findViewById(R.id.rv_rule)
        rvExchangeItem = view.findViewById(R.id.rv_exchange_item)
        tvTitle = view.findViewById(R.id.tv_title)

        // Height limits are applied once the container is attached to a window, when screen
        // metrics can be read. The listener then removes itself so the limits are set only once.
        llRootContainer.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View?) {
                llRootContainer.removeOnAttachStateChangeListener(this)
                val maxHeight = (ScreenUtils.getScreenHeight(context) * 0.9F).toInt()
                val minHeight = (ScreenUtils.getScreenHeight(context) * 0.8F).toInt()

                // The max height is the smaller of realHeight and 90% of the screen, and the min
                // height is the smaller of realHeight and 80% of the screen. For example, on a
                // 2000 px screen, a realHeight of 1700 gives a max of 1700 and a min of 1600,
                // while a realHeight of 1500 gives 1500 for both.
                val realHeight = Common.getInstance().computeRealHeight(1200)
                llRootContainer.setMaxHeight(if (maxHeight >= realHeight) realHeight else maxHeight)
                llRootContainer.setMinHeight(if (realHeight < minHeight) realHeight else minHeight)

            }

            override fun onViewDetachedFromWindow(view: View?) {
            }
        })

    }

    private lateinit var tvBalance: TextView
    private lateinit var rvExchangeItem: RecyclerView
    private lateinit var rvRule: RecyclerView
    private lateinit var tvTitle: TextView


    /**
     * Safe to call again after data changes. Every view, flag and list is rebuilt from the current
     * bean.
     */
    @SuppressLint("SetTextI18n")
    fun refreshView() {
        val successFlag = data.exchange_status?.status
        // The exchange counts as started only when the status is exactly 1. Any other value, or a
        // missing exchange_status, adds the coming-soon suffix to the title and makes tile clicks
        // show the not-started tip.
        if (successFlag != null && 1 == successFlag) {
            isStarted = true
            tvTitle.text = "${data.exchange_subject}兑${data.echange_object}"
        } else {
            isStarted = false
            tvTitle.text = "${data.exchange_subject}兑${data.echange_object}（即将开始）"
        }

        // The unit text follows the number in the balance line. For the
        // "bscallop_exchange_blackrice" type it also appends tab padding and the monthly limit
        // taken from max_num.
        val unit = when (data.type) {
            "point_exchange_yscallop" -> {
                " 分"
            }
            "bscallop_exchange_blackrice" -> {
                " 枚\t\t\t\t本月最多可兑换：${formatNumber(data.max_num)}枚"
            }
            else -> {
                " 枚"
            }
        }
        SpanUtils.with(tvBalance)
            .append("您的${data.exchange_subject}：")
            .append(formatNumber(data.num)).setForegroundColor(ContextCompat.getColor(context, R.color.tra_financial_dialog_balance_num))
            .append(unit)
            .create()
        updateFooter()
        rvRule.visibility = if (data.condition.isNullOrEmpty()) View.GONE else View.VISIBLE

        // The adapter config is set before the new tiles are supplied, so the tiles are bound with
        // the current icons, base rates and type flag.
        adapterItem.setExchangeConfig(
            data.icon, data.icon_disable, data.exchange_base, data.exchange_base_virtual,
            data.type == "point_exchange_yscallop"
        )
        // Rules are built before tiles. This sets isConditionMatched, which tile clicks read. A
        // null condition or exchange_list is treated as an empty list.
        ruleAdapter.setList(createRuleEntries(data.condition ?: ArrayList()))
        adapterItem.setList(createItemEntries(data.exchange_list ?: ArrayList()))
    }
}
