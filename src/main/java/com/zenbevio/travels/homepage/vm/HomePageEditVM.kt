/*
 * Backs a profile edit screen: it fills one RequestProfileEntity from a PersonProfileBean (passed
 * in the intent or fetched by loadProfile), takes field edits through the setters and checks them
 * in submit. Submit starts a chain of requests where each step calls the next only from its
 * success callback: uploadAvatar if there is a local avatar, then uploadMedia, then uploadVideo if
 * a video path is set, then uploadPhotosIfNeeded, then uploadPhotos if any photo is local, and
 * finally addProfile or updateProfile. Uploads write server URLs into the entity or photoPaths
 * before the next step reads them. The MutableLiveData fields publish loading, submit enablement,
 * labels, skills and success to the screen.
 */
package com.zenbevio.travels.homepage.vm

import android.app.Application
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import app.travel.api.ProfileApi
import app.travel.api.ProfileUploader
import app.util.TagColors
import app.util.TextFormat
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.bean.LabelBean
import com.zenbevio.commonlib.bean.PersonProfileBean
import com.zenbevio.travels.bean.RequestProfileEntity
import com.zenbevio.travels.bean.RespServiceSkill
import kotlinx.coroutines.CoroutineScope
import okhttp3.MultipartBody
import java.io.File

class HomePageEditVM(context: Application) : BaseViewModel(context) {

    companion object {
        const val DEFAULT_COUNT: Int = 1
        const val DEFAULT_INDEX: Int = 1
        /**
         * A photo path that begins with this text counts as already uploaded; any other path is
         * uploaded as a local file.
         */
        const val HTTP_PREFIX: String = "http"
        /**
         * Used by joinLabelNames and joinServiceLabelIds, so labels A, B and C join to "A,B,C".
         */
        const val SEPARATOR: Char = ','
        /**
         * Intent extra key that receiveIntent reads the incoming PersonProfileBean from.
         */
        const val EXTRA_PROFILE: String = "key"
    }

    private val apiService: ProfileApi by lazy {
        ProfileUploader.getProfileApi()
    }

    /**
     * True when the profile has is_housekeeper or is_guide equal to 1; submit then also requires
     * service skill ids and a valid phone, and updateSubmitEnabled requires a phone.
     */
    val serviceEnabledLive: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    val profileLive: MutableLiveData<PersonProfileBean> by lazy { MutableLiveData<PersonProfileBean>() }
    val selectedLabelsLive: MutableLiveData<List<LabelBean>> by lazy { MutableLiveData<List<LabelBean>>() }
    val serviceSkillsLive: MutableLiveData<List<PersonProfileBean.ServiceLabelBean>> by lazy { MutableLiveData<List<PersonProfileBean.ServiceLabelBean>>() }
    val labelsLive: MutableLiveData<List<LabelBean>> by lazy { MutableLiveData<List<LabelBean>>() }
    val serviceLabelsLive: MutableLiveData<List<PersonProfileBean.ServiceLabelBean>> by lazy { MutableLiveData<List<PersonProfileBean.ServiceLabelBean>>() }
    val submitEnabledLive: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    val loadingLive: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    /**
     * Set to true only when a submit response has code 0 and non-null data.
     */
    val successLive: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    /**
     * The single request body sent by addProfile and updateProfile, filled by applyProfile and the
     * setters, and given server URLs by the avatar and video uploads.
     */
    private val profileEntity: RequestProfileEntity by lazy { RequestProfileEntity() }

    private fun requireProfileEntity(): RequestProfileEntity {
        return profileEntity
    }

    /**
     * Input profile, set by receiveIntent or by loadProfile; applyProfile reads it.
     */
    var profile: PersonProfileBean? = null
    /**
     * Chooses addProfile over updateProfile at the end of the upload chain.
     */
    var newProfile: Boolean = false

    /**
     * Shared result handler for addProfile and updateProfile. On code 0 it clears the local avatar
     * and video paths and empties photoPaths, so a following submit without new photos stops at
     * the at-least-one-photo check; otherwise the server message goes to showErrorToast.
     */
    private fun handleSubmitResult(resp: BaseResponse<Any>) {
        setLoading(false)
        if (resp.code == 0) {
            val data = resp.data
            avatarPath = null
            videoPath = null
            photoPaths.clear()
            showToast("提交成功")
            if (data != null) successLive.value = true
        } else {
            showErrorToast.value = resp.msg
        }
    }

    /**
     * Local photos go up in one batch. Entries starting with "http" (which also covers "https")
     * already have server URLs and are sent unchanged. With nothing local, the chain goes straight
     * to addProfile or updateProfile.
     */
    private fun uploadPhotosIfNeeded() {
        // Only local photos are uploaded; entries that are already URLs are kept.
        val pending = mutableListOf<String>()
        if (!photoPaths.isEmpty()) {
            for (i in photoPaths.indices) {
                if (photoPaths[i].indexOf(HTTP_PREFIX) != 0) {
                    pending.add(photoPaths[i])
                }
            }
        }
        if (pending.isNotEmpty()) {
            uploadPhotos(pending)
        } else if (newProfile) {
            addProfile()
        } else {
            updateProfile()
        }
    }

    /**
     * Video goes before photos. This runs from submit when there is no local avatar, and otherwise
     * after the avatar upload succeeds.
     */
    private fun uploadMedia() {
        val video = videoPath
        if (!TextUtils.isEmpty(video)) {
            // TextUtils.isEmpty is true for null, so video is non-null on this branch.
            uploadVideo(video!!)
        } else {
            uploadPhotosIfNeeded()
        }
    }

    /**
     * Local video file path from the screen; cleared by clearVideo or after a successful submit.
     */
    var videoPath: String? = null
    var avatarPath: String? = null
    /**
     * Mix of local paths and server URLs in display order; uploadPhotos swaps uploaded entries for
     * their URLs in place.
     */
    var photoPaths: MutableList<String> = mutableListOf()

    private fun setAvatarUrl(url: String) {
        requireProfileEntity().avatar = url
    }

    /**
     * photoPaths is copied into the entity just before the request, so it carries any URLs
     * uploadPhotos put in. A failed call only logs and clears loading, with no toast.
     */
    private fun updateProfile() {
        setLoading(true)
        syncPhotosToProfile(photoPaths)
        launch({
            apiService.updateUserProfile(requireProfileEntity())
        }, { resp: BaseResponse<Any> ->
            handleSubmitResult(resp)
        }, {
            Log.i("HomePageEditVM", it.toString())
            setLoading(false)
        })
    }

    /**
     * The entity's existing list is cleared and refilled instead of being replaced; a null list is
     * created first. addAll copies the entries, so later changes to photoPaths do not reach the
     * entity.
     */
    private fun syncPhotosToProfile(photos: MutableList<String>) {
        if (requireProfileEntity().photo == null) {
            requireProfileEntity().photo = mutableListOf()
        }
        requireProfileEntity().photo?.let {
            it.clear()
            it.addAll(photos)
        }
    }

    /**
     * Same flow as updateProfile, but for a profile with no id yet.
     */
    private fun addProfile() {
        setLoading(true)
        syncPhotosToProfile(photoPaths)
        launch({
            apiService.addUserProfile(requireProfileEntity())
        }, { resp: BaseResponse<Any> ->
            handleSubmitResult(resp)
        }, {
            Log.i("HomePageEditVM", it.toString())
            setLoading(false)
        })
    }

    private fun applyVideo(url: String) {
        requireProfileEntity().video = url
    }

    /**
     * Sends one file. The first returned URL becomes the entity's avatar, and only a non-empty URL
     * list moves the chain on to uploadMedia.
     */
    private fun uploadAvatar(path: String) {
        setLoading(true)
        val files = mutableListOf<File>()
        files.add(File(path))
        val parts = ProfileUploader.createFileParts(files)
        requestUpload(parts) { resp: BaseResponse<List<String>> ->
            if (resp.code == 0) {
                val urls = resp.data
                if (urls != null && !urls.isEmpty()) {
                    val url = urls[0]
                    setAvatarUrl(url)
                    uploadMedia()
                }
            } else {
                showErrorToast.value = resp.msg
                setLoading(false)
            }
        }
    }

    /**
     * Works like uploadAvatar; the first returned URL becomes the entity's video, then photos are
     * handled.
     */
    private fun uploadVideo(path: String) {
        setLoading(true)
        val files = mutableListOf<File>()
        files.add(File(path))
        val parts = ProfileUploader.createFileParts(files)
        requestUpload(parts) { resp: BaseResponse<List<String>> ->
            if (resp.code == 0) {
                val urls = resp.data
                if (urls != null && !urls.isEmpty()) {
                    val url = urls[0]
                    applyVideo(url)
                    uploadPhotosIfNeeded()
                }
            } else {
                showErrorToast.value = resp.msg
                setLoading(false)
            }
        }
    }

    /**
     * Uploads all pending local photos in one request and expects the returned URLs in the same
     * order as the files sent.
     */
    private fun uploadPhotos(paths: MutableList<String>) {
        val files = mutableListOf<File>()
        for (i in paths.indices) {
            val path = paths[i]
            val file = File(path)
            files.add(file)
        }
        setLoading(true)
        val parts = ProfileUploader.createFileParts(files)
        requestUpload(parts) { resp: BaseResponse<List<String>> ->
            if (resp.code == 0) {
                val urls = resp.data
                if (urls != null && !urls.isEmpty()) {
                    // URLs are written back only when the counts match. If they differ, no entry
                    // is replaced, and the chain still goes on to add or update.
                    if (paths.size == urls.size) {
                        for (i in paths.indices) {
                            val srcIndex = photoPaths.indexOf(paths[i])
                            photoPaths[srcIndex] = urls[i]
                        }
                    }
                    if (newProfile) {
                        addProfile()
                    } else {
                        updateProfile()
                    }
                }
            } else {
                showErrorToast.value = resp.msg
                setLoading(false)
            }
        }
    }

    /**
     * Common launcher for the three uploads. The caller's callback decides the next step, and a
     * thrown error logs and clears loading.
     */
    private fun requestUpload(
        parts: List<MultipartBody.Part>,
        function: suspend CoroutineScope.(BaseResponse<List<String>>) -> Unit
    ) {
        launch({
            apiService.uploadFiles(parts)
        }, function, {
            Log.i("HomePageEditVM", it.toString())
            setLoading(false)
        })
    }

    /**
     * Removes the first equal entry; an empty or null path is ignored.
     */
    fun removePhoto(path: String) {
        if (TextUtils.isEmpty(path)) {
            return
        }
        photoPaths.remove(path)
    }

    /**
     * Clears both the local path and the entity's URL, so the video is neither uploaded nor sent.
     */
    fun clearVideo() {
        videoPath = null
        requireProfileEntity().video = null
    }

    /**
     * Checks run in this order, and the first one that fails shows its toast and stops the submit.
     * After that, the upload chain starts.
     */
    fun submit() {
        // A null Int gives "null" from toString(), so a missing sex is caught by the second test.
        if (requireProfileEntity().sex.toString().isEmpty() || requireProfileEntity().sex == null) {
            showToast("请选择性别")
            return
        }
        // Either a new local avatar or an existing avatar URL is enough.
        if (TextUtils.isEmpty(avatarPath) && TextUtils.isEmpty(requireProfileEntity().avatar)) {
            showToast("请上传头像")
            return
        }
        if (photoPaths.isEmpty()) {
            showToast("请至少上传一张图片")
            return
        }
        if (TextUtils.isEmpty(requireProfileEntity().label_name)) {
            showToast("至少选择一个标签")
            return
        }
        if (serviceEnabledLive.value == true) {
            if (TextUtils.isEmpty(requireProfileEntity().service_label_ids)) {
                showToast("至少选择一项服务技能")
                return
            } else if (TextUtils.isEmpty(requireProfileEntity().phone)) {
                showToast("请输入手机号码")
                return
            } else if (!TextFormat.isPhoneNumber(requireProfileEntity().phone)) {
                showToast("请输入正确的手机号码")
                return
            }
        }
        // A local avatar is uploaded first, and its success continues into uploadMedia.
        if (!TextUtils.isEmpty(avatarPath)) {
            uploadAvatar(avatarPath!!)
        } else {
            uploadMedia()
        }
    }

    fun setSex(sex: Int) {
        requireProfileEntity().sex = sex
        updateSubmitEnabled()
    }

    fun setNickname(nickname: String) {
        requireProfileEntity().nickname = nickname
        updateSubmitEnabled()
    }

    fun setPhone(phone: String) {
        // An empty phone is stored as null, so the phone checks in submit and updateSubmitEnabled
        // treat it as missing.
        requireProfileEntity().phone = if (TextUtils.isEmpty(phone)) null else phone
        updateSubmitEnabled()
    }

    fun setServiceSkillIds(skill: String) {
        requireProfileEntity().service_label_ids = skill
        updateSubmitEnabled()
    }

    fun setAutograph(sign: String) {
        requireProfileEntity().autograph = sign
        updateSubmitEnabled()
    }

    fun setProfileText(text: String) {
        requireProfileEntity().profile = text
        updateSubmitEnabled()
    }

    fun setLabelName(label: String) {
        requireProfileEntity().label_name = label
        updateSubmitEnabled()
    }

    /**
     * A null intent or a missing extra leaves profile null, which makes applyProfile fetch it from
     * the server.
     */
    override fun receiveIntent(intent: Intent?) {
        super.receiveIntent(intent)
        profile = intent?.getParcelableExtra(EXTRA_PROFILE)
    }

    /**
     * Runs on ON_CREATE only while this object is registered as a lifecycle observer; it loads the
     * label and skill lists.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        loadServiceSkills()
    }

    /**
     * Copies the profile into the entity and the LiveData. When there is no profile, it calls
     * loadProfile, which sets profile on success and calls back in here, this time taking the
     * first branch.
     */
    fun applyProfile() {
        val profile = this.profile
        if (profile != null) {
            serviceEnabledLive.value = (1 == profile.is_housekeeper || 1 == profile.is_guide)
            profileLive.value = profile
            // A missing id or -1 marks a profile that has not been created yet.
            newProfile = profile.id == null || profile.id == -1
            requireProfileEntity().avatar = profile.avatar
            val photos = profile.photo
            // A null photo list leaves photoPaths unchanged.
            if (photos != null) {
                photoPaths.clear()
                photoPaths.addAll(photos)
            }
            requireProfileEntity().nickname = profile.nickname
            requireProfileEntity().phone = profile.phone
            requireProfileEntity().sex = profile.sex
            requireProfileEntity().autograph = profile.autograph
            requireProfileEntity().profile = profile.profile
            requireProfileEntity().video = profile.video
            if (profile.service_label != null) {
                serviceLabelsLive.value = profile.service_label
            }
            // Blank names are skipped. Each tag gets id 0, a random color resource and a rounded
            // background built from that color.
            profile.label_name?.let {
                val tags = mutableListOf<LabelBean>()
                for (tag in it) {
                    if (!TextUtils.isEmpty(tag)) {
                        val color = ContextCompat.getColor(context, TagColors.randomColorRes())
                        tags.add(LabelBean(0, tag, null, color, TagColors.roundedBackground(color) as GradientDrawable))
                    }
                }
                labelsLive.value = tags
            }
        } else {
            loadProfile()
            serviceEnabledLive.value = false
            newProfile = true
        }
    }

    fun updateSubmitEnabled() {
        // As an example, with service enabled, nickname "A", sex 1 and phone null, the result is
        // false; with service disabled, the phone is not needed.
        val enabled = !TextUtils.isEmpty(requireProfileEntity().nickname) && requireProfileEntity().sex != null && (serviceEnabledLive.value != true || !TextUtils.isEmpty(requireProfileEntity().phone))
        submitEnabledLive.value = enabled
    }

    fun setLoading(loading: Boolean) {
        loadingLive.value = loading
    }

    /**
     * Returns "" for a null or empty list; the separator goes only between entries, never after
     * the last.
     */
    fun joinLabelNames(labels: MutableList<LabelBean>?): String {
        var result = ""
        if (labels != null && !labels.isEmpty()) {
            for (i in labels.indices) {
                result += labels[i].label
                if (i < labels.size - 1) {
                    result += SEPARATOR
                }
            }
        }
        return result
    }

    /**
     * Same joining as joinLabelNames, but with each skill's id, so ids 3 and 7 give "3,7".
     */
    fun joinServiceLabelIds(skills: MutableList<PersonProfileBean.ServiceLabelBean>?): String {
        var result = ""
        if (skills != null && !skills.isEmpty()) {
            for (i in skills.indices) {
                result += skills[i].id
                if (i < skills.size - 1) {
                    result += SEPARATOR
                }
            }
        }
        return result
    }

    /**
     * Fetches the profile for the id held by Common.getInstance().
     */
    fun loadProfile() {
        setLoading(true)
        launch({
            apiService.getUserProfile(Common.getInstance().id.toString())
        }, { resp: BaseResponse<PersonProfileBean> ->
            setLoading(false)
            if (resp.code == 0) {
                // Null data ends the callback without changing profile.
                val loaded = resp.data ?: return@launch
                profile = loaded
                applyProfile()
            } else {
                showErrorToast.value = resp.msg
            }
        }, {
            setLoading(false)
            Log.i("HomePageEditVM", it.toString())
        })
    }

    /**
     * Builds a palette of one color per label. A label's own rbg string is parsed, falling back to
     * the palette color at the same index when parsing fails; a label with an empty rbg takes the
     * palette color.
     */
    private fun assignLabelColors(labels: MutableList<LabelBean>?) {
        if (labels != null) {
            val colors = TagColors.pickDistinctColors(labels.size)
            for (i in labels.indices) {
                val color = if (TextUtils.isEmpty(labels[i].rbg)) {
                    ContextCompat.getColor(context, colors[i])
                } else {
                    TagColors.parseColorOr(labels[i].rbg, colors[i])
                }
                labels[i].color = color
            }
        }
    }

    /**
     * A response with a code other than 0 is ignored without a toast; errors are only printed and
     * logged.
     */
    private fun loadServiceSkills() {
        launch({
            apiService.getLabel()
        }, { resp: BaseResponse<RespServiceSkill> ->
            if (resp.code == 0) {
                val data = resp.data
                if (data != null) {
                    val selected = mutableListOf<LabelBean>()
                    val userLabels = data.user_label_list
                    if (userLabels != null && !userLabels.isEmpty()) {
                        for (label in userLabels) {
                            // The color 0 is a placeholder that assignLabelColors replaces before
                            // the list is published.
                            selected.add(LabelBean(label.id, label.label, label.rbg, 0))
                        }
                    }
                    assignLabelColors(selected)
                    selectedLabelsLive.value = selected
                    serviceSkillsLive.value = data.service_label_list
                }
            }
        }, {
            it.printStackTrace()
            Log.i("HomePageEditVM", it.toString())
        })
    }
}
