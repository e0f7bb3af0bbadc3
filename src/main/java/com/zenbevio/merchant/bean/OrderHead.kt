/*
 * Holds the header data of one order as a list entry whose itemType selects the row kind in a
 * multi-type adapter, and lets it move between Android components through a Parcel. The Parcel
 * constructor and writeToParcel form a pair that must keep the same field order.
 */
package com.zenbevio.merchant.bean

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity

data class OrderHead (
    val order_no: String,
    var status: Int,
	val express_way: String,
	override val itemType: Int,
    var back_no: String = "",
    var logo: String? = "",
    var shopName: String ="",
    var is_platform :Int=0

    ) : MultiItemEntity, Parcelable {

    /**
     * Reads fields in the exact order writeToParcel wrote them; logo stays nullable, while the
     * other strings go through toString() to fit non-null properties.
     */
    constructor(source: Parcel) : this(
            source.readString().toString(),
            source.readInt(),
            source.readString().toString(),
            source.readInt(),
            source.readString().toString(),
            source.readString(),
            source.readString().toString(),
            source.readInt()
    )

    /**
     * Any field added here needs a matching read at the same position in the Parcel constructor,
     * or every later value shifts.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(order_no)
        writeInt(status)
        writeString(express_way)
        writeInt(itemType)
        writeString(back_no)
        writeString(logo)
        writeString(shopName)
        writeInt(is_platform)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderHead> = object : Parcelable.Creator<OrderHead> {
            override fun createFromParcel(source: Parcel): OrderHead = OrderHead(source)
            override fun newArray(size: Int): Array<OrderHead?> = arrayOfNulls(size)
        }
    }

}
