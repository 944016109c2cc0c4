// Stand-in for RxLife (not served here): delivers on the main thread, disposes when the owner is DESTROYED.
package com.rxjava.rxlife

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.internal.observers.LambdaObserver
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Here life always moves delivery to the main thread and disposes at ON_DESTROY; in RxLife only
 * lifeOnMain switches to the main thread, while life leaves emissions on the upstream's thread.
 */
fun <T : Any> Observable<T>.life(owner: LifecycleOwner): ObservableLife<T> = ObservableLife(this, owner)

class ObservableLife<T : Any> internal constructor(private val upstream: Observable<T>, private val owner: LifecycleOwner) {

    fun subscribe(): Disposable = subscribe(Functions.emptyConsumer(), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION)
    fun subscribe(onNext: Consumer<in T>): Disposable = subscribe(onNext, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION)
    fun subscribe(onNext: Consumer<in T>, onError: Consumer<in Throwable>): Disposable = subscribe(onNext, onError, Functions.EMPTY_ACTION)

    fun subscribe(onNext: Consumer<in T>, onError: Consumer<in Throwable>, onComplete: Action): Disposable =
        LambdaObserver<T>(onNext, onError, onComplete, Functions.emptyConsumer()).also { subscribe(it, it) }

    fun subscribe(observer: Observer<in T>) = subscribe(observer, null)

    /** At DESTROYED [whole] (the caller's Disposable) is disposed, or else the upstream. */
    private fun subscribe(observer: Observer<in T>, whole: Disposable?) {
        upstream.observeOn(MAIN_SCHEDULER).subscribe(object : Observer<T>, LifecycleEventObserver {
            private lateinit var upstreamDisposable: Disposable

            override fun onSubscribe(d: Disposable) {
                upstreamDisposable = d
                onMain {
                    if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) d.dispose()
                    else if (!d.isDisposed) owner.lifecycle.addObserver(this)
                }
                observer.onSubscribe(d)
            }

            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) { (whole ?: upstreamDisposable).dispose(); source.lifecycle.removeObserver(this) }
            }

            override fun onNext(t: T) = observer.onNext(t)
            override fun onError(e: Throwable) { onMain { owner.lifecycle.removeObserver(this) }; observer.onError(e) }
            override fun onComplete() { onMain { owner.lifecycle.removeObserver(this) }; observer.onComplete() }
        })
    }

    private companion object {
        val MAIN = Handler(Looper.getMainLooper())
        val MAIN_SCHEDULER: Scheduler = Schedulers.from { MAIN.post(it) }
        fun onMain(block: () -> Unit) { if (Looper.myLooper() == Looper.getMainLooper()) block() else MAIN.post(block) }
    }
}
