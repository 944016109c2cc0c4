/*
 * Opens activities with a right-side slide animation and can close the calling screen. Both
 * startIntent overloads end in the Bundle version, which attaches extras when given, starts the
 * target, applies pushFromRight and then finishes the caller if isFinish is set.
 */
package com.prirara.ai.android.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.prirara.ai.android.R

object ActivityUtils {
    /**
     * 标准准则
     * push_right_in  :安卓手机右边滑入
     * push_right_out :安卓手机右边滑出
     * @param activity
     */
    fun pushFromRight(activity: Activity) {
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out)
    }

    fun startIntent(context: Context, c: Class<*>?, isFinish: Boolean = false) {
        startIntent(context, null, c, isFinish)
    }

    fun startIntent(context: Context, bundle: Bundle?, c: Class<*>?, isFinish: Boolean) {
        try {
            val intent = Intent(context, c)
            if (bundle != null) intent.putExtras(bundle)
            context.startActivity(intent)
            // The context is cast to Activity only after startActivity, so a non-Activity context
            // still launches the target; the failed cast is then caught and printed, skipping the
            // animation and the finish.
            pushFromRight(context as Activity)
            if (isFinish) context.finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
