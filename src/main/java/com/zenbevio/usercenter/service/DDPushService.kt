/*
 * Subclasses the igexin SDK's PushService without overriding anything, so all its behavior is
 * inherited unchanged.
 */
package com.zenbevio.usercenter.service

import com.igexin.sdk.PushService

class DDPushService : PushService() {}
