package com.zenbevio.travels.consumptionManager.bean

/**
 * Remaining time split into hour (h), minute (i) and second (s) parts.
 */
data class RemainingTime(
    var h: String,
    var i: String,
    var s: String
)
