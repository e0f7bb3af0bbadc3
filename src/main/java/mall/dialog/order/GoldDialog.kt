/*
 * Shows a centered popup with a gold text and a background image taken from a GoldDialogBean. Its
 * close button dismisses the popup, and its update button opens the bean's url in WebActivity with
 * the current token appended. The window is sized after setContentView, and then the listeners and
 * content are set. Both buttons ignore a tap that comes within 600 ms of that view's last accepted
 * tap.
 */
package mall.dialog.order

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import app.util.GlideHelper
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.commonlib.base.WebActivity
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.mall.R
import com.zenbevio.mall.bean.GoldDialogBean

/**
 *金币弹框
 */
class GoldDialog(context: Context, private val goldBean: GoldDialogBean) :
    Dialog(
        context,
        R.style.NormalDialogStyle
    ) {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gold_dialog)
        initView()
        initListener()
        initData()
    }

    private fun initView() {
        // Sizing is skipped when the dialog has no window.
        window?.apply {
            var lp = this.attributes
            // Height and width both go through computeRealHeight, using 728 for the height and 560
            // for the width.
            lp.height = Common.instance.computeRealHeight(728)
            lp.width = Common.instance.computeRealHeight(560)

            // Dims the content behind the popup to 30%.
            lp.dimAmount = 0.3f
        }

    }

    private fun initData() {
        findViewById<TextView>(R.id.tv_title).text = goldBean?.gold
        // Loads the image from the bean's img value into the background view.
        GlideHelper.with(context).load(goldBean?.img).into(findViewById<ImageView>(R.id.iv_background))
    }

    private fun initListener() {
        // 点击间隔需超过 600 毫秒才响应
        val closeView = findViewById<ImageView>(R.id.iv_close)
        closeView.setOnClickListener {
            if (System.currentTimeMillis() - closeView.getLastClickTime() > 600) {
                closeView.setLastClickTime(System.currentTimeMillis())
                dismiss()
            }
        }

        val updateView = findViewById<TextView>(R.id.tv_update)
        updateView.setOnClickListener {
            if (System.currentTimeMillis() - updateView.getLastClickTime() > 600) {
                updateView.setLastClickTime(System.currentTimeMillis())
                val url = goldBean?.url
                context.startActivity(Intent().apply {
                    setClass(context, WebActivity::class.java)
                    // The URL is passed under the "web_url" extra, with "?token=" and the current
                    // token appended. The popup stays open after the page is launched.
                    putExtra("web_url", url + "?token=${Common.instance.token}")
                })
            }
        }

    }

}
