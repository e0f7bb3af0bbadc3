/*
 * Holds one address record that can pass between Android components as a Parcel and serve as a
 * typed row in a multi-type list adapter. The Parcel constructor and writeToParcel must agree on
 * field order, and CREATOR sends unparceling through that constructor.
 */
package com.zenbevio.commonlib.bean

import android.os.Parcel
import android.os.Parcelable

import com.chad.library.adapter.base.entity.MultiItemEntity

import kotlin.jvm.JvmField

data class AddressBean(
    val address: String?,
    val address_id: Int,
    val area: String?,
    var is_default: Int,
    val name: String?,
    val phone: String?,
    val province_code: String?,
    val city_code: String?,
    val area_code: String?,
    override var itemType: Int
) : Parcelable, MultiItemEntity {
    /**
     * Reads must match writeToParcel's order and types field for field; swapping two string reads
     * would silently put, say, the phone into name.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readInt(),
        source.readString(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(address)
        writeInt(address_id)
        writeString(area)
        writeInt(is_default)
        writeString(name)
        writeString(phone)
        writeString(province_code)
        writeString(city_code)
        writeString(area_code)
        writeInt(itemType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable mechanism looks
         * up by name when recreating objects.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AddressBean> =
            object : Parcelable.Creator<AddressBean> {
                override fun createFromParcel(source: Parcel): AddressBean {
                    return AddressBean(source)
                }

                override fun newArray(size: Int): Array<AddressBean?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
