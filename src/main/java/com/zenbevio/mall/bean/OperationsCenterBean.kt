/*
 * Row model for a multi-type adapter list whose itemType is fixed at construction, while both id
 * and both name fields stay writable.
 */
package com.zenbevio.mall.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class OperationsCenterBean(
        var id: Int,
        var operationsCenter: String,
        val operationsCenterDes: String,
        var id_ls: Int,
        var operationsCenter_ls: String,
        override val itemType: Int,
) : MultiItemEntity
