package com.zenbevio.commonlib.bean

import android.graphics.drawable.Drawable

/**
 * 服务标签
 *
 * @property isSel 是否选中
 * @property drawable 未选中图片
 * @property selDrawable 选中图片
 * @property textColor 文字颜色
 * @property selTextColor 选中的文字颜色
 *
 */
data class SkillLabelBean(
    val label: PersonProfileBean.ServiceLabelBean,
    var isSel: Boolean = false,
    val drawable: Drawable,
    val selDrawable: Drawable,
    val textColor: Int,
    val selTextColor: Int
)
