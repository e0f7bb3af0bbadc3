/*
 * Collects the publish form's state from PublishBlogActivity on click and passes it to the
 * activity's view model submit call. Media comes from imageAdapter, goods ids from goodsAdapter
 * and the text from the editor. The checked radio buttons decide selectedGoodsTypes, which is
 * cleared and refilled on every click. Clicks within 600 ms of the last one are ignored; the time
 * is tracked on the view given to the constructor, not on the clicked one.
 */
package com.zenbevio.video.activity.video.ui

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.commonlib.views.TitleBarView
import com.zenbevio.video.R
import com.zenbevio.video.view.NoteContentEditText

/**
 * Des: Submit listener
 */
class PublishSubmitListener(private val view: View, private val activity: PublishBlogActivity) : View.OnClickListener {
    override fun onClick(v: View) {

        if (System.currentTimeMillis() - (view.getLastClickTime()) > 600) {
            view.setLastClickTime(System.currentTimeMillis())

            val imgList = ArrayList<String>()
            // Only items with itemType 3 that have a non-null localPath reach imgList.
            val images = activity.imageAdapter.data.filter { it.itemType == 3 }
            images.forEach {
                it.localPath?.let { imgPath -> imgList.add(imgPath) }
            }

            var video: String? = null
            // Only the first itemType 2 item is sent; video stays null when there is none.
            val videos = activity.imageAdapter.data.filter { it.itemType == 2 }
            if (videos.isNotEmpty()) {
                video = videos[0].localPath
            }

            // Comma-terminated id lists of the goods of type 1 and type 2
            val guideStr = activity.goodsAdapter.data.filter { it.type == 1 }
            // For article ids 5 and 9 this yields "5,9,"; with no matching goods it stays the
            // empty string.
            val guideIds = guideStr.fold("") { acc, bean ->
                "$acc${bean.article_id},"
            }?.toString() ?: ""

            val playStr = activity.goodsAdapter.data.filter { it.type == 2 }
            val playIds = playStr.fold("") { acc, bean ->
                "$acc${bean.article_id},"
            }?.toString() ?: ""

            var text = activity.findViewById<NoteContentEditText>(R.id.ev_blog_text).text.toString().trim()

            // Drop a leading "#..." tag up to the first space
            if (text.startsWith("#")) {
                // With no space the text is kept whole; otherwise the space itself is kept, so
                // "#tag hello" becomes " hello".
                val firstText = text.indexOf(" ")
                if (firstText >= 0) {
                    text = text.substring(firstText, text.length)
                }
            }

            activity.selectedGoodsTypes.clear()

            // Type 1 is always sent; 2, 3 and 4 follow the cv_guide, cv_hostel and cv_talent radio
            // buttons.
            activity.selectedGoodsTypes.add(1)
            val guideModuleSelected = activity.findViewById<RadioButton>(R.id.cv_guide).isChecked
            if (guideModuleSelected) {
                activity.selectedGoodsTypes.add(2)
            }

            val agencySelected = activity.findViewById<RadioButton>(R.id.cv_hostel).isChecked
            if (agencySelected) {
                activity.selectedGoodsTypes.add(3)
            }

            val talentSelected = activity.findViewById<RadioButton>(R.id.cv_talent).isChecked
            if (talentSelected) {
                activity.selectedGoodsTypes.add(4)
            }

            // When newType is 1, the title is set, the location, goods and radio sections are
            // hidden and type 5 is added before submitting.
            if (activity.newType == 1) {
                activity.findViewById<TitleBarView>(R.id.title_bar).setTitle("发布动态")
                activity.findViewById<RelativeLayout>(R.id.lay_location).visibility = View.GONE
                activity.findViewById<View>(R.id.lay_select_goods).visibility = View.GONE
                activity.findViewById<RadioGroup>(R.id.sb_rg).visibility = View.GONE
                activity.selectedGoodsTypes.add(5)
            }

            // If viewModel is null nothing is sent; a missing address or point turns longitude and
            // latitude into the string "null".
            activity.viewModel?.submit(
                activity.dynamicId,
                text,
                activity.publishType,
                imgList,
                video,
                activity.topicId,
                null,
                activity.searchAddress?.province,
                activity.searchAddress?.city,
                activity.searchAddress?.area,
                activity.searchAddress?.address,
                activity.searchAddress?.latLonPoint?.longitude.toString(),
                activity.searchAddress?.latLonPoint?.latitude.toString(),
                guideIds, playIds,
                activity.selectedGoodsTypes
            )

        }
    }
}
