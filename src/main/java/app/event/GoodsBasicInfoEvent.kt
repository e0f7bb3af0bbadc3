/*
 * Event that carries one GoodsBasicInfoBean in a read-only property.
 */
package app.event

import com.zenbevio.merchant.bean.GoodsBasicInfoBean

class GoodsBasicInfoEvent(val data: GoodsBasicInfoBean)
