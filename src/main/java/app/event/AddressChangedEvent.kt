package app.event

/**
 * 描述 收货/自提地址已新增或修改
 */
class AddressChangedEvent

/** The address lists subscribe under this name to the same event. */
typealias AddressRefreshEvent = AddressChangedEvent
