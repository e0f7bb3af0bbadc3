/*
 * Event that carries a goods id and a name that may be null.
 */
package app.event

class GoodsSelectEvent(val goodsId: String, val name: String?)
