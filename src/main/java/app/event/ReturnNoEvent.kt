/*
 * Event that carries a return number and an Int type, both required.
 */
package app.event

class ReturnNoEvent(val backNo: String, val type: Int)
