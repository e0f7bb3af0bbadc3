/*
 * Holds one read-only flag, isNoData, which is false unless passed; as a plain class, instances
 * compare equal only by reference.
 */
package com.zenbevio.commonlib.event

class RefreshConsumeFriend(val isNoData: Boolean = false)
