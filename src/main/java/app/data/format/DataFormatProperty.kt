/*
 * Presents DataMangerAdapter's format field as a mutable property reference: get reads the
 * adapter's SimpleDateFormat, and set casts the new value to SimpleDateFormat before storing it,
 * which throws for any other type.
 */
package app.data.format

import com.zenbevio.merchant.activity.data.adapter.DataMangerAdapter
import java.text.SimpleDateFormat
import kotlin.jvm.internal.MutablePropertyReference0Impl

class DataFormatProperty(adapter: DataMangerAdapter) : MutablePropertyReference0Impl(adapter, DataMangerAdapter::class.java, "format", "getFormat()Ljava/text/SimpleDateFormat;", 0) {
    override fun get(): Any? {
        return (receiver as DataMangerAdapter).format
    }

    override fun set(value: Any?) {
        (receiver as DataMangerAdapter).format = value as SimpleDateFormat
    }
}
