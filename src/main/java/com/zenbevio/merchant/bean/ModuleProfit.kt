/*
 * Carries three percentage lists plus server_percent and pv. It implements Parcelable so the
 * values can be written to a Parcel and rebuilt between Android components.
 */
package com.zenbevio.merchant.bean

import android.os.Parcel
import android.os.Parcelable

data class ModuleProfit(val business_percent : MutableList<Double>?, val server_percent : Double,
                        val share_percent : MutableList<Double>?, val yscallop_percent : MutableList<Double>?,
                        var pv : Double =0.0):Parcelable{


    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
           writeList(business_percent)
            writeDouble(server_percent)
            writeList(share_percent)
            writeList(yscallop_percent)
            writeDouble(pv)
        }

    }
    override fun describeContents(): Int {
        return 0
    }


    companion object{
        @JvmField val CREATOR = object : Parcelable.Creator<ModuleProfit> {
            override fun createFromParcel(source: Parcel) = ModuleProfit(source)
            override fun newArray(size: Int) = arrayOfNulls<ModuleProfit>(size)
        }
    }
    /**
     * Reads values in exactly the order writeToParcel writes them: list, double, list, list,
     * double. Any reordering on either side would shift every later value.
     */
    constructor(source: Parcel) : this(ArrayList<Double>().apply {
       source.readList(this, Double::class.java.classLoader)
    },source.readDouble(),ArrayList<Double>().apply {
        source.readList(this, Double::class.java.classLoader)
    },ArrayList<Double>().apply {
        source.readList(this, Double::class.java.classLoader)
    },source.run { readDouble()}

    )
}
