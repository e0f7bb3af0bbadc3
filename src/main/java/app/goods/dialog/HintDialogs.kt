package app.goods.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.util.initCenterParams
import com.zenbevio.merchant.R
import com.zenbevio.merchant.bean.GoodsManagerListBean

/**
 * A centred hint on the common hint layout: title, text, and one or two buttons.
 */
open class GoodsHintDialog(context: Context, private val title: String, private val content: String,
                           private val negativeText: String?, private val positiveText: String) :
    Dialog(context, R.style.NormalDialogStyle) {

    open fun onPositive() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_common_hint)
        initCenterParams(R.dimen.px_96)
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_content).text = content
        val negative = findViewById<TextView>(R.id.tv_negative_text)
        if (negativeText == null) {
            negative.visibility = View.GONE
            findViewById<View>(R.id.view_vertical_divider).visibility = View.GONE
        } else {
            negative.text = negativeText
            negative.setOnClickListener { dismiss() }
        }
        findViewById<TextView>(R.id.tv_positive_text).apply {
            text = positiveText
            setOnClickListener {
                dismiss()
                onPositive()
            }
        }
    }
}

/** 砍价说明; type 1 is the "little helper" entry of the bargaining price page. */
class KanjiaHintDialog(context: Context, type: Int = 0) : GoodsHintDialog(
    context,
    if (type == 1) "砍价小助手" else "砍价说明",
    "用户发起砍价后邀请好友帮砍，砍到底价即可按底价购买；活动时间内未砍到底价，可按当前价格购买。",
    null,
    "知道了"
)

/** The profit proportion no longer fits the price: going back lets the merchant change it. */
class ProportionErrorDialog(context: Context, private val onConfirm: () -> Unit) : GoodsHintDialog(
    context, "提示", "当前分润比例设置有误，请返回修改分润比例", "取消", "去修改"
) {
    override fun onPositive() = onConfirm()
}

/** A goods item with several specifications: confirm opens the zero-price sign-up for it. */
class ParticipateZeroBuyerDialog(context: Context, private val item: GoodsManagerListBean,
                                 private val onConfirm: (GoodsManagerListBean) -> Unit) : GoodsHintDialog(
    context, "参与零元购", "该商品有多个规格，需逐一设置参与零元购的规格和数量", "取消", "去设置"
) {
    override fun onPositive() = onConfirm(item)
}
