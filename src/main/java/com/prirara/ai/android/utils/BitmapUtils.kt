/*
 * Shares images and videos through the system chooser and saves bitmaps, image files and videos
 * into the device gallery. Sharing builds an ACTION_SEND intent around a uri the receiver can
 * read, and if starting it throws, it retries with a share intent built by IntentUtils. Saving
 * splits by API level. Before Android Q it needs WRITE_EXTERNAL_STORAGE, works on plain files and
 * asks the media scanner to index them. From Q on it inserts a pending MediaStore row under
 * DCIM/<dir>, streams the bytes in and then clears the pending flag, deleting the row if writing
 * fails. BridgeUtils supplies the permission check, the scan and the uri-to-file conversion.
 */
package com.prirara.ai.android.utils

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log

import androidx.core.content.FileProvider

import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.Utils
import com.prirara.ai.android.R

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * Log tag for the missing-permission error in save2Album.
 */
private const val TAG = "ImageUtils"

object BitmapUtils {
    fun shareImage(context: Context, path: String?) {
        try {
            val shareIntent = Intent()
            var uri: Uri? = null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(
                    context,
                    context.packageName + ".provider",
                    File(path.toString())
                )
            } else {
                uri = Uri.fromFile(File(path.toString()))
            }
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.type = "image/*"
            // The grant flags let whichever app is picked in the chooser open the content uri
            // without holding storage permission itself.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share)))

        } catch (e: Exception) {
            // The fallback runs outside any try, so an exception here reaches the caller.
            context.startActivity(
                Intent.createChooser(
                    IntentUtils.getShareImageIntent(path.toString()),
                    context.getString(R.string.share)
                )
            )
        }
    }

    /**
     * The uri is sent as given, so it must already be one the receiving app can open; the fallback
     * reuses the same uri.
     */
    fun shareImage(context: Context, uri: Uri?) {
        try {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.type = "image/*"
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share)))
        } catch (e: Exception) {

            context.startActivity(
                Intent.createChooser(
                    IntentUtils.getShareImageIntent(uri),
                    context.getString(R.string.share)
                )
            )

        }
    }

    fun shareVideo(context: Context, uri: Uri?) {
        try {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.type = "video/*"
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share)))
        } catch (e: Exception) {
            context.startActivity(
                Intent.createChooser(
                    IntentUtils.getShareImageIntent(uri),
                    context.getString(R.string.share)
                )
            )
        }
    }

    /**
     * Save the image to the album.(support Android Q)
     *
     * @param src         The image.
     * @param format      The format of the image.
     * @param fileName    The name of file.
     */
    fun save2Album(
        src: Bitmap,
        format: Bitmap.CompressFormat,
        fileName: String?
    ): File? {
        // Shorthand for the full overload with an empty directory, which falls back to the package
        // name, quality 100, and the source bitmap kept.
        return save2Album(
            src,
            "",
            fileName,
            format,
            100,
            false
        )
    }

    /**
     * Save the image to the album.(support Android Q)
     *
     * @param src         The image.
     * @param dirName     The name of directory.
     * @param fileName    The name of file.
     * @param format      The format of the image.
     * @param quality     Hint to the compressor, 0-100. 0 meaning compress for
     * small size, 100 meaning compress for max quality. Some
     * formats, like PNG which is lossless, will ignore the
     * quality setting
     * @param recycle     True to recycle the source of bitmap, false otherwise.
     */
    fun save2Album(
        src: Bitmap,
        dirName: String?,
        fileName: String?,
        format: Bitmap.CompressFormat,
        quality: Int,
        recycle: Boolean
    ): File? {

        // A null or empty dirName becomes the app's package name, so images land in
        // DCIM/<packageName>.
        val dirName1 = if (TextUtils.isEmpty(dirName)) Utils.getApp().packageName else dirName.toString()
        val suffix = if (Bitmap.CompressFormat.JPEG == format) "JPEG" else format.name

        var outFile: File? = null
        // Pre-Q path. Without the write permission it logs and returns null, writing nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (!BridgeUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Log.e(TAG, "save to album need storage permission")
                return null
            }
            val dcim =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            // For example, dirName "" and fileName "a.jpg" give DCIM/<packageName>/a.jpg. If
            // ImageUtils.save reports failure, the method returns null and no scan is requested.
            val file = File(dcim, "$dirName1/$fileName")
            if (!ImageUtils.save(src, file, format, quality, recycle)) return null
            BridgeUtils.notifySystemToScan(file )
            outFile = file
        } else {
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/*")
            var imageUri: Uri? = null
            // Uses the external images collection when shared storage is mounted and the internal
            // one otherwise.
            imageUri = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            } else {
                MediaStore.Images.Media.INTERNAL_CONTENT_URI
            }
            values.put(
                MediaStore.Images.Media.RELATIVE_PATH,
                Environment.DIRECTORY_DCIM + "/" + dirName1
            )
            // Marks the row pending so the gallery and other apps do not see it while bytes are
            // still being written.
            values.put(MediaStore.Video.Media.IS_PENDING, 1)
            val uri =
                Utils.getApp().contentResolver.insert(imageUri, values) ?: return null
            var os: OutputStream? = null
            try {
                os = Utils.getApp().contentResolver.openOutputStream(uri)
                // A null stream and a failed compress are both turned into an exception, so they
                // share the cleanup in the catch.
                if (os == null || !src.compress(format, quality, os)) {
                    throw IOException("image could not be written")
                }
                values.clear()
                // Clearing the pending flag after a successful write is what makes the image
                // visible. The returned File comes from converting the content uri and can be null
                // if no path can be resolved.
                values.put(MediaStore.Video.Media.IS_PENDING, 0)
                Utils.getApp().contentResolver.update(uri, values, null, null)
                outFile = BridgeUtils.uri2File(uri)
            } catch (e: Exception) {
                // Removes the half-created row so no empty entry is left in the gallery. outFile
                // stays null, so the method returns null.
                Utils.getApp().contentResolver.delete(uri, null, null)
                e.printStackTrace()
            } finally {
                // The stream is closed on both success and failure; a close error is only printed.
                try {
                    os?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

        }
        return outFile
    }

    fun saveFile2Album(
        destFile: File,
        dirName: String?,
        fileName: String?
    ): File? {
        // The File parameter is shadowed by a nullable var so that on Q and later it can be
        // replaced by the gallery file resolved from the new uri.
        var destFile: File? = destFile
        var dirName = dirName
        dirName = if (TextUtils.isEmpty(dirName)) {
            Utils.getApp().packageName
        } else {
            dirName.toString()
        }

        // From Q on the source file's bytes are copied into a new MediaStore entry named fileName,
        // following the same pending-flag steps as save2Album.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/*")
            var imageUri: Uri? = null
            imageUri = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            } else {
                MediaStore.Images.Media.INTERNAL_CONTENT_URI
            }
            values.put(
                MediaStore.Images.Media.RELATIVE_PATH,
                Environment.DIRECTORY_DCIM + "/" + dirName
            )
            values.put(MediaStore.Video.Media.IS_PENDING, 1)
            val uri =
                Utils.getApp().contentResolver.insert(imageUri, values) ?: return null
            var os: OutputStream? = null
            try {
                os = Utils.getApp().contentResolver.openOutputStream(uri)
                // A missing source makes FileInputStream throw FileNotFoundException. That and a
                // failed copy both go to the catch, which deletes the row.
                if (!writeFileFromIS(os, FileInputStream(destFile))) {
                    throw IOException("file could not be copied")
                }
                values.clear()
                values.put(MediaStore.Video.Media.IS_PENDING, 0)
                Utils.getApp().contentResolver.update(uri, values, null, null)
                destFile = BridgeUtils.uri2File(uri)
            } catch (e: Exception) {
                // After the row is deleted this returns null, and the finally block still closes
                // the stream.
                Utils.getApp().contentResolver.delete(uri, null, null)
                return null
            } finally {
                try {
                    os?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        } else {
            // Before Q nothing is copied. Once the permission check passes, the given file is only
            // scanned where it lies and is returned unchanged, so fileName and dirName have no
            // effect.
            if (!BridgeUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Log.e("ImageUtils", "save to album need storage permission")
                return null
            }
            BridgeUtils.notifySystemToScan(destFile)
        }
        return destFile
    }

    /******************** 文件流处理  */

    /**
     * 将输入流写入输出流
     *
     * @param os          输出流
     * @param inputStream 输入流
     * @return `true`: 写入成功<br></br>`false`: 写入失败
     */
    private fun writeFileFromIS(os: OutputStream?, inputStream: InputStream): Boolean {

        var os1: BufferedOutputStream? = null
        return try {
            os1 = BufferedOutputStream(os)
            val data = ByteArray(8192)
            var len: Int
            // read may fill less than the buffer, so only len bytes are written each pass. For
            // example, a 20,000-byte source is written as 8192, 8192 and 3616 bytes, and the loop
            // ends when read returns -1.
            while (inputStream.read(data, 0, 8192).also { len = it } != -1) {
                os1.write(data, 0, len)
            }
            true
        } catch (e: IOException) {
            e.printStackTrace()
            false
        } finally {
            // Both streams are closed in every case. Closing the buffered wrapper also flushes it
            // and closes the caller's output stream.
            try {
                inputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                os1?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * saveFile2Album into the app's own album folder, named MagicAI_<time> with the source's
     * extension (png when it has none).
     */
    fun saveFile2Album(destFile: File, context: Context): File? =
        saveFile2Album(
            destFile, context.packageName,
            "MagicAI_" + System.currentTimeMillis() + "." + destFile.extension.ifEmpty { "png" }
        )

    /**
     * Copies the picture at `path` into the gallery as MagicAI_<time>.png and hands the gallery
     * file (null when the copy failed) to `onSaved`. Blocks, so it runs off the main thread.
     */
    fun saveImageToGallery(context: Context, path: String, onSaved: (File?) -> Unit) {
        val source = File(path)
        // A missing path or a directory gives null without touching MediaStore. The name always
        // ends in .png, whatever the source format is.
        val saved = if (source.isFile) {
            saveFile2Album(source, context.packageName, "MagicAI_" + System.currentTimeMillis() + ".png")
        } else null
        // The callback runs on the calling thread once the save has finished or been skipped.
        onSaved(saved)
    }

    /**
     * Registers an existing video file in the external video collection by its path, without
     * copying any bytes, and then broadcasts a media scan for the new uri. Any exception is
     * swallowed with no log.
     */
    fun saveVideo(context: Context, file: File) {

        try {
            //使用媒体库保存视频
            val resolver =
                context.contentResolver

            //设置媒体库的插入数据
            val values =
                getVideoContentValues(
                    file,
                    System.currentTimeMillis()
                )
            //获取到的uri
            val insertUri =

                resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)

            //共享刷新相册
            context.sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    insertUri
                )
            )

        } catch (e: Exception) {
        }

    }

    /**
     * 视频资源写入contentValues
     */
    private fun getVideoContentValues(
        videoFile: File,
        time: Long
    ): ContentValues {
        val values =
            ContentValues()
        // Title and display name are both the file name, so "clip.mp4" shows up as "clip.mp4".
        values.put(
            MediaStore.Video.Media.TITLE,
            videoFile.getName()
        )
        values.put(
            MediaStore.Video.Media.DISPLAY_NAME,
            videoFile.name
        )

        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
        // DATE_TAKEN is stored in milliseconds while the added and modified dates are in seconds,
        // so a time of 5000 ms gives 5000 and 5.
        values.put(MediaStore.Video.Media.DATE_TAKEN, time)
        values.put(MediaStore.Video.Media.DATE_MODIFIED, time / 1000)
        values.put(MediaStore.Video.Media.DATE_ADDED, time / 1000)
        // The absolute path in DATA is what links the new row to the file already on disk.
        values.put(MediaStore.Video.Media.DATA, videoFile.absolutePath)
        values.put(MediaStore.Video.Media.SIZE, videoFile.length())
        return values
    }

}
