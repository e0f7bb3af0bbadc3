/*
 * Wraps either a header string or one SpecificationDetail as a SectionEntity row for a sectioned
 * list adapter; header rows carry headStr, content rows carry contentBean.
 */
package com.zenbevio.travels.tourDesManager.bean

import com.chad.library.adapter.base.entity.SectionEntity

/**
 *   desc   : 行程/套餐 规格sectionbean
 */
class SpecificationsSectionBean : SectionEntity {
    override val isHeader: Boolean
    var contentBean: SpecificationDetail?=null
    var headStr: String?=null

    /**
     * Sets only the flag; contentBean and headStr stay null until assigned.
     */
    constructor(isHeader: Boolean) {
        this.isHeader = isHeader

    }

    constructor(bean: SpecificationDetail) {
        this.isHeader = false
        contentBean = bean

    }
    constructor(str: String) {
        this.isHeader = true
        contentBean = null
        headStr = str

    }
}
