package app.push.client.model

/**
 * A push message as it arrives: content is the payload text (JSON).
 */
data class PushMessage(val content: String?)
