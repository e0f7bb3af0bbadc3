/*
 * Mutable list entry for an upload grid. The adapter picks its view type from itemType, one of the
 * TYPE_ constants, and both paths start as null.
 */
package app.upload.model

import com.chad.library.adapter.base.entity.MultiItemEntity

data class UploadItem(
    override var itemType: Int,
    var localPath: String? = null,
    var serverPath: String? = null
) : MultiItemEntity {
    companion object {
        const val TYPE_IMAGE = 1
        const val TYPE_VIDEO = 2
        const val TYPE_FILE = 3
    }

    override fun toString(): String =
        "Item(itemType=$itemType, localPath=$localPath, serverPath=$serverPath)"
}
