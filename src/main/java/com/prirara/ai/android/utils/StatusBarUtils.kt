package com.prirara.ai.android.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

object StatusBarUtils {
    /**
     * Colours the status bar with `colorRes`. With `isTranslate` the content also draws behind the
     * bar; with `isDarkText` the bar's icons and text turn dark (for light colours).
     */
    fun setStatusColor(activity: Activity, isTranslate: Boolean, isDarkText: Boolean, @ColorRes colorRes: Int) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(activity, colorRes)
        var flags = View.SYSTEM_UI_FLAG_VISIBLE
        if (isTranslate) flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (isDarkText) flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = flags
    }

    /** A transparent status bar with the content laid out behind it, its icons left light. */
    fun transitionStatusBar(activity: Activity) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }
}
