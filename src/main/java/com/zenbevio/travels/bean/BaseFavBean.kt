package com.zenbevio.travels.bean

/**
 * 收藏
 */
open  class BaseFavBean (
    var id:Int?,                            //收藏ID
    var isSelect:Boolean?,                       //是否选中
)
