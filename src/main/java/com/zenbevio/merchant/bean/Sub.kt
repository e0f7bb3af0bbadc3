/*
 * Tree node with an id, a name and optional child lists, carried through a Parcel: writeToParcel
 * writes the fields in order and CREATOR rebuilds them via the Parcel constructor.
 */
package com.zenbevio.merchant.bean

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.node.BaseNode
import kotlin.jvm.JvmField

/**
 * 跟父节点
 */
data class Sub(

    val id: Int,
    val name: String?,
    val sub: List<Any>? = null,
    override val childNode: MutableList<BaseNode>? = null
) : BaseNode(), Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them; both lists always come back as
     * new non-null ArrayLists, even if null was written.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString(),
        ArrayList<Any>().apply { source.readList(this, Any::class.java.classLoader) },
        ArrayList<BaseNode>().apply { source.readList(this, BaseNode::class.java.classLoader) }
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeString(name)
        writeList(sub)
        writeList(childNode)
    }

    /**
     * Zero means no content flags are set.
     */
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Sub> = object : Parcelable.Creator<Sub> {
            override fun createFromParcel(source: Parcel): Sub = Sub(source)
            override fun newArray(size: Int): Array<Sub?> = arrayOfNulls(size)
        }
    }

}
