/*
 * Get and set cast the stored receiver to SelectTelbeRenDialog and read or write its
 * alreadyAdapter directly.
 */
package telberen.ref

import com.zenbevio.video.activity.common.adapter.AlreadySelectTelbeRenAdapter
import com.zenbevio.video.activity.common.view.SelectTelbeRenDialog
import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Bound reference to the dialog's `alreadyAdapter` property.
 */
class AlreadyAdapterRef(dialog: SelectTelbeRenDialog) : MutablePropertyReference0Impl(
    dialog,
    SelectTelbeRenDialog::class.java,
    "alreadyAdapter",
    "getAlreadyAdapter()Lcom/zenbevio/video/activity/common/adapter/AlreadySelectTelbeRenAdapter;",
    0
) {

    override fun get(): Any? {
        return (receiver as SelectTelbeRenDialog).alreadyAdapter
    }

    /**
     * Any value that is not an AlreadySelectTelbeRenAdapter, including null, makes the cast throw
     * ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as SelectTelbeRenDialog).alreadyAdapter = value as AlreadySelectTelbeRenAdapter
    }

}
