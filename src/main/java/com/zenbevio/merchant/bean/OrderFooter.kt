/*
 * Holds the footer row of one order in a multi-type list, with itemType choosing the row type. It
 * is Parcelable so it can be written to a Parcel and rebuilt. The constructor and writeToParcel
 * must handle all eight values in the same order.
 */
package com.zenbevio.merchant.bean

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import kotlin.jvm.JvmField

data class OrderFooter(
    val order_no: String,
    val sum_money: String,
    val products_count: Int,
    var status: Int,
    val express_way: String,
    override val itemType: Int,
    var back_no: String = "",
    var order_type: Int? = 0,


) : MultiItemEntity, Parcelable {
    /**
     * readString().toString() turns a null read into the text "null" rather than failing.
     */
    constructor(source: Parcel) : this(
        source.readString().toString(),
        source.readString().toString(),
        source.readInt(),
        source.readInt(),
        source.readString().toString(),
        source.readInt(),
        source.readString().toString(),
        source.readInt()
    )

    companion object {
        // @JvmField exposes CREATOR as a static field, which the Parcelable framework looks up by
        // that name.
        @JvmField
        val CREATOR: Parcelable.Creator<OrderFooter> = object : Parcelable.Creator<OrderFooter> {
            override fun createFromParcel(source: Parcel): OrderFooter {
                return OrderFooter(source)
            }

            override fun newArray(size: Int): Array<OrderFooter?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(order_no)
        dest.writeString(sum_money)
        dest.writeInt(products_count)
        dest.writeInt(status)
        dest.writeString(express_way)
        dest.writeInt(itemType)
        dest.writeString(back_no)
        // A null order_type is written as 0, so after a round trip it comes back as 0, not null.
        dest.writeInt(order_type ?: 0)
    }

    /**
     * Returning 0 reports that the contents hold no file descriptors.
     */
    override fun describeContents(): Int = 0
}
