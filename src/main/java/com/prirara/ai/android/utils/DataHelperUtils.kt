/*
 * Keeps one shared instance that passes objects between screens by string key, holding only weak
 * references so stored objects can still be collected. setData wraps the value and getData unwraps
 * it. getData returns null once the object is collected or if the key was never set.
 */
package com.prirara.ai.android.utils

import java.lang.ref.WeakReference
import java.util.HashMap

class DataHelperUtils {
    companion object {
        @Volatile
        private var sInstance: DataHelperUtils? = null

        /**
         * Double-checked locking: the volatile field is read without the lock and checked again
         * inside it, so at most one instance is created.
         */
        fun getInstance(): DataHelperUtils? {
            if (sInstance == null) {
                synchronized(DataHelperUtils::class.java) {
                    if (sInstance == null) {
                        sInstance = DataHelperUtils()
                    }
                }
            }
            return sInstance
        }

        /** getInstance() for the callers that read it as a property. */
        @get:JvmName("instanceValue")
        val instance: DataHelperUtils?
            get() = getInstance()
    }


    private val dataMap = HashMap<String?, Any>()

    /**
     * 设置需要传值的key和bean对象，有效内存防止内存泄漏
     */
    fun setData(key: String?, o: Any) {
        val weakReference = WeakReference(o)
        // Setting an existing key replaces the old reference. A null key is allowed because
        // HashMap accepts it.
        dataMap[key] = weakReference
    }

    /**
     * 获取参数bean
     */
    fun getData(key: String?): Any? {
        // A missing key yields null, and so does a referent that has already been collected.
        val weakReference = dataMap[key] as WeakReference<*>?
        return weakReference?.get()
    }
}
