/*
 * Carries an order number, with count defaulting to -1 and ids to null.
 */
package app.order

class OrderDetail(
    val orderNo: String,
    val count: Int = -1,
    val ids: List<Int>? = null
)
