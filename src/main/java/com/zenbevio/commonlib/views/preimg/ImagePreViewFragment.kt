package com.zenbevio.commonlib.views.preimg

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide

/**
 * 预览中的一张图片：整屏居中显示，点击返回。
 */
class ImagePreViewFragment : Fragment() {

    /** The image view; the shared-element transition maps it by the image path. */
    var displayView: ImageView? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val path = arguments?.getString("data")
        return ImageView(requireContext()).apply {
            displayView = this
            scaleType = ImageView.ScaleType.FIT_CENTER
            transitionName = path
            setOnClickListener { activity?.onBackPressed() }
            Glide.with(this@ImagePreViewFragment).load(path).into(this)
        }
    }

    companion object {
        fun newInstance(path: String): ImagePreViewFragment = ImagePreViewFragment().apply {
            arguments = Bundle().apply { putString("data", path) }
        }
    }
}
