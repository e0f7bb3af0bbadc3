/*
 * Holds one entry for a multi-type list: itemType picks the row kind, beside an optional local
 * path and server path.
 */
package app.media.item

import com.chad.library.adapter.base.entity.MultiItemEntity

data class MediaItem(
    override var itemType: Int,
    var localPath: String? = null,// 本地路径
    var serverPath: String? = null,// 服务器返回地址
) : MultiItemEntity {
    /**
     * These are the itemType values; the constructor does not check against them.
     */
    companion object {
        const val TYPE_IMAGE = 1
        const val TYPE_VIDEO = 2
        const val TYPE_FILE = 3
        const val TYPE_LINK = 4
    }

    override fun toString(): String {
        return "Item(itemType=$itemType, localPath=$localPath, serverPath=$serverPath)"
    }

}
