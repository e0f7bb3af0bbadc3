package com.zenbevio.mall.activity.jd.adapter

import com.zenbevio.mall.activity.detail.adapter.GoodsDetailAdapter

/**
 * 京东商品详情列表: the JD detail has only the description rows of the goods detail list.
 */
class JdGoodsDetailAdapter : GoodsDetailAdapter()
