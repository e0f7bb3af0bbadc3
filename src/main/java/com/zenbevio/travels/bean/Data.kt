/*
 * Pairs a Function value with its list of QuotaPackage entries.
 */
package com.zenbevio.travels.bean

data class Data(
    val function: Function,
    val quota_package: List<QuotaPackage>
)
