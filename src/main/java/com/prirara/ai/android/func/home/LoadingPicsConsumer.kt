/*
 * Stores the pictures from a received MyLoadingPicModel through setLoadingPicsList after logging a
 * debug line.
 */
package com.prirara.ai.android.func.home

import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.cons.setLoadingPicsList
import com.prirara.ai.android.models.MyLoadingPicModel
import io.reactivex.rxjava3.functions.Consumer

object LoadingPicsConsumer: Consumer<MyLoadingPicModel> {

    override fun accept(it: MyLoadingPicModel) {
        logd("engine style items yes")
        // An empty items list leaves whatever pictures were stored earlier unchanged.
        if (it.items.isNotEmpty()) {
            setLoadingPicsList(it.items)
        }
    }

}
