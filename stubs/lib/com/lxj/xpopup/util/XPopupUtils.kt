// Stand-in for XPopup (not served here): saving an image to the album, and hiding the keyboard.
package com.lxj.xpopup.util

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.lxj.xpopup.interfaces.XPopupImageLoader
import java.io.File
import kotlin.concurrent.thread

object XPopupUtils {
    /**
     * On a worker thread: fetches [uri] through [loader], stores it in the Pictures album (MediaStore; the app's
     * own Pictures folder if that fails) and calls [callback] on that thread with the saved Uri, or null.
     */
    fun saveBmpToAlbumShare(context: Context, loader: XPopupImageLoader?, uri: Any?, callback: (Uri?) -> Unit) {
        thread { callback(save(context.applicationContext, loader, uri)) }
    }

    private fun save(context: Context, loader: XPopupImageLoader?, uri: Any?): Uri? {
        val file = try { loader?.getImageFile(context, uri ?: return null) } catch (e: Exception) { null } ?: return null
        val head = file.inputStream().use { ByteArray(12).also { b -> it.read(b) } }
        val ext = when {
            head[0] == 0x89.toByte() && head[1] == 'P'.code.toByte() -> "png"
            head[0] == 'G'.code.toByte() && head[1] == 'I'.code.toByte() -> "gif"
            head[8] == 'W'.code.toByte() && head[9] == 'E'.code.toByte() -> "webp"
            else -> "jpeg"
        }
        val name = "xpopup_" + System.currentTimeMillis() + "." + ext.replace("jpeg", "jpg")
        try {
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, name)
                put(MediaStore.Images.Media.MIME_TYPE, "image/$ext")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }
            val resolver = context.contentResolver
            val saved = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            if (saved != null) resolver.openOutputStream(saved)?.use { out -> file.inputStream().use { it.copyTo(out) }; return saved }
        } catch (e: Exception) { /* falls back to the app's own folder */ }
        return try {
            val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: File(context.filesDir, "Pictures")
            Uri.fromFile(file.copyTo(File(dir.apply { mkdirs() }, name), true))
        } catch (e: Exception) { null }
    }
}

object KeyboardUtils {
    fun hideSoftInput(view: View?) {
        view ?: return
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
