/*
 * Carries an order number and its total between Android components as a Parcelable, rebuilt
 * through CREATOR from the Parcel constructor.
 */
package com.zenbevio.mall.bean

import android.os.Parcel
import android.os.Parcelable

data class OrderNumberBean(
    val order_no: String?,
    val total: Double
):Parcelable{
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderNumberBean> = object : Parcelable.Creator<OrderNumberBean> {
            override fun createFromParcel(source: Parcel): OrderNumberBean = OrderNumberBean(source)
            override fun newArray(size: Int): Array<OrderNumberBean?> = arrayOfNulls(size)
        }
    }


    /**
     * Must read in the order writeToParcel writes, the string first and then the double, or the
     * fields come back mismatched.
     */
    constructor(source: Parcel) : this(
        source.readString(),
            source.readDouble()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(order_no)
        writeDouble(total)
    }

}
