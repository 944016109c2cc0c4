package com.prirara.ai.android.utils

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

import java.io.File

/**
 * Looks up the MediaStore row of a file that the app saved to the shared folders, so that the row
 * can be deleted with the file. Null when the file is not indexed.
 */
object FileUriUtils {
    fun getImageContentUri(context: Context?, file: File): Uri? =
        findContentUri(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file)

    fun getAnimeVideoContentUri(context: Context?, file: File): Uri? =
        findContentUri(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file)

    @Suppress("DEPRECATION")
    private fun findContentUri(context: Context?, collection: Uri, file: File): Uri? {
        context ?: return null
        return try {
            context.contentResolver.query(
                collection, arrayOf(MediaStore.MediaColumns._ID),
                MediaStore.MediaColumns.DATA + "=?", arrayOf(file.absolutePath), null
            )?.use { cursor ->
                if (cursor.moveToFirst()) ContentUris.withAppendedId(collection, cursor.getLong(0)) else null
            }
        } catch (e: Exception) {
            null
        }
    }
}
