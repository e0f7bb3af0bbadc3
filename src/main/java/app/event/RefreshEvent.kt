package app.event

/**
 * 描述 刷新数据
 */
class RefreshEvent
