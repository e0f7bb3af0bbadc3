/*
 * Pairs an id with a current level, and equality compares both.
 */
package app.exchange.dialog

data class CurrLevel(
    val id: Int,
    val level: Int//当前等级
)
