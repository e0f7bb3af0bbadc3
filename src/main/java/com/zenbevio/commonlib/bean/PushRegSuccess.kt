/*
 * Holds the nullable regId from a successful push registration; as a plain class, its equality is
 * by reference.
 */
package com.zenbevio.commonlib.bean

class PushRegSuccess(

    /**
     * 注册成功时返回的regId
     */
    val regId: String?
)
