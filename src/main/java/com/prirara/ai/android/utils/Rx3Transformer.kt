package com.prirara.ai.android.utils

import android.os.Handler
import android.os.Looper

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import rxhttp.wrapper.exception.HttpStatusCodeException
import java.io.IOException
import java.util.concurrent.TimeUnit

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

/**
 * Subscribes again [seconds] later when the request did not get through (a network error); a
 * server's answer, an HTTP error status included, ends the stream with its error as before.
 */
fun <T : Any> Observable<T>.retryOnNetworkError(seconds: Long): Observable<T> = retryWhen { errors ->
    errors.flatMap { e ->
        if (e is IOException && e !is HttpStatusCodeException) Observable.timer(seconds, TimeUnit.SECONDS)
        else Observable.error<Long>(e)
    }
}
