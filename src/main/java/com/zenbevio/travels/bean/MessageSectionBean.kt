/*
 * Represents one row of a sectioned message list, either a date header or a message shown under a
 * date.
 */
package com.zenbevio.travels.bean

import com.chad.library.adapter.base.entity.SectionEntity
import com.zenbevio.commonlib.bean.MessageBean

class MessageSectionBean(override val isHeader: Boolean) : SectionEntity {
    var messageBean: MessageBean? = null
    var currDate: String? = null

    /**
     * Message rows also keep their date, so each row carries its section.
     */
    constructor(bean: MessageBean, date: String) : this(false) {
        this.messageBean = bean
        this.currDate = date;
    }

    constructor(date: String) : this(true) {
        this.currDate = date;
        this.messageBean = null;
    }

}
