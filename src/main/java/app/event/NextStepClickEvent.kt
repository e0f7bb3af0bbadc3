package app.event

/**
 * 描述 砍价设置点击下一步
 */
class NextStepClickEvent
