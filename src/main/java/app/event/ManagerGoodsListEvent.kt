/*
 * Data-class event carrying a list of Int positions, compared by list equality.
 */
package app.event

data class ManagerGoodsListEvent(val position: List<Int>)
