package com.zenbevio.usercenter.bean

/**
 *desc   : 服务/运营中心实体类
 */
data class ServiceCenterBean(
    val center_list: List<Center>,
    //运营中心代理
    val operate_center: ServiceCenter,
    //服务中心代理
    val service_center: ServiceCenter
)
