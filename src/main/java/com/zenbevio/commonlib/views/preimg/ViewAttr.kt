package com.zenbevio.commonlib.views.preimg

/**
 * 视图在窗口中的位置与大小，供预览放大/还原动画使用
 */
class ViewAttr {
    var posX: Int = 0
    var posY: Int = 0
    var width: Int = 0
    var height: Int = 0
}
