package com.prirara.ai.android.inters

/**
 * One-value callback of the dialogs and helpers. Lambdas and object expressions implement
 * callBack; the code that reports a result calls accept, which hands the value to callBack.
 *
 * T is declared `out` so that a MyCallBack<Boolean> can be passed where a dialog takes a
 * MyCallBack<Boolean?>; those dialogs only ever report true.
 */
fun interface MyCallBack<out T> {
    fun callBack(t: @UnsafeVariance T)

    fun accept(t: @UnsafeVariance T) = callBack(t)
}
