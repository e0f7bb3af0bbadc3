package app.travel.layout

/**
 * 标记接口，作为 initParams 扩展函数的接收者
 */
interface LayoutParamsReceiver
