/*
 * Describes one sub-category entry: a local file path, a name and a server path. It can be passed
 * in an Android parcel and shown as a multi-type list item chosen by itemType. serverPath starts
 * empty and is mutable, so the URL the server returns can be set later.
 */
package com.zenbevio.merchant.bean

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity

data class SpecificationItemBean(
        val path: String,// 本地url
        val name: String,// 子分类名称
        var serverPath: String = "",// 服务器接收返回url
        override val itemType: Int
) : Parcelable, MultiItemEntity {

    /**
     * Reads path, name, serverPath and itemType in exactly the order writeToParcel writes them; a
     * null string comes back as "null".
     */
    constructor(source: Parcel) : this(
            source.readString().toString(),
            source.readString().toString(),
            source.readString().toString(),
            source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(path)
        dest.writeString(name)
        dest.writeString(serverPath)
        dest.writeInt(itemType)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SpecificationItemBean> = object : Parcelable.Creator<SpecificationItemBean> {
            override fun createFromParcel(source: Parcel): SpecificationItemBean = SpecificationItemBean(source)
            override fun newArray(size: Int): Array<SpecificationItemBean?> = arrayOfNulls(size)
        }
    }
}
