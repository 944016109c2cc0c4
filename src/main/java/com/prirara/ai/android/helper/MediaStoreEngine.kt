/*
 * Lazily creates one shared engine and uses it to scan the download folder for video files,
 * turning each file into an ImageSingModel and sorting the list newest first. The list is rebuilt
 * from disk on every call or property read, with nothing cached between calls.
 */
package com.prirara.ai.android.helper

import com.prirara.ai.android.cons.MY_UUID
import com.prirara.ai.android.cons.downloadPicVideoAnimePath
import com.prirara.ai.android.db.ImageSingModel
import java.io.File

class MediaStoreEngine private constructor() {

    companion object {
        private var mediaStoreEngine: MediaStoreEngine? = null
        val instance: MediaStoreEngine
            get() {
                if (mediaStoreEngine == null) {
                    synchronized(MediaStoreEngine::class.java) {
                        // Checked again inside the lock so that two threads racing past the first
                        // check still create a single engine.
                        if (mediaStoreEngine == null) {
                            mediaStoreEngine = MediaStoreEngine()
                        }
                    }
                }
                return mediaStoreEngine!!
            }

        /** The same engine as `instance`, for the callers that ask for it by method. */
        @JvmName("instanceOrNull")
        fun getInstance(): MediaStoreEngine? = instance
    }

    /** getDownloadImageSingVideos() for the callers that read it as a property. */
    @get:JvmName("downloadImageSingVideosList")
    val downloadImageSingVideos: List<ImageSingModel>
        get() = getDownloadImageSingVideos()

    fun getDownloadImageSingVideos(): List<ImageSingModel> {
        val downloadDir = downloadPicVideoAnimePath
        val list = ArrayList<ImageSingModel>()
        // listFiles returns null when the folder is missing or unreadable, which yields an empty
        // list; subfolders are skipped, not searched.
        val files = File(downloadDir).listFiles()
        if (files != null) {
            for (file in files) {
                if (file.isFile) {
                    val fileName = file.name.lowercase()
                    if (fileName.endsWith(".mp4") || fileName.endsWith(".avi") ||
                        fileName.endsWith(".mkv") || fileName.endsWith(".flv") || fileName.endsWith(".mov")) {
                        val sModel = ImageSingModel()
                        sModel.url = file.absolutePath
                        sModel.path = file.absolutePath
                        sModel.uuid = MY_UUID
                        sModel.date = file.lastModified()
                        // This gives a random id in [10000000, 100000000): for example,
                        // Math.random() of 0.5 gives (4.5 + 1) * 10000000 = 55000000. The id
                        // differs on every scan of the same file.
                        sModel.id = ((Math.random() * 9 + 1) * 10000000).toLong()
                        list.add(sModel)
                    }
                }
            }
        }
        if (list.size > 0) {
            if (list.size > 1) {
                // Sorts by lastModified, newest first; lists of zero or one item skip the sort.
                list.sortByDescending { it.date }
            }
        }
        return list
    }

}
