/*
 * One batch-setting option whose selection flag starts false and can change.
 */
package com.zenbevio.merchant.bean

class BatchSettingItemBean(val item: String, var isSelect: Boolean = false)
