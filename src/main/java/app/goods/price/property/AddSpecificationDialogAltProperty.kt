/*
 * Bound mutable property reference from the Kotlin library that reads and writes
 * addSpecificationDialog on the given EditGoodsPriceFragment. The fragment becomes the receiver,
 * and get and set go straight to that property.
 */
package app.goods.price.property

import app.goods.dialog.AddSpecificationDialog
import com.zenbevio.merchant.activity.goods.ui.EditGoodsPriceFragment
import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * EditGoodsPriceFragment.addSpecificationDialog 的属性引用
 */
class AddSpecificationDialogAltProperty(
    fragment: EditGoodsPriceFragment
) : MutablePropertyReference0Impl(
    fragment,
    EditGoodsPriceFragment::class.java,
    "addSpecificationDialog",
    "getAddSpecificationDialog()Lcom/zenbevio/merchant/activity/goods/view/AddSpecificationDialog;",
    0
) {
    override fun get(): Any? {
        return (receiver as EditGoodsPriceFragment).addSpecificationDialog
    }

    /**
     * The value is cast to AddSpecificationDialog, so a null or any other type fails the cast
     * instead of being stored.
     */
    override fun set(value: Any?) {
        (receiver as EditGoodsPriceFragment).addSpecificationDialog = value as AddSpecificationDialog
    }
}
