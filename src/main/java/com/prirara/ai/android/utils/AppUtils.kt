package com.prirara.ai.android.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build

import com.prirara.ai.android.R

/** Invite link behind every Discord button. */
const val DISCORD_URL = "https://discord.example/invite/magicai"

/** Address that the settings' feedback item writes to. */
const val SUPPORT_EMAIL = "support@help.example"

/**
 * Version checks and the intents that leave the app: browser, store, mail and share.
 */
object AppUtils {

    fun isAbove29(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    fun isAbove30(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

    fun isAbove33(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

    /** Same check as isAbove33(), for the callers that read it as a property. */
    @get:JvmName("isAbove33Value")
    val isAbove33: Boolean
        get() = isAbove33()

    fun isAbove34(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE

    /** An empty string when the package can't be read. */
    fun getAppVersionName(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }

    /** Screen size in pixels as "width*height", e.g. "1080*2400". */
    fun getScreenResolution(context: Context): String {
        val metrics = context.resources.displayMetrics
        return "${metrics.widthPixels}*${metrics.heightPixels}"
    }

    /** Opens the link in whatever app handles it; nothing happens when no app can. */
    fun openBrowser(context: Context, url: String) {
        startSafely(context, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    fun go2Discord(context: Context) = openBrowser(context, DISCORD_URL)

    /** The store page of this app: the market app first, the web page when no store is installed. */
    fun go2market(context: Context) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}"))
        if (!startSafely(context, intent)) {
            openBrowser(context, "https://play.google.com/store/apps/details?id=${context.packageName}")
        }
    }

    /** Shares the store link of the given package as plain text through the system chooser. */
    fun doShareMyApp(context: Context, packageName: String) {
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=$packageName")
        startSafely(context, Intent.createChooser(intent, context.getString(R.string.share)))
    }

    /** A mail to SUPPORT_EMAIL that names the app version and the device. */
    fun sendEmail(context: Context) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$SUPPORT_EMAIL"))
            .putExtra(Intent.EXTRA_SUBJECT, "Feedback ${getAppVersionName(context)}")
            .putExtra(Intent.EXTRA_TEXT, "\n\n${Build.MANUFACTURER} ${Build.MODEL}, Android ${Build.VERSION.RELEASE}")
        startSafely(context, intent)
    }

    private fun startSafely(context: Context, intent: Intent): Boolean = try {
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        true
    } catch (e: ActivityNotFoundException) {
        false
    }
}
