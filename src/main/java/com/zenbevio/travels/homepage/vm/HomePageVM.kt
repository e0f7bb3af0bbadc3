/*
 * Backs a user's home page. receiveIntent sets userId, and loadProfile then fetches that user's
 * profile and spreads it across LiveData streams for the profile, the empty-bio flag, banners, the
 * service-role flag and label tags. attentionOther and cancelAttention send the same userId to the
 * live API. On success they change the cached profile's follower count and relation flag in place
 * and republish it. userId must be set before any of these calls, because each reads it when the
 * request starts.
 */
package com.zenbevio.travels.homepage.vm

import android.app.Application
import android.content.Intent
import android.content.res.ColorStateList
import android.text.TextUtils
import android.util.Log

import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData

import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.bean.PersonProfileBean
import com.zenbevio.malllib.bean.DetailBanner
import com.zenbevio.travels.R
import com.zenbevio.travels.view.TagCloudView
import com.tencent.qcloud.xiaozhibo.http.LiveTxApi

import app.util.TagColors
import app.travel.api.ProfileUploader

/**
 * Describe: 主页ViewModel
 */
class HomePageVM(context: Application) : BaseViewModel(context) {
    private val serviceApi by lazy { ProfileUploader.getProfileApi() }
    val profileLiveData by lazy { MutableLiveData<PersonProfileBean>() }
    val profileEmptyLiveData by lazy { MutableLiveData<Boolean>() }
    val serviceFlagLiveData by lazy { MutableLiveData<Boolean>() }
    val bannersLiveData by lazy { MutableLiveData<List<DetailBanner>>() }
    val tagsLiveData by lazy { MutableLiveData<List<TagCloudView.Tag>>() }
    val intentFlagLiveData by lazy { MutableLiveData<Boolean>() }

    /**
     * Stays empty until receiveIntent assigns it, so requests made earlier send an empty id.
     */
    var userId = ""

    /**
     * Adds the video first as type 1, then each photo as type 2, keeping their order. For example,
     * a null video with photos [a, b] gives two type-2 banners. If neither is present, one banner
     * points at a bundled drawable through an android.resource URI.
     */
    private fun buildBanners(video: String?, photo: List<String>?): List<DetailBanner> {

        val bannerList = mutableListOf<DetailBanner>()

        if (!TextUtils.isEmpty(video)) {
            // The non-null assertion is guarded by the isEmpty check just above.
            bannerList.add(DetailBanner(video!!, 1, video))
        }
        photo?.run {
            for (ph in this) {
                bannerList.add(DetailBanner(ph, 2))
            }
        }

        // 加入默认图片banner
        if (bannerList.isEmpty()) {
            val paths = "android.resource://" + context.packageName + "/" + R.drawable.travel_top_bg
            bannerList.add(DetailBanner(paths, 2))
        }

        return bannerList
    }

    /**
     * A null list publishes nothing, so earlier tags stay on screen. An empty list publishes an
     * empty tag list. Each tag gets a random colour, so colours change on every load.
     */
    private fun updateTagCloud(labels: List<String>?) {
        labels?.let {

            var tags = mutableListOf<TagCloudView.Tag>()
            for (label in it) {
                if (!TextUtils.isEmpty(label)) {
                    val color = ContextCompat.getColor(context, TagColors.randomColorRes())
                    val tag = TagCloudView.Tag.TagBuilder(label)
                        .setTextColor(ColorStateList.valueOf(color))
                        .build()
                    tags.add(tag)
                }
            }

            tagsLiveData.value = tags
        }
    }

    /**
     * 关注别人
     */
    fun attentionOther() {
        launch({
            LiveTxApi.getLiveApi().attentionOther(userId)
        }, {
            if (it.code == 0) {
                val data = profileLiveData.value
                if (data != null) {
                    // Changes the object LiveData already holds, for example from 5 followers to
                    // 6, then reassigns it so observers are notified. This assumes focus_me_nums
                    // is set.
                    data.focus_me_nums = data.focus_me_nums!! + 1
                    data.is_mutual_relations = 1
                    profileLiveData.value = data
                }
                showToast.value = "关注成功"

            } else {
                showOtherResult(it)
            }
        })
    }

    /**
     * 取消关注
     */
    fun cancelAttention() {
        launch({
            LiveTxApi.getLiveApi().cancelAttention(userId)
        }, {
            if (it.code == 0) {
                val data = profileLiveData.value
                if (data != null) {
                    // Mirrors attentionOther: 6 followers become 5 and the relation flag is
                    // cleared before republishing.
                    data.focus_me_nums = data.focus_me_nums!! - 1
                    data.is_mutual_relations = 0
                    profileLiveData.value = data
                }
                showToast.value = "取消关注成功"

            } else {
                showOtherResult(it)
            }
        })
    }

    /**
     * Returns the tags instead of publishing them. Null or empty input gives an empty list, and
     * blank service names are skipped. Padding goes through computeRealHeight, so 12 by 4 is
     * scaled to the screen.
     */
    fun buildSkillTags(serviceLabels: List<PersonProfileBean.ServiceLabelBean>?): List<TagCloudView.Tag> {
        val tags = mutableListOf<TagCloudView.Tag>()

        if (serviceLabels != null && serviceLabels.isNotEmpty()) {
            for (label in serviceLabels) {
                if (!TextUtils.isEmpty(label.service_name)) {
                    val color = ContextCompat.getColor(context, TagColors.randomColorRes())
                    val tag = TagCloudView.Tag.TagBuilder(label.service_name)
                        .setTextColor(ColorStateList.valueOf(color))
                        .setBackgroundRes(R.drawable.tra_drawable_homepage_skill_bg)
                        .setPadding(
                            Common.instance.computeRealHeight(12),
                            Common.instance.computeRealHeight(4),
                            Common.instance.computeRealHeight(12),
                            Common.instance.computeRealHeight(4)
                        )
                        .build()
                    tags.add(tag)
                }
            }
        }

        return tags
    }

    /**
     * 加载服务主页信息
     */
    fun loadProfile() {
        launch({
            serviceApi.getUserProfile(userId)
        }, {
            if (it.code == 0) {
                // A successful reply without data leaves every LiveData unchanged.
                val data = it.data ?: return@launch
                profileLiveData.value = data
                // True when the bio text is null or empty.
                profileEmptyLiveData.value = TextUtils.isEmpty(data.profile)

                // 加载banner
                bannersLiveData.value = buildBanners(data.video, data.photo)

                // 判断用户是否为向导或者管家
                serviceFlagLiveData.value = 1 == data.is_housekeeper || 1 == data.is_guide

                // 标签
                updateTagCloud(data.label_name)
            } else {
                showErrorToast.value = it.msg
            }
        }, {
            // This third block only logs what it receives, without any toast.
            Log.i("HomePageVM", it.toString())
        })
    }

    override fun receiveIntent(intent: Intent?) {
        super.receiveIntent(intent)
        // A null intent leaves userId empty and intentFlagLiveData unset.
        intent?.run {
            // Defaults to true when the extra is missing.
            intentFlagLiveData.value = getBooleanExtra("data", true)
            // Without an "id" extra, the page shows the signed-in user's own profile.
            userId = getStringExtra("id") ?: Common.instance.id.toString()
        }
    }

}
