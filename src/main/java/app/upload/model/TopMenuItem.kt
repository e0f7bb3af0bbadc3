/*
 * Immutable menu entry pairing an integer image value with a name.
 */
package app.upload.model

data class TopMenuItem(
    val img: Int,
    val name: String
) {
    override fun toString(): String = "TopMenuDialogBean(img=$img, name=$name)"
}
