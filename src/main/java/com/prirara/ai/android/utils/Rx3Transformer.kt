package com.prirara.ai.android.utils

import android.os.Handler
import android.os.Looper

import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers

object Rx3Transformer {
    /** Runs its tasks on the main looper (RxAndroid is not on the class path). */
    private val mainThread: Scheduler by lazy {
        val handler = Handler(Looper.getMainLooper())
        Schedulers.from { handler.post(it) }
    }

    /** Subscribes on the IO scheduler and delivers on the main thread. */
    fun <T : Any> observable2Main(): ObservableTransformer<T, T> = ObservableTransformer { upstream ->
        upstream.subscribeOn(Schedulers.io()).observeOn(mainThread)
    }
}
