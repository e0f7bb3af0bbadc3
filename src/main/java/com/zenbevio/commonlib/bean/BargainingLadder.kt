/*
 * Carries one bargaining ladder step and makes it Parcelable so it can travel in an Android
 * Parcel.
 */
package com.zenbevio.commonlib.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * #Describe 集市发布页添加阶梯的参数
 */
data class BargainingLadder(
    val percentage: Int,         // 砍价区间
    val people_amount: String?   // 人数（第一阶梯不传）	否	string
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()
    )

    /**
     * The write order, int and then string, must match the read order in the Parcel constructor,
     * or the fields come back mixed up.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(percentage)
        // A null people count, as in the first step, is written as null and read back as null.
        parcel.writeString(people_amount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BargainingLadder> {
        override fun createFromParcel(parcel: Parcel): BargainingLadder {
            return BargainingLadder(parcel)
        }

        override fun newArray(size: Int): Array<BargainingLadder?> {
            return arrayOfNulls(size)
        }
    }
}
