/*
 * Lets an order number and its total price pass between Android components as a Parcelable, with
 * CREATOR rebuilding each instance through the Parcel constructor.
 */
package com.zenbevio.travels.consumptionManager.bean

import android.os.Parcel
import android.os.Parcelable

data class TraOrderNumberBean( // 订单号
    val order_no: String?,  // 总价
    val total: Double) : Parcelable {
    /**
     * Reads the string and then the double, in the same order that writeToParcel writes them, so
     * changing only one side misaligns the restored fields.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readDouble()) {}

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(order_no)
        writeDouble(total)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TraOrderNumberBean> = object : Parcelable.Creator<TraOrderNumberBean> {
            override fun createFromParcel(source: Parcel): TraOrderNumberBean {
                return TraOrderNumberBean(source)
            }

            override fun newArray(size: Int): Array<TraOrderNumberBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
