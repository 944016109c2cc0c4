// Stand-in for Pump (not served here): callbacks of one download, called on the main thread while the owner is not destroyed.
package com.huxq17.download.core

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

abstract class DownloadListener(private val owner: LifecycleOwner? = null) {
    internal val isAlive get() = owner?.lifecycle?.currentState != Lifecycle.State.DESTROYED

    /** [progress] in percent, called when it changes. */
    open fun onProgress(progress: Int) {}
    open fun onSuccess() {}
    open fun onFailed() {}
}
