/*
 * Event that carries an order number and a type, which is -1 when omitted.
 */
package app.event

class OrderTypeEvent(val orderNo: String, val type: Int = -1)
