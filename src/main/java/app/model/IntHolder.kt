/*
 * Wraps one immutable Int; marked deprecated with an empty message.
 */
package app.model

@Deprecated("")
class IntHolder(val value:Int)
