/*
 * Converts between dp and pixels and reads screen size in pixels. Overloads that take a Context
 * use its density and round by adding 0.5 before truncating. Overloads without one use
 * TypedValue.applyDimension with the system metrics and truncate.
 */
package com.prirara.ai.android.utils

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.TypedValue
import com.prirara.ai.android.app.App

object DpUtils {

    fun dp2px(context: Context, dpValue: Float): Int =
        (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()

    /**
     * A null Context gives a scale of 0, so every dpValue maps to 0.
     */
    fun dp2px(context: Context?, dpValue: Int): Int {
        val scale = context?.resources?.displayMetrics?.density ?: 0f
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * No +0.5 is added here: 3 dp at density 2.625 is 7.875, which truncates to 7, whereas
     * dp2px(context, 3) gives 8.
     */
    fun dp2px(dpValue: Float): Int {
        val scale = Resources.getSystem().displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, scale).toInt()
    }

    /** dp2px(Float) for a whole number of dp. */
    fun dp2px(dpValue: Int): Int = dp2px(dpValue.toFloat())

    fun px2dp(context: Context, pxValue: Float): Int =
        (pxValue / context.resources.displayMetrics.density + 0.5f).toInt()


    private var mMetrics: DisplayMetrics? = null

    /**
     * Caches the first non-null metrics from App.appContext; while that context is null, each call
     * returns null and tries again.
     */
    fun getDisplayMetrics(): DisplayMetrics? {
        return mMetrics ?: App.appContext?.resources?.displayMetrics?.also { mMetrics = it }
    }

    fun getScreenWidth(): Int = getDisplayMetrics()?.widthPixels ?: 0
    fun getScreenHeight(): Int = getDisplayMetrics()?.heightPixels ?: 0

    /** getScreenWidth() for the callers that read it as a property. */
    @get:JvmName("screenWidthValue")
    val screenWidth: Int
        get() = getScreenWidth()

}
