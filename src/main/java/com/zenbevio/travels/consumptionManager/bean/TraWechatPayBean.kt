/*
 * Holds eight payment-request values and lets Android pass them between components as a
 * Parcelable. The Parcel constructor reads the values back in exactly the order writeToParcel
 * writes them, and CREATOR is the hook the framework uses to rebuild an instance.
 */
package com.zenbevio.travels.consumptionManager.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * The name `package` needs backticks because it is a Kotlin keyword. The value body falls back to
 * an empty string when a caller leaves it out.
 */
data class TraWechatPayBean(val appid: String?,
                            val noncestr: String?,
                            val `package`: String?,
                            val partnerid: String?,
                            val prepayid: String?,
                            val sign: String?,
                            val timestamp: Int,
                            val body:String? = "") :Parcelable {
    /**
     * The read order must match writeToParcel slot for slot, with timestamp as the only Int in
     * seventh place. Moving one side without the other shifts every later value.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readString()
    )

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(appid)
        writeString(noncestr)
        writeString(`package`)
        writeString(partnerid)
        writeString(prepayid)
        writeString(sign)
        writeInt(timestamp)
        writeString(body)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TraWechatPayBean> = object : Parcelable.Creator<TraWechatPayBean> {
            override fun createFromParcel(source: Parcel): TraWechatPayBean = TraWechatPayBean(source)
            override fun newArray(size: Int): Array<TraWechatPayBean?> = arrayOfNulls(size)
        }
    }
}
