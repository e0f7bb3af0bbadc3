/*
 * Event that carries one non-null order number string.
 */
package app.event

class OrderNoEvent(val orderNo: String)
