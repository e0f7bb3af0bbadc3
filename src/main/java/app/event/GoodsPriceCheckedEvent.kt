package app.event

/**
 * 描述 商品价格校验通过
 */
class GoodsPriceCheckedEvent
