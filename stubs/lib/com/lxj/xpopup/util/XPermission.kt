// Stand-in for XPopup (not served here): runtime permission requests by permission group.
package com.lxj.xpopup.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.lxj.xpopup.core.BasePopupView

/**
 * Asks for the permissions of the given groups ("STORAGE") that the manifest declares and that the running
 * Android version still grants: writing from Android 10 on and reading from 13 on go through MediaStore
 * without them. The callback hears granted when nothing is left to ask for.
 */
class XPermission private constructor(private val context: Context, groups: Array<out String>) {
    interface SimpleCallback {
        fun onGranted()
        fun onDenied()
    }

    private var callback: SimpleCallback? = null
    private val permissions: List<String>

    init {
        val declared = try {
            context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions?.toSet()
        } catch (e: Exception) { null } ?: emptySet()
        permissions = groups.flatMap { GROUPS[it] ?: listOf(it) }.distinct().filter { it in declared && stillGranted(it) }
    }

    fun callback(callback: SimpleCallback?) = apply { this.callback = callback }

    fun request() {
        val missing = permissions.filter { ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) { callback?.onGranted(); return }
        val activity = BasePopupView.findActivity(context) as? ComponentActivity ?: run { callback?.onDenied(); return }
        var launcher: ActivityResultLauncher<Array<String>>? = null
        launcher = activity.activityResultRegistry.register("xpermission#" + seq++, ActivityResultContracts.RequestMultiplePermissions()) { result ->
            launcher?.unregister()
            if (result.isNotEmpty() && result.values.all { it }) callback?.onGranted() else callback?.onDenied()
        }
        launcher.launch(missing.toTypedArray())
    }

    private fun stillGranted(p: String) = when (p) {
        Manifest.permission.WRITE_EXTERNAL_STORAGE -> Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
        Manifest.permission.READ_EXTERNAL_STORAGE -> Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
        else -> true
    }

    companion object {
        private val GROUPS = mapOf("STORAGE" to listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        private var seq = 0

        @JvmStatic
        fun create(context: Context, vararg permissions: String) = XPermission(context, permissions)
    }
}
