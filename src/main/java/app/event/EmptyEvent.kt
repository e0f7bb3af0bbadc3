package app.event

/**
 * 描述 空事件
 */
class EmptyEvent
