/*
 * Get and set cast the stored receiver back to BaseLiveItemAdapter and read or write its format
 * directly.
 */
package live.adapter.ref

import com.zenbevio.video.activity.home.adapter.BaseLiveItemAdapter
import java.text.SimpleDateFormat
import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Bound reference to the adapter's `format` property.
 */
class FormatPropertyRef(adapter: BaseLiveItemAdapter) : MutablePropertyReference0Impl(
    adapter,
    BaseLiveItemAdapter::class.java,
    "format",
    "getFormat()Ljava/text/SimpleDateFormat;",
    0
) {

    override fun get(): Any? {
        return (receiver as BaseLiveItemAdapter).format
    }

    /**
     * A null or non-SimpleDateFormat value throws ClassCastException before the adapter is
     * touched.
     */
    override fun set(value: Any?) {
        (receiver as BaseLiveItemAdapter).format = value as SimpleDateFormat
    }


}
