/*
 * A titled group holding a mutable list of selectable batch-setting items.
 */
package com.zenbevio.merchant.bean

class BatchSettingBean(val title: String, var list: MutableList<BatchSettingItemBean> = arrayListOf())
