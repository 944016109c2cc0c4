/*
 * Empty onError consumer for sendDeleteImageUrl; every throwable is discarded.
 */
package com.prirara.ai.android.cons

import io.reactivex.rxjava3.functions.Consumer

object DeleteImageUrlError : Consumer<Throwable> {
    // Failures are ignored.
    override fun accept(t: Throwable) {
    }
}
