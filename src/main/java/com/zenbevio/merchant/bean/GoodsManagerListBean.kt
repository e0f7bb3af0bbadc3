/*
 * Carries one goods row and implements Parcelable by hand, so it can be passed in an Intent or
 * Bundle. The Parcel constructor reads the fields back in the order writeToParcel writes them, and
 * CREATOR links the two for the platform.
 */
package com.zenbevio.merchant.bean

import android.os.Parcel
import android.os.Parcelable

data class GoodsManagerListBean(
        val category: String?,
        val category_id: Int,
        val id: Int,
        val img: String?,
        val is_zero: Int,
        val name: String?,
        val origin_price: String?,
        val price: String?,
        val status: Int,
        val status_time: Int,
        val stock: Int,
        val type: Int,
        val is_multi_sku: Int,
        val is_allow_import: Int
) : Parcelable {
    /**
     * Reads each field in declaration order. readString can return null, which is why the String
     * fields are nullable.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readInt(),
            source.readInt(),
            source.readString(),
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readInt()
    )

    /**
     * When a field is added or moved, change this method and the Parcel constructor together, or
     * every later value is read into the wrong field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(category)
        writeInt(category_id)
        writeInt(id)
        writeString(img)
        writeInt(is_zero)
        writeString(name)
        writeString(origin_price)
        writeString(price)
        writeInt(status)
        writeInt(status_time)
        writeInt(stock)
        writeInt(type)
        writeInt(is_multi_sku)
        writeInt(is_allow_import)
    }

    override fun describeContents() = 0

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the platform looks up by name when
         * unparceling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<GoodsManagerListBean> = object : Parcelable.Creator<GoodsManagerListBean> {
            override fun createFromParcel(source: Parcel): GoodsManagerListBean = GoodsManagerListBean(source)
            override fun newArray(size: Int): Array<GoodsManagerListBean?> = arrayOfNulls(size)
        }
    }
}
