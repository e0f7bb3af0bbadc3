/*
 * Both id fields are nullable, so readers must check each before use.
 */
package com.tencent.qcloud.tim.uikit.bean

class SendReabagResponse(
        val group_red_envelopes_id: String?,
        val single_red_envelopes_id: String?,
        /**说明*/
        val describe: String
)
