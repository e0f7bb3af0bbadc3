/*
 * Edits the user's homepage profile: text fields, sex, avatar, homepage labels, service skills,
 * and a media grid holding one video plus photos. Each EditText sends every change to
 * HomePageEditVM through watch, while LiveData observers fill the form, the option lists and the
 * submit state. Labels live in labelAdapter's data and skills in the local skills list, and each
 * change to either is joined and sent back to the view model. Picker results arrive in
 * onActivityResult, which stores paths on the view model and rebuilds the grid through showMedia.
 */
package com.zenbevio.travels.homepage.ui

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.media.item.MediaItem
import app.util.PictureSelectorHelper
import app.util.getAdapterPath
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.bean.LabelBean
import com.zenbevio.commonlib.bean.PersonProfileBean
import com.zenbevio.commonlib.views.TitleBarView
import com.zenbevio.travels.R
import com.zenbevio.travels.homepage.adapter.HomePageSelectAdapter
import com.zenbevio.travels.homepage.adapter.TagSelAdapter
import com.zenbevio.travels.homepage.vm.HomePageEditVM

/**
 * 编辑个人主页：昵称、性别、电话、签名、简介、标签、服务技能、头像、照片与视频
 */
@Route(path = "/auth/home/page/edit")
class HomePageEditActivity : BaseActivity<HomePageEditVM>() {
    /**
     * Request codes passed to the picker and matched again in onActivityResult to route each
     * result.
     */
    companion object {
        const val REQUEST_AVATAR = 1
        const val REQUEST_PHOTO = 2
        const val REQUEST_VIDEO = 3
    }

    private val editVM by lazy { createViewModel(this, clazz = HomePageEditVM::class.java) }
    private val mediaAdapter = HomePageSelectAdapter()
    /**
     * Labels the user has chosen; the joined names of its data are what the view model receives.
     */
    private val labelAdapter = TagSelAdapter()
    private val labelOptionAdapter = TagSelAdapter()
    private val skillAdapter = TagSelAdapter()
    private val skillOptionAdapter = TagSelAdapter()
    /**
     * Chosen service skills; skillAdapter is always rebuilt from this list in the same order, so
     * adapter positions index into it.
     */
    private val skills = mutableListOf<PersonProfileBean.ServiceLabelBean>()

    override fun getContentLayoutId(): Int = R.layout.tra_activity_home_page_edit

    override fun getViewModel(): HomePageEditVM = editVM

    override fun initView() {
        super.initView()
        findViewById<TitleBarView>(R.id.title_bar).setTitle(getString(R.string.tra_edit))
        setupList(R.id.rv_media, mediaAdapter, GridLayoutManager(this, 3))
        setupList(R.id.rv_labels, labelAdapter, LinearLayoutManager(this, RecyclerView.HORIZONTAL, false))
        setupList(R.id.rv_label_options, labelOptionAdapter, LinearLayoutManager(this, RecyclerView.HORIZONTAL, false))
        setupList(R.id.rv_skills, skillAdapter, LinearLayoutManager(this, RecyclerView.HORIZONTAL, false))
        setupList(R.id.rv_skill_options, skillOptionAdapter, LinearLayoutManager(this, RecyclerView.HORIZONTAL, false))
        editVM.applyProfile()
    }

    private fun setupList(id: Int, adapter: RecyclerView.Adapter<*>, manager: RecyclerView.LayoutManager) {
        findViewById<RecyclerView>(id).apply {
            layoutManager = manager
            this.adapter = adapter
        }
    }

    override fun initListener() {
        super.initListener()
        // Each watcher forwards the full text after every edit, including the setText calls in the
        // profileLive observer, so a loaded profile is also written back into the view model.
        watch(R.id.et_nickname) { editVM.setNickname(it) }
        watch(R.id.et_phone) { editVM.setPhone(it) }
        watch(R.id.et_sign) { editVM.setAutograph(it) }
        watch(R.id.et_profile) { editVM.setProfileText(it) }
        val man = findViewById<CheckBox>(R.id.cb_man)
        val woman = findViewById<CheckBox>(R.id.cb_woman)
        // The two check boxes act as one choice: clicking one checks it, clears the other and
        // sends 1 for man or 2 for woman.
        man.setOnClickListener { man.isChecked = true; woman.isChecked = false; editVM.setSex(1) }
        woman.setOnClickListener { woman.isChecked = true; man.isChecked = false; editVM.setSex(2) }
        findViewById<ImageView>(R.id.iv_avatar).setOnClickListener {
            PictureSelectorHelper.openGalleryImage(this).maxSelectNum(1).forResult(REQUEST_AVATAR)
        }
        // Type 1 is the empty video tile and type 2 the trailing add tile, as built by showMedia;
        // other types ignore the click.
        mediaAdapter.setOnItemClickListener { _, _, position ->
            when (mediaAdapter.getItem(position).itemType) {
                1 -> PictureSelectorHelper.openVideoGallery(this).maxSelectNum(1).forResult(REQUEST_VIDEO)
                2 -> PictureSelectorHelper.openGalleryImage(this).forResult(REQUEST_PHOTO)
            }
        }
        mediaAdapter.setOnItemChildClickListener { _, _, position ->
            val item = mediaAdapter.getItem(position)
            // Type 3 is the filled video tile; any other tile is treated as a photo and removed by
            // its local path, or by an empty string when it has none.
            if (item.itemType == 3) editVM.clearVideo() else editVM.removePhoto(item.localPath ?: "")
            showMedia()
        }
        labelOptionAdapter.setOnItemClickListener { _, _, position ->
            val label = labelOptionAdapter.getItem(position)
            // Labels are matched by their text, so picking the same option twice adds it only
            // once.
            if (labelAdapter.data.none { it.label == label.label }) {
                labelAdapter.addData(label)
                editVM.setLabelName(editVM.joinLabelNames(labelAdapter.data))
            }
        }
        // After a chip is removed the remaining names are joined again, keeping the view model in
        // step with the adapter.
        labelAdapter.setOnItemChildClickListener { _, _, position ->
            labelAdapter.removeAt(position)
            editVM.setLabelName(editVM.joinLabelNames(labelAdapter.data))
        }
        // The option list is serviceSkillsLive mapped in order, so the click position indexes the
        // same list; a missing list or position ignores the click.
        skillOptionAdapter.setOnItemClickListener { _, _, position ->
            val skill = editVM.serviceSkillsLive.value?.getOrNull(position) ?: return@setOnItemClickListener
            // Skills are matched by id; a duplicate pick changes nothing.
            if (skills.none { it.id == skill.id }) {
                skills.add(skill)
                showSkills()
            }
        }
        // Positions match because showSkills always fills skillAdapter from skills in order.
        skillAdapter.setOnItemChildClickListener { _, _, position ->
            skills.removeAt(position)
            showSkills()
        }
        findViewById<Button>(R.id.btn_submit).setOnClickListener { editVM.submit() }
    }

    /**
     * Hands the text to block after each change; the other two callbacks do nothing.
     */
    private fun watch(id: Int, block: (String) -> Unit) {
        findViewById<EditText>(id).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = block(s.toString())
        })
    }

    /**
     * Rebuilds the chips from skills and sends the joined ids, so every add, remove or reload of
     * skills ends here.
     */
    private fun showSkills() {
        skillAdapter.setList(skills.map { LabelBean(it.id, it.service_name, null, null) })
        editVM.setServiceSkillIds(editVM.joinServiceLabelIds(skills))
    }

    /**
     * Builds tiles in a fixed order: the video tile, then one type 4 tile per photo path, then the
     * add tile. One video and two photos give types 3, 4, 4, 2; no video and no photos give 1, 2.
     */
    private fun showMedia() {
        val items = mutableListOf<MediaItem>()
        // A newly picked video takes precedence over the one saved in the loaded profile.
        val video = editVM.videoPath ?: editVM.profileLive.value?.video
        items.add(if (video.isNullOrEmpty()) MediaItem(1) else MediaItem(3, video))
        editVM.photoPaths.forEach { items.add(MediaItem(4, it)) }
        items.add(MediaItem(2))
        mediaAdapter.setList(items)
    }

    override fun listenerViewModel() {
        editVM.profileLive.observe(this, Observer { profile ->
            findViewById<EditText>(R.id.et_nickname).setText(profile.nickname)
            findViewById<EditText>(R.id.et_phone).setText(profile.phone)
            findViewById<EditText>(R.id.et_sign).setText(profile.autograph)
            findViewById<EditText>(R.id.et_profile).setText(profile.profile)
            findViewById<CheckBox>(R.id.cb_man).isChecked = profile.sex == 1
            findViewById<CheckBox>(R.id.cb_woman).isChecked = profile.sex == 2
            Glide.with(this).load(profile.avatar).placeholder(R.mipmap.avatar_detaul)
                .into(findViewById(R.id.iv_avatar))
            showMedia()
        })
        editVM.labelsLive.observe(this, Observer {
            labelAdapter.setList(it)
            // The joined names are sent as soon as labels load, so the view model holds them even
            // if the user never touches a label.
            editVM.setLabelName(editVM.joinLabelNames(labelAdapter.data))
        })
        editVM.selectedLabelsLive.observe(this, Observer { labelOptionAdapter.setList(it) })
        // Replaces the chosen skills with the loaded ones and redraws them through showSkills.
        editVM.serviceLabelsLive.observe(this, Observer {
            skills.clear()
            skills.addAll(it)
            showSkills()
        })
        editVM.serviceSkillsLive.observe(this, Observer { list ->
            skillOptionAdapter.setList(list.map { LabelBean(it.id, it.service_name, null, null) })
        })
        editVM.serviceEnabledLive.observe(this, Observer {
            val visibility = if (it) android.view.View.VISIBLE else android.view.View.GONE
            findViewById<RecyclerView>(R.id.rv_skills).visibility = visibility
            findViewById<RecyclerView>(R.id.rv_skill_options).visibility = visibility
        })
        editVM.submitEnabledLive.observe(this, Observer { findViewById<Button>(R.id.btn_submit).isEnabled = it })
        // Any emission closes the screen and reports RESULT_OK to the caller.
        editVM.successLive.observe(this, Observer {
            setResult(Activity.RESULT_OK)
            finish()
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick changes nothing, not even the media grid.
        if (resultCode != Activity.RESULT_OK) return
        val paths = PictureSelectorHelper.getResults(data).map { it.getAdapterPath() }
        when (requestCode) {
            // Only the first path is used; the new avatar is shown right away and its path kept on
            // the view model.
            REQUEST_AVATAR -> paths.firstOrNull()?.let {
                editVM.avatarPath = it
                Glide.with(this).load(it).into(findViewById(R.id.iv_avatar))
            }
            REQUEST_PHOTO -> editVM.photoPaths.addAll(paths)
            // An empty result sets videoPath to null, so showMedia falls back to the profile's
            // video.
            REQUEST_VIDEO -> editVM.videoPath = paths.firstOrNull()
        }
        showMedia()
    }
}
