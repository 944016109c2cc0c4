package com.prirara.ai.android

import android.Manifest
import android.content.pm.PackageManager
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowContextImpl

/**
 * The host: a device grants the manifest's normal (install-time) permissions, such as INTERNET, when the app is
 * installed; Robolectric grants none by itself (RevenueCat refuses to start without INTERNET). Registered in
 * robolectric.properties.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
class InstallTimePermissions : ShadowContextImpl() {

    @Implementation
    override fun checkCallingOrSelfPermission(permission: String): Int =
        if (permission in NORMAL) PackageManager.PERMISSION_GRANTED else super.checkCallingOrSelfPermission(permission)

    @Implementation
    override fun checkPermission(permission: String, pid: Int, uid: Int): Int =
        if (permission in NORMAL) PackageManager.PERMISSION_GRANTED else super.checkPermission(permission, pid, uid)

    private companion object {
        val NORMAL = setOf(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
    }
}
