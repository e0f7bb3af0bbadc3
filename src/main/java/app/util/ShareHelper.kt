package app.util

import android.content.Context
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.File

/**
 * Sharing to WeChat through its SDK: to a chat (session) or to Moments (timeline), as a web page or,
 * with isImage, as the local image file img. Returns whether WeChat took the request.
 */
object ShareHelper {

    private const val WX_APP_ID = "YOUR_WX_APP_ID"

    /** Kept for callers that write ShareHelper.actions.x(...). */
    val actions: ShareHelper
        get() = this

    @JvmStatic
    fun shareToWeChat(context: Context, title: String?, desc: String?, img: String?, url: String?, isImage: Boolean) =
        share(context, title, desc, img, url, isImage, SendMessageToWX.Req.WXSceneSession)

    @JvmStatic
    fun shareToWeChatFriends(context: Context, title: String?, desc: String?, img: String?, url: String?, isImage: Boolean) =
        share(context, title, desc, img, url, isImage, SendMessageToWX.Req.WXSceneTimeline)

    fun shareToWechat(context: Context, title: String?, desc: String?, img: String?, url: String?, isImage: Boolean) =
        shareToWeChat(context, title, desc, img, url, isImage)

    fun shareToMoments(context: Context, title: String?, desc: String?, img: String?, url: String?, isImage: Boolean) =
        shareToWeChatFriends(context, title, desc, img, url, isImage)

    @JvmStatic
    fun shareToWeChatFriend(context: Context, title: String?, desc: String?, img: String?, url: String?, isImage: Boolean) =
        shareToWeChat(context, title, desc, img, url, isImage)

    @JvmStatic
    fun shareToWeChatMoments(context: Context, title: String?, desc: String?, img: String?, url: String?, isImage: Boolean) =
        shareToWeChatFriends(context, title, desc, img, url, isImage)

    @JvmStatic
    fun shareWechatFriend(context: Context, title: String?, desc: String?, img: String?, url: String?, isImage: Boolean) =
        shareToWeChat(context, title, desc, img, url, isImage)

    @JvmStatic
    fun shareWechatCircle(context: Context, title: String?, desc: String?, img: String?, url: String?, isImage: Boolean) =
        shareToWeChatFriends(context, title, desc, img, url, isImage)

    /** A mini program card in a chat; miniId is the mini program's original id. */
    @JvmStatic
    fun shareWechatFriendMini(context: Context, img: String?, title: String?, desc: String?, url: String?, miniId: String?): Boolean {
        val mini = WXMiniProgramObject().apply {
            webpageUrl = url
            userName = miniId
            path = url
        }
        return send(context, WXMediaMessage(mini).apply {
            this.title = title
            description = desc
        }, SendMessageToWX.Req.WXSceneSession)
    }

    private fun share(context: Context, title: String?, desc: String?, img: String?, url: String?, isImage: Boolean, scene: Int): Boolean {
        val media: WXMediaMessage.IMediaObject = if (isImage && img != null && File(img).exists()) {
            WXImageObject().apply { imagePath = img }
        } else {
            WXWebpageObject(url ?: img)
        }
        return send(context, WXMediaMessage(media).apply {
            this.title = title
            description = desc
        }, scene)
    }

    private fun send(context: Context, message: WXMediaMessage, scene: Int): Boolean {
        val api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true)
        val req = SendMessageToWX.Req().apply {
            transaction = "share" + System.currentTimeMillis()
            this.message = message
            this.scene = scene
        }
        return api.sendReq(req)
    }
}
