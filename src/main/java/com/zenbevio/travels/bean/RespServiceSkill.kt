/*
 * Pairs two nullable lists: commonlib service labels and RespLabelBean user labels.
 */
package com.zenbevio.travels.bean

import com.zenbevio.commonlib.bean.PersonProfileBean

data class RespServiceSkill(
    var service_label_list:List<PersonProfileBean.ServiceLabelBean>?,
    var user_label_list: List<RespLabelBean>?
    ) {}
