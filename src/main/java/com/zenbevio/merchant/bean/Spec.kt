/*
 * Parcelable pair of a spec name and its list of values.
 */
package com.zenbevio.merchant.bean

import android.os.Parcel
import android.os.Parcelable

data class Spec(val name: String, val values: List<Value>) : Parcelable {

    /**
     * Reads fields back in the order they were written: the name, then the values loaded with
     * Value's class loader; a null name comes back as the text "null".
     */
    constructor(source: Parcel) : this(
        source.readString().toString(),
        ArrayList<Value>().apply { source.readList(this, Value::class.java.classLoader) }
    )

    override fun describeContents() = 0

    /**
     * The write order here must match the parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeList(values)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Spec> = object : Parcelable.Creator<Spec> {
            override fun createFromParcel(source: Parcel): Spec = Spec(source)
            override fun newArray(size: Int): Array<Spec?> = arrayOfNulls(size)
        }
    }
}
