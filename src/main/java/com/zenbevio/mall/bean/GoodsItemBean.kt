/*
 * Describes one goods listing and makes it Parcelable so Android can pass it between components.
 * writeToParcel writes all thirteen fields in constructor order, and the Parcel constructor reads
 * them back in that same order, so the two must change together. CREATOR routes the platform's
 * unparceling to that constructor.
 */
package com.zenbevio.mall.bean

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

data class GoodsItemBean(
    val id: Int,
    val img: String?,
    val name: String?,
    val origin_price: Double,
    val price: Double,
    val title: String? = "",
    var type: Int,
    val sku_id: String? = "",
    val isShowFlag: Boolean = false,
    val stock: Int,
    val is_bscallop_pension: Int,
    val bscallop_pension_amount: Double,
    val consume_loop_gift_point : Double
): Parcelable{
    /**
     * Reads must follow writeToParcel's sequence exactly; one shifted field would misread every
     * value after it.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readDouble(),
        source.readDouble(),
        source.readString(),
        source.readInt(),
        source.readString(),
        1 == source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readDouble(),
        source.readDouble()
    )

    override fun describeContents()= 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(img)
        dest.writeString(name)
        dest.writeDouble(origin_price)
        dest.writeDouble(price)
        dest.writeString(title)
        dest.writeInt(type)
        dest.writeString(sku_id)
        // The flag is written as 1 or 0, and the constructor treats only 1 as true.
        dest.writeInt((if (isShowFlag) 1 else 0))
        dest.writeInt(stock)
        dest.writeInt(is_bscallop_pension)
        dest.writeDouble(bscallop_pension_amount)
        dest.writeDouble(consume_loop_gift_point)
    }
    companion object{
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable lookup needs.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<GoodsItemBean> =object:Parcelable.Creator<GoodsItemBean>{
            override fun createFromParcel(source: Parcel): GoodsItemBean {
                return GoodsItemBean(source)
            }
            override fun newArray(size: Int): Array<GoodsItemBean?> {
                return arrayOfNulls(size)
            }

        }
    }
}
