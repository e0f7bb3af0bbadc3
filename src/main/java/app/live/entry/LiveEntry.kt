/*
 * Launches the live-streaming screens: joining a room as audience, starting a broadcast as anchor,
 * opening a live notice, or replaying a recording. Each of the five launch methods first requires
 * an app login and otherwise opens the login screen. The audience and broadcast paths also require
 * a signed live account. If the account is not signed, they log in before starting the activity,
 * and the audience path registers on failure code 620 and then logs in again. Room details come
 * from liveData, which only the two-argument constructor sets, so joinLive and openPlayback check
 * it first.
 */
package app.live.entry

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.Toast

import com.zenbevio.commonlib.bean.Common
import com.zenbevio.video.R
import com.zenbevio.video.activity.live.ui.MyNoticeActivity
import com.zenbevio.video.activity.live.ui.OtherNoticeActivity
import com.zenbevio.video.bean.LiveListResponse
import com.tencent.qcloud.xiaozhibo.anchor.TCCameraAnchorActivity
import com.tencent.qcloud.xiaozhibo.anchor.screen.TCScreenAnchorActivity
import com.tencent.qcloud.xiaozhibo.audience.TCAudienceActivity
import com.tencent.qcloud.xiaozhibo.common.net.TCHTTPMgr
import com.tencent.qcloud.xiaozhibo.common.utils.TCUtils
import com.tencent.qcloud.xiaozhibo.login.TCUserMgr
import com.tencent.qcloud.xiaozhibo.playback.TCPlaybackActivity
import com.tencent.imsdk.v2.V2TIMManager

import app.navigation.Navigator
import app.util.Logger
import app.util.ToastUtils

import org.json.JSONObject

class LiveEntry {
    /**
     * Set only by the two-argument constructor. startAudience reads it without a check, so
     * startAudience is reached only through joinLive after the isInitialized check.
     */
    private lateinit var liveData: LiveListResponse
    /**
     * Stops startBroadcast from starting twice while a login or launch is in progress. It is
     * cleared after the anchor activity starts or when login fails.
     */
    var starting = false

    /**
     * Compared with 992 in startAnchor, and with this value the camera anchor activity is chosen.
     */
    private val anchorMode = 991


    private var context: Context

    /**
     * Leaves liveData unset, so joinLive and openPlayback on this instance show a toast and
     * return.
     */
    constructor(context: Context) {
        this.context = context
    }

    constructor(context: Context, liveData: LiveListResponse) {
        this.context = context
        this.liveData = liveData
    }

    /**
     * Opens the audience screen with only the live id, so it needs neither liveData nor a signed
     * live account.
     */
    fun joinLiveById(liveId: String) {
        if (Common.getInstance().checkIsLogin().not()) {
            Navigator.openLoginThrottled(context)
            return
        }
        val intent = Intent()
        intent.setClass(context, TCAudienceActivity::class.java)
        intent.putExtra("id", liveId)
        context.startActivity(intent)
    }

    fun joinLive() {
        // The 2000 ms throttle runs before the login check, so even a tap that ends at the login
        // screen starts a new window.
        if (checkClickInterval(2000).not()) {
            return
        }
        if (Common.getInstance().checkIsLogin().not()) {
            Navigator.openLoginThrottled(context)
            return
        }

        if (!::liveData.isInitialized) {
            ToastUtils.show("liveData 不能为空")
            return
        }
        // An unsigned user goes through loginAndJoin, which reaches startAudience asynchronously
        // when login succeeds.
        val currentUserIsSigned = TCUserMgr.getInstance().isSigned()

        if (!currentUserIsSigned) {
            loginAndJoin()
        } else {
            startAudience()
        }
    }

    /**
     * 登录直播账号，成功后进入直播间；账号不存在时先注册
     */
    private fun loginAndJoin() {
        TCUserMgr.getInstance().login(object : TCHTTPMgr.Callback {
            override fun onSuccess(data: JSONObject) {
                // The IM SDK signs in with the live account's new signature, for the room's group calls.
                V2TIMManager.getInstance().login(TCUserMgr.getInstance().userId, TCUserMgr.getInstance().userSig, null)
                startAudience()
            }

            override fun onFailure(code: Int, msg: String) {
                Logger.warnTag("dev-log", "直播登录失败：$msg")
                // Only failure code 620 leads to registration, and other failures are just logged.
                // A registration that succeeds with code 200 calls loginAndJoin again.
                if (code == 620) {
                    registerAndJoin()
                }
            }
        })
    }

    private fun registerAndJoin() {
        TCUserMgr.getInstance().register(object : TCHTTPMgr.Callback {
            override fun onSuccess(data: JSONObject) {
                // A response without "code" reads as 0 and is logged as a failed registration.
                val code = data.optInt("code", 0)
                val message = data.optString("message", "")

                if (code == 200) {
                    loginAndJoin()
                } else {
                    Logger.warnTag("dev-tx", "注册失败 ：$message")
                }

            }

            override fun onFailure(code: Int, msg: String) {
                Logger.warnTag("dev-tx", "注册失败 ：$msg")

            }

        })
    }

    private fun startAudience() {

        val intent = Intent()
        intent.setClass(context, TCAudienceActivity::class.java)
        // user_id is passed as a string here, while openPlayback passes it unconverted. Both
        // counters start at 0.
        intent.putExtra("pusher_id", liveData.user_id.toString())
        intent.putExtra("pusher_name", liveData.user_name)
        intent.putExtra("pusher_avatar", liveData.avatar)
        intent.putExtra("cover_pic", liveData.cover_pic_url)
        intent.putExtra("room_title", liveData.name)
        intent.putExtra("heart_count", 0)
        intent.putExtra("member_count", 0)
        intent.putExtra("group_id", liveData.room_id)
        intent.putExtra("id", liveData.live_id)
        intent.putExtra("play_url", liveData.live_player_url)

        context.startActivity(intent)
    }


    fun startBroadcast(liveId: String, title: String, coverUrl: String) {
        if (Common.getInstance().checkIsLogin().not()) {
            Navigator.openLoginThrottled(context)
            return
        }
        var mTitle = title
        // Trimming every character up to the space rejects titles made only of whitespace or
        // control characters.
        if (TextUtils.isEmpty(mTitle.trim { it <= ' ' })) {
            Toast.makeText(context, "请输入非空直播标题", Toast.LENGTH_SHORT).show()
            return
        }
        // Rejects titles whose TCUtils.getCharacterNum count is above 30.
        if (TCUtils.getCharacterNum(mTitle) > 30) {
            Toast.makeText(context, "直播标题过长 ,最大长度为15", Toast.LENGTH_SHORT).show()
            return;
        }

        if (!TCUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, "当前网络环境不能发布直播", Toast.LENGTH_SHORT).show()
            return
        }

        // Set only after all validation passes, so a rejected title never leaves starting stuck at
        // true.
        if (starting == true) return
        starting = true

        val currentUserIsSigned = TCUserMgr.getInstance().isSigned()
        if (currentUserIsSigned) {
            startAnchor(liveId, title, coverUrl)
        } else {
            loginAndStartAnchor(liveId, title, coverUrl)
        }
    }

    private fun loginAndStartAnchor(liveId: String, title: String, coverUrl: String) {
        TCUserMgr.getInstance().login(object : TCHTTPMgr.Callback {
            override fun onSuccess(dataJs: JSONObject) {
                startAnchor(liveId, title, coverUrl)
            }

            override fun onFailure(code: Int, msg: String) {
                // Resetting starting here lets the user try again after a failed login.
                ToastUtils.show(msg)
                starting = false
            }
        })
    }

    private fun startAnchor(liveId: String, title: String, coverUrl: String) {
        val intent: Intent

        if (anchorMode == 992) {
            intent = Intent(context, TCScreenAnchorActivity::class.java)
        } else {
            intent = Intent(context, TCCameraAnchorActivity::class.java)
        }

        var mTitle = title
        // Only an empty title falls back to the user's nickname, and any other title is passed as
        // given.
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = Common.getInstance().getUserInfo()!!.nickname
        }

        intent.putExtra("room_title", mTitle)
        intent.putExtra("id", liveId)

        intent.putExtra("user_id", TCUserMgr.getInstance().getUserId())
        intent.putExtra("user_nick", Common.getInstance().getUserInfo()?.nickname)
        intent.putExtra("user_headpic", Common.getInstance().getUserInfo()?.avatar)
        // 封面
        intent.putExtra("cover_pic", coverUrl)

        intent.putExtra("user_location", context.getString(R.string.text_live_close_lbs))
        // Needed to start an activity when context is not an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
        starting = false
    }


    fun openNotice(userId: Int, liveId: String) {
        if (Common.getInstance().checkIsLogin().not()) {
            Navigator.openLoginThrottled(context)
            return
        }

        // The current user's own live opens MyNoticeActivity, and anyone else's opens
        // OtherNoticeActivity. Both receive only the live id.
        if (Common.getInstance().id == userId) {
            val intent = Intent()
            intent.setClass(context, MyNoticeActivity::class.java)
            intent.putExtra("id", liveId)
            context.startActivity(intent)

        } else {
            val intent = Intent()
            intent.setClass(context, OtherNoticeActivity::class.java)
            intent.putExtra("id", liveId)
            context.startActivity(intent)

        }
    }

    /**
     * 点击间隔，可用于防重复点击
     */

    fun checkClickInterval(clickInterval: Long): Boolean {
        val nowDate = System.currentTimeMillis()
        // lastClickTime starts at 0, so the first call passes. If the last accepted click was at
        // 10000 and now is 11500, a 2000 ms interval gives 1500 < 2000. The call returns false
        // without updating, so the window still runs from 10000.
        val diffTime = nowDate - lastClickTime
        if (diffTime >= clickInterval) {
            lastClickTime = nowDate
            return true
        }
        return false
    }

    fun openPlayback() {
        if (checkClickInterval(1000).not()) {
            return
        }
        if (Common.getInstance().checkIsLogin().not()) {
            Navigator.openLoginThrottled(context)
            return
        }

        if (!::liveData.isInitialized) {
            ToastUtils.show("liveData 不能为空")
            return
        }

        // An empty playback URL means there is nothing to play yet, so the user is told to try
        // again later.
        if (TextUtils.isEmpty(liveData.player_back_url)) {
            ToastUtils.show("正在生成回放，请稍后再试")
            return
        }

        val intent = Intent()
        intent.setClass(context, TCPlaybackActivity::class.java)
        intent.putExtra("id", liveData.live_id)
        intent.putExtra("pusher_id", liveData.user_id)
        intent.putExtra("pusher_name", liveData.user_name)
        intent.putExtra("pusher_avatar", liveData.avatar)
        intent.putExtra("cover_pic", liveData.cover_pic_url)
        intent.putExtra("room_title", liveData.name)
        intent.putExtra("play_url", liveData.player_back_url)
        context.startActivity(intent)
    }

    companion object {
        /**
         * Held in the companion object, so joinLive and openPlayback on every instance share one
         * throttle.
         */
        var lastClickTime: Long = 0
    }


}
