/*
 * Dialog that inflates the batch price layout and passes itself to showBottomParams. It sets no
 * listeners and returns no result to its caller.
 */
package app.goods.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.zenbevio.merchant.R
import app.util.showBottomParams

/**
 * 批量设置价格选择弹窗
 */
class BatchSettingPriceDialog(context: Context) : Dialog(context, R.style.AnimatorDialogStyle) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mer_dialog_batch_setting_price)
        showBottomParams(this)
    }
}
