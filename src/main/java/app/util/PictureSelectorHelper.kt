/*
 * Builds PictureSelector configurations for choosing images, videos or both from an activity or
 * fragment. Each open method creates a model for the media type, applies the shared style, adds
 * type-specific settings and returns the model so the caller can keep chaining and launch it.
 * getResults reads the chosen media from the returned Intent, and openExternalPreview opens a
 * preview right away.
 */
package app.util

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import androidx.fragment.app.Fragment
import com.zenbevio.commonlib.R
import com.luck.picture.lib.PictureSelectionModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

object PictureSelectorHelper {
    /**
     * Returns the object itself, so Java code can reach it through an instance getter.
     */
    val instance: PictureSelectorHelper
        get() = this


    // 通用配置提取（抽象重复参数）
    private fun applyCommonStyle(model: PictureSelectionModel): PictureSelectionModel {
        // Callers run this inside apply and discard its return value, so these settings take
        // effect only through the model being changed by each call. Among them are a four-column
        // grid, a camera entry, compression with a minimum size of 100 and a 1:1 aspect ratio.
        return model.theme(R.style.picture_select_style)
            .imageEngine(GlideEngine.createGlideEngine())
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .imageSpanCount(4)
            .isPreviewImage(true)
            .isCamera(true)
            .isZoomAnim(true)
            .isCompress(true)
            .isPreviewEggs(true)
            .minimumCompressSize(100)
            .synOrAsy(true)
            .isDragFrame(false)
            .showCropGrid(false)
            .rotateEnabled(false)
            .isAndroidQTransform(true)
            .withAspectRatio(1, 1)
    }

    /**
     * Pass the Intent received with the picker's result; it returns the list of selected media.
     */
    fun getResults(data: Intent?): MutableList<LocalMedia> = PictureSelector.obtainMultipleResult(data)

    fun openGalleryAll(activity: Activity?): PictureSelectionModel {
        return PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofAll())
            .apply { applyCommonStyle(this) }
            .apply {
                // On Android 10 and above the image format is set to PNG; older versions keep the
                // library default.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    imageFormat("image/png")
                }
            }

    }

    fun openGalleryImage(activity: Activity?): PictureSelectionModel {
        return PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofImage())
            .apply { applyCommonStyle(this) }
            .apply {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    imageFormat("image/png")
                }
            }
    }

    /**
     * Same setup as openGalleryImage, but created from a fragment instead of an activity.
     */
    fun openGalleryImageFragment(fragment: Fragment?): PictureSelectionModel {
        return PictureSelector.create(fragment)
            .openGallery(PictureMimeType.ofImage())
            .apply { applyCommonStyle(this) }
            .apply {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    imageFormat("image/png")
                }
            }
    }

    /**
     * Video pickers load media in pages of 10.
     */
    fun openVideoGallery(activity: Activity?): PictureSelectionModel {
        // Unlike the image pickers, no PNG format is set here.
        return PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofVideo())
            .apply { applyCommonStyle(this) }
            .isPageStrategy(true, 10)
    }

    fun openVideoGalleryFragment(fragment: Fragment?): PictureSelectionModel {
        return PictureSelector.create(fragment)
            .openGallery(PictureMimeType.ofVideo())
            .apply { applyCommonStyle(this) }
            .isPageStrategy(true, 10)
    }

    /**
     * position is the index in files to show first. This builder sets its own theme, engine and
     * orientation, applies none of the shared style and turns off downloading.
     */
    fun openExternalPreview(activity: Activity?, position: Int, files: MutableList<LocalMedia>) {
        PictureSelector.create(activity)
            .themeStyle(R.style.picture_select_style)
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .isNotPreviewDownload(true)
            .imageEngine(GlideEngine.createGlideEngine())
            .openExternalPreview(position, files)
    }
}
