/*
 * Receives a PushMessage built from a tapped notification's payload.
 */
package app.push.client.listener

import app.push.client.model.PushMessage

interface PushListener {
    fun onMessage(pushMessage: PushMessage?)
}
