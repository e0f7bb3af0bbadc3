package app.exchange.dialog

/**
 * 坐标点
 */
data class Coordinate(
    val x: Float,
    val y: Float
)
