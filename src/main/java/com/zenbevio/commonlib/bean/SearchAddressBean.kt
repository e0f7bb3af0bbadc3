/*
 * Parcelable map search result holding a title, an address, region names and an AMap LatLonPoint.
 * writeToParcel flattens it, and CREATOR rebuilds it through the Parcel constructor, so both must
 * keep the same field order.
 */
package com.zenbevio.commonlib.bean

import android.os.Parcel
import android.os.Parcelable
import com.amap.api.services.core.LatLonPoint
import kotlin.jvm.JvmField

data class SearchAddressBean(
        val title: String,
        val address: String,
        var province: String,
        var city: String,
        var area: String,
        val latLonPoint: LatLonPoint
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchAddressBean> = object : Parcelable.Creator<SearchAddressBean> {
            override fun createFromParcel(source: Parcel): SearchAddressBean = SearchAddressBean(source)
            override fun newArray(size: Int): Array<SearchAddressBean?> = arrayOfNulls(size)
        }
    }

    /**
     * Reads the five strings and then the point in the same order writeToParcel writes them; a
     * null string read back becomes the text "null" through toString().
     */
    constructor(source: Parcel) : this(
            source.readString().toString(),
            source.readString().toString(),
            source.readString().toString(),
            source.readString().toString(),
            source.readString().toString(),
            source.readParcelable<LatLonPoint>(LatLonPoint::class.java.classLoader)!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(title)
        writeString(address)
        writeString(province)
        writeString(city)
        writeString(area)
        writeParcelable(latLonPoint, 0)
    }
}
