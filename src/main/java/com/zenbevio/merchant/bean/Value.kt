/*
 * Carries an image, an availability flag and a value string that can be written to and rebuilt
 * from an Android Parcel.
 */
package com.zenbevio.merchant.bean

import android.os.Parcel
import android.os.Parcelable

data class Value(
    val img: String,
    val is_able: Int,
    val value: String,
) : Parcelable {
    /**
     * Reads fields in writeToParcel's order; a null string comes back as the text "null" through
     * toString().
     */
    constructor(source: Parcel) : this(
        source.readString().toString(),
        source.readInt(),
        source.readString().toString()
    )

    /**
     * Write order must match the Parcel constructor's read order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(img)
        writeInt(is_able)
        writeString(value)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Value> = object : Parcelable.Creator<Value> {
            override fun createFromParcel(source: Parcel): Value = Value(source)
            override fun newArray(size: Int): Array<Value?> = arrayOfNulls(size)
        }
    }
}
