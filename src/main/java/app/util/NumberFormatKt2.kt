/*
 * Formats a float in the default locale with at most maxFractionDigits decimals, truncating by
 * default and without grouping, so 1234.567f gives "1234.56".
 */
package app.util

import java.math.RoundingMode
import java.text.DecimalFormat

fun formatFloat(
    value: Float,
    maxFractionDigits: Int = 2,
    mode: RoundingMode = RoundingMode.DOWN
) =
    DecimalFormat().let {
        it.maximumFractionDigits = maxFractionDigits
        it.isGroupingUsed = false
        it.roundingMode = mode
        it.format(value)
    }
