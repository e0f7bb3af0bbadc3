package com.zenbevio.mall.bean

import com.zenbevio.commonlib.bean.CommonGoodsInfoBean

/**
 * @Description : 精选页首页接口返回数据
 */
data class SelectedHeadDataBean(
        val banner_list: List<Banner>,// banner列表
        val category_list: List<Category>,// 精选商品分类
        val is_able: Int,
        val point: String,
        val purchase_list: List<CommonGoodsInfoBean>// 精选商品
)
