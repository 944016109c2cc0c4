/*
 * Forwards media scanning, uri-to-file conversion and permission checks to the matching utilcode
 * helpers, so other utilities call these three through one object.
 */
package com.prirara.ai.android.utils

import android.net.Uri

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.UriUtils

import java.io.File

object BridgeUtils {
    fun notifySystemToScan(file: File?) {
        FileUtils.notifySystemToScan(file)
    }

    fun uri2File(uri: Uri?): File? {
        return UriUtils.uri2File(uri)
    }

    fun isGranted(vararg permissions: String): Boolean {
        return PermissionUtils.isGranted(*permissions)
    }
}
