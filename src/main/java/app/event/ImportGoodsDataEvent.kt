/*
 * Data-class event wrapping one GoodsInfoBean, so equality compares that bean.
 */
package app.event

import com.zenbevio.merchant.bean.GoodsInfoBean

data class ImportGoodsDataEvent(val data: GoodsInfoBean)
