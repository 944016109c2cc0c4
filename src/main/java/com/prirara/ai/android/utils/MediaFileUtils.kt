package com.prirara.ai.android.utils

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

import com.prirara.ai.android.db.ImageDanceModel
import com.prirara.ai.android.db.ImageSingModel
import com.prirara.ai.android.db.ImageSingTaskFinishModel
import com.prirara.ai.android.db.Img2AnimeModel
import com.prirara.ai.android.db.Video2AnimeModel

import java.io.File

/**
 * Deletes saved pictures and videos below API 30, where the app may still remove shared files by
 * path: the file goes first, then its MediaStore row. onSuccess gets true when either is gone;
 * onFail gets the reason when neither could be removed. Both run on the calling thread.
 */
object MediaFileUtils {

    /** True when the file existed and was deleted; a blank path or a missing file gives false. */
    fun deleteFile(path: String?): Boolean {
        if (path.isNullOrBlank()) return false
        val file = File(path)
        return file.isFile && file.delete()
    }

    fun deleteSingleImage(context: Context?, item: Img2AnimeModel, onSuccess: (Boolean) -> Unit, onFail: (Throwable) -> Unit) =
        delete(context, item.path, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, onSuccess, onFail)

    fun deleteSingleVideo(context: Context?, item: Video2AnimeModel, onSuccess: (Boolean) -> Unit, onFail: (Throwable) -> Unit) =
        delete(context, item.path, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, onSuccess, onFail)

    fun deleteSingleImageDanceVideo(context: Context?, item: ImageDanceModel, onSuccess: (Boolean) -> Unit, onFail: (Throwable) -> Unit) =
        delete(context, item.path, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, onSuccess, onFail)

    fun deleteSingleImageSingVideo(context: Context?, item: ImageSingModel, onSuccess: (Boolean) -> Unit, onFail: (Throwable) -> Unit) =
        delete(context, item.path, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, onSuccess, onFail)

    fun deleteSingleImageSingTaskFinishVideo(
        context: Context?, item: ImageSingTaskFinishModel, onSuccess: (Boolean) -> Unit, onFail: (Throwable) -> Unit
    ) = delete(context, item.path, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, onSuccess, onFail)

    @Suppress("DEPRECATION")
    private fun delete(
        context: Context?, path: String?, collection: Uri, onSuccess: (Boolean) -> Unit, onFail: (Throwable) -> Unit
    ) {
        try {
            val fileDeleted = deleteFile(path)
            val rows = context?.contentResolver?.delete(collection, MediaStore.MediaColumns.DATA + "=?", arrayOf(path)) ?: 0
            if (fileDeleted || rows > 0) onSuccess(true)
            else onFail(IllegalStateException("nothing to delete at $path"))
        } catch (e: Exception) {
            onFail(e)
        }
    }
}
