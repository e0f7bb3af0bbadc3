/*
 * Supplies a pager with three pages. The first two are full-size, center-cropped images of the
 * same drawable. The last one is inflated from a layout, and its start button gets a
 * LastPageClickListener bound to the container. Each view is both added to the container and
 * returned as the page key, so isViewFromObject compares them directly and destroyItem casts the
 * key back to a View.
 */
package com.zenbevio.didong.adaper

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.zenbevio.didong.R

class GuideAdapter : PagerAdapter() {
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getCount(): Int {
        // The count is fixed at three, so position 2 below is always the last page.
        return 3
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var view: View? = null
        if (position == 2) {
            // The layout is inflated without a parent, so layout attributes on its root element
            // are not applied.
            view = LayoutInflater.from(container.context).inflate(R.layout.item_guide_last_page, null)
            view.findViewById<Button>(R.id.bt_start)
                .setOnClickListener(LastPageClickListener(container))
        } else {
            view = ImageView(container.context)
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            view.scaleType = ImageView.ScaleType.CENTER_CROP
            view.setImageResource(R.drawable.launch2)
        }

        container.addView(view)
        return view!!
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
