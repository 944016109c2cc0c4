package com.prirara.ai.android.helper

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Process

/**
 * The stack of live activities, oldest first. init() registers lifecycle callbacks, so every
 * activity is added when created and removed when destroyed; addActivity() of an activity already
 * on the stack changes nothing.
 */
class AppManager private constructor() {

    companion object {
        private val INSTANCE = AppManager()

        fun getInstance(): AppManager = INSTANCE

        fun init(app: Application) {
            app.registerActivityLifecycleCallbacks(INSTANCE.callbacks)
        }
    }

    private val activities = ArrayList<Activity>()

    private val callbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = addActivity(activity)
        override fun onActivityDestroyed(activity: Activity) {
            synchronized(activities) { activities.remove(activity) }
        }
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }

    fun addActivity(activity: Activity) {
        synchronized(activities) { if (activity !in activities) activities.add(activity) }
    }

    /** Takes the activity off the stack and finishes it unless it is already finishing. */
    fun finishActivity(activity: Activity) {
        synchronized(activities) { activities.remove(activity) }
        if (!activity.isFinishing) activity.finish()
    }

    /** Finishes every live activity of this class. */
    fun finishActivity(cls: Class<*>) = finishWhere { it.javaClass == cls }

    /** Finishes every live activity except those of this class. */
    fun finishOtherActivity(cls: Class<*>) = finishWhere { it.javaClass != cls }

    /** Finishes all activities, then ends the app's process. */
    fun exit() {
        finishWhere { true }
        Process.killProcess(Process.myPid())
    }

    private fun finishWhere(match: (Activity) -> Boolean) {
        val targets = synchronized(activities) { activities.filter(match) }
        targets.forEach { finishActivity(it) }
    }
}
