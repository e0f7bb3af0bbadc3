package com.zenbevio.commonlib.event

/**
 * Holds one read-only Int, storeId, which is zero when not passed.
 */
class RefreshStoryEvent(val storeId: Int = 0)
