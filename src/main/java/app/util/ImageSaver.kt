/*
 * Writes bitmaps to the photo gallery or to app storage and manages app-specific folders.
 * saveImageToGallery branches on the Android version: from Q it hands off to
 * saveBitmapToMediaStore, which inserts a MediaStore row and streams a JPEG into it, while older
 * versions write a PNG file under DCIM/Camera, register it with insertImage and broadcast a media
 * scan. Both gallery paths do their file work on Dispatchers.IO and show a toast only after a
 * successful write; failures produce no toast.
 */
package app.util

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import com.zenbevio.commonlib.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 图片保存
 */
object ImageSaver {
    /**
     * 获取本地存储文件夹
     */
    private fun getStorageDir(context: Context): File? {
        // Falls back to the internal filesDir when external storage is not mounted.
        return if (isExternalStorageMounted()) {
            context.getExternalFilesDir(null)
        } else context.filesDir
    }

    /**
     * 获取存储卡的挂载状态
     */
    private fun isExternalStorageMounted(): Boolean {
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }



    fun deleteFile(path: String?) {
        // Null or empty paths and directories are ignored, and the result of delete is not
        // checked.
        if (TextUtils.isEmpty(path)) {
            return
        }
        val file = File(path)
        if (file.exists() && !file.isDirectory) {
            file.delete()
        }
    }


    /**
     * 获取
     * Android/data/包名/files
     */
    fun getAppFilesDir(context: Context): File? {
        // 优先使用外部存储中的应用目录
        val file = context.getExternalFilesDir("")
        // getExternalFilesDir can return null, so the internal directory is the fallback.
        return if (file != null && file.exists()) {
            file
        } else {
            // 使用app的私有文件目录
            context.filesDir
        }
    }


    fun getVideoDir(): String {
        val app = AppUtils.getApp()
        val file: File? = getAppFilesDir(app)
        val path = File(file, "/video")
        // mkdir creates only this one level, and the path is returned even if creation failed.
        if (!path.exists()) {
            path.mkdir()
        }
        return path.absolutePath.toString()
    }

    /**
     * 保存图片至相册
     */
    suspend fun saveImageToGallery(bmp: Bitmap?, context: Context, fileName: String) {
        if (bmp == null) return
        val sdCard: String = Environment.getExternalStorageDirectory().toString()
        val dirName =
            sdCard + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator
        // 判断版本是否在Android 10以上，以上则调用新的保存方法
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Returning here keeps the older PNG path below from running on Q and above.
            saveBitmapToMediaStore(fileName, context, bmp)
            return
        }
        // 新建文件
        val file = withContext(Dispatchers.IO) {
            // file is set before the stream opens, and is reset to null when the write fails.
            var file: File? = null
            var fos: FileOutputStream? = null
            try {
                file = File(dirName, fileName)
                // Opening the stream overwrites any existing file with that name; an exception
                // anywhere in this block sets file to null, so nothing below runs.
                fos = FileOutputStream(file.toString())
                //默认png格式
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)
                fos.flush()
                fos.close()
            } catch (e: Exception) {
                e.stackTrace
                file = null
            } finally {
                // Closes the stream when an exception skipped the close above.
                try {
                    fos?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            file
        }
        // 其次把文件插入到系统图片库
        if (file != null) {
            // This code runs on the caller's dispatcher, not on IO.
            MediaStore.Images.Media.insertImage(
                context.contentResolver,
                bmp, file.toString(), null
            )
            // 最后通知图片库更新
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data = Uri.fromFile(file)
            context.sendBroadcast(intent)
            ToastUtils.show(
                context.resources.getString(R.string.save_successfully),
                1
            )
        }
    }


    suspend fun saveBitmapToMediaStore(fileName: String, context: Context, bitmap: Bitmap) {

        // All the work runs on IO; only the success toast switches to Main.
        withContext(Dispatchers.IO) {
            try {
                // 设置保存参数到ContentValues中
                val contentValues = ContentValues()
                // 设置文件名
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                // 兼容Android Q和以下版本
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // android Q中不再使用DATA字段，而用RELATIVE_PATH代替
                    // RELATIVE_PATH是相对路径不是绝对路径:DCIM/ 是系统文件夹
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/")
                } else {
                    // saveImageToGallery reaches this method only on Q and above, so this DATA
                    // branch serves other callers.
                    val imagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    contentValues.put(MediaStore.MediaColumns.DATA, imagePath.getPath())
                }
                // 设置文件类型
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/JPEG")
                // 执行insert操作，向系统文件夹中添加文件
                // EXTERNAL_CONTENT_URI代表外部存储器
                val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                // A null uri or a null stream ends the save with no toast.
                if (uri != null) {
                    // 若生成了uri，则表示该文件添加成功
                    // 使用流将内容写入该uri中即可
                    val outputStream = context.contentResolver.openOutputStream(uri)
                    if (outputStream != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)

                        outputStream.flush()
                        outputStream.close()
                        // Reached only when insert returned a uri and a stream was opened.
                        withContext(Dispatchers.Main) { ToastUtils.show(context.resources.getString(R.string.save_successfully), 1) }
                    }
                }
            } catch (e: java.lang.Exception) {
                // 保存失败时不做处理
            }
        }
    }



    /**
     * bitmap以jpg格式保存到本地存储文件夹，返回文件路径，失败时返回空字符串
     */
    fun saveBitmapToFile(bitmap: Bitmap?, context: Context, fileName: String): String {
        if (bitmap == null) return ""
        val fileDir = File(getStorageDir(context), "")
        if (!fileDir.exists()) {
            fileDir.mkdir()
        }
        // For example fileName "avatar" becomes avatar.jpg in the storage folder, replacing any
        // existing file.
        val file = File(fileDir, "$fileName.jpg")
        // Returns the absolute path on success and an empty string on an IOException, the same
        // result as a null bitmap.
        return try {
            val fos = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            fos.close()
            file.absolutePath
        } catch (e: IOException) {
            e.printStackTrace()
            ""
        }
    }
}
