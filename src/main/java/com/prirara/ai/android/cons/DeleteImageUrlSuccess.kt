package com.prirara.ai.android.cons

import com.prirara.ai.android.models.UserModel

import io.reactivex.rxjava3.functions.Consumer

object DeleteImageUrlSuccess : Consumer<UserModel> {
    // The server's reply is not used.
    override fun accept(t: UserModel) {
    }
}
