package app.push.client

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import app.push.client.listener.PushListener
import app.push.client.model.PushMessage
import com.igexin.sdk.PushManager

/**
 * Push glue: starts the push SDK and hands the payload of a tapped push notification to a listener.
 */
object PushUtils {

    /** Extra that carries the payload of a tapped push notification. */
    const val EXTRA_PAYLOAD = "payload"

    @JvmStatic
    fun initPush(context: Context) {
        PushManager.getInstance().initialize(context.applicationContext)
    }

    /** Calls the listener only when the intent carries a push payload. */
    @JvmStatic
    fun handlePushIntent(intent: Intent?, listener: PushListener?) {
        val payload = intent?.getStringExtra(EXTRA_PAYLOAD)
        if (!TextUtils.isEmpty(payload)) {
            listener?.onMessage(PushMessage(payload))
        }
    }
}
