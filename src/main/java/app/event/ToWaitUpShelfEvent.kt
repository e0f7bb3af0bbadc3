package app.event

/**
 * 描述 切换到待上架
 */
class ToWaitUpShelfEvent
