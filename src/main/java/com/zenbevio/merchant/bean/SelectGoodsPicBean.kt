/*
 * Models a chosen picture as a list entry whose itemType lets a multi-type adapter pick its
 * layout, and as a Parcelable that writes and reads its six fields in one fixed order.
 */
package com.zenbevio.merchant.bean

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * @Description  选择器：图片
 */
data class SelectGoodsPicBean(
        var path: String,
        override var itemType: Int,
        var serverPath: String = "",
        var bitmap: Bitmap? = null,
        var progress: Int = 0,
        var status: Int = 0
) : MultiItemEntity, Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SelectGoodsPicBean> {
            override fun createFromParcel(source: Parcel): SelectGoodsPicBean = SelectGoodsPicBean(source)
            override fun newArray(size: Int): Array<SelectGoodsPicBean?> = arrayOfNulls(size)
        }
    }


    /**
     * Reads fields in the same order writeToParcel writes them; a null string becomes the text
     * "null" through toString().
     */
    constructor(source: Parcel) : this(
            source.readString().toString(),
            source.readInt(),
            source.readString().toString(),
            source.readParcelable<Bitmap>(Bitmap::class.java.classLoader),
            source.readInt(),
            source.readInt()
    )


    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(path)
        writeInt(itemType)
        writeString(serverPath)
        // A null bitmap writes a null marker, so restoring yields null.
        writeParcelable(bitmap, 0)
        writeInt(progress)
        writeInt(status)
    }

    /**
     * Zero declares no special contents such as file descriptors.
     */
    override fun describeContents(): Int = 0
}
