package app.event

/**
 * 描述 商品已参与零元购
 */
class ZeroBuyerParticipatedEvent
