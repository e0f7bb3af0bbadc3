/*
 * Pairs an order number with a required count; neither field has a default.
 */
package app.order

class OrderItem2(
    val orderNo: String,
    val count: Int
)
