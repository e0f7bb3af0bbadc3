package app.core.video.listener

/**
 * 整页滑动列表的翻页回调
 */
interface OnViewPagerListener {
    /** The first page is laid out. */
    fun onInitComplete()

    /** A page left the screen; isNext when the list moved on to the next page. */
    fun onPageRelease(isNext: Boolean, position: Int)

    /** A page settled on screen; isBottom when it is the last one. */
    fun onPageSelected(position: Int, isBottom: Boolean)
}
