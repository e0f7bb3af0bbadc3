/*
 * Wraps one mutable Int, currTab, which has no default and must be supplied.
 */
package com.zenbevio.commonlib.event

class RefreshHomePageEvent(var currTab: Int)
