/*
 * Loads app data (model lists, style lists and a config) as JSON through the Retrofit ApiService
 * and passes each result or error to Consumers supplied by the caller. Every subscription is bound
 * to the given FragmentActivity through life(activity). When the first request fails, getModels
 * and the four style methods retry with a form POST that carries a timestamp and an MD5 token;
 * getControlModels and getConfig have no retry and report the error directly. If that POST also
 * fails, throwableConsumer receives the first request's error, not the POST's.
 */
package com.prirara.ai.android.api

import androidx.fragment.app.FragmentActivity
import com.prirara.ai.android.app.App
import com.prirara.ai.android.models.ConfigModel
import com.prirara.ai.android.models.MyModel
import com.prirara.ai.android.models.StyleItemModel
import com.prirara.ai.android.utils.HexUtils
import com.prirara.ai.android.utils.Rx3Transformer
import com.rxjava.rxlife.life
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import rxhttp.wrapper.param.RxHttp

object ApiHttp {

    /**
     * Created once from App.retrofit when ApiHttp is first used, then shared by every method in
     * this object.
     */
    private val apiService: ApiService = App.retrofit.create(ApiService::class.java)

    /**
     * Makes one GET for the model list, and on any error tries one form POST. The consumer gets at
     * most one MyModel, from whichever request succeeds first.
     */
    fun getModels(activity: FragmentActivity, consumer: Consumer<MyModel>, throwableConsumer: Consumer<Throwable>) {
        // Read when the call starts, not when it fails. If the GET fails 3 seconds later, the POST
        // still sends this earlier millisecond value.
        val time = (System.currentTimeMillis()).toString()

        // The token is the MD5 of the timestamp followed by a fixed suffix, lowercased on the next
        // line. The same time string is sent in the POST, so both form fields come from one value.
        val contentMD5: String = HexUtils.md5ToString(time + "TOKEN_SALT_PLACEHOLDER")
        val token = contentMD5.lowercase()

        apiService.getModel("https://storage.example/magicai1/models_new17.json")
            .compose(Rx3Transformer.observable2Main())
            .life(activity)
            .subscribe(object : Observer<MyModel> {
                // The Disposable is not stored; life(activity) handles disposal.
                override fun onSubscribe(d: Disposable) {
                }
                override fun onNext(t: MyModel) {
                     consumer.accept(t)
                }
                // Every failure of the GET (network, HTTP or parsing) leads here, so the POST is
                // the only retry and it runs only once.
                override fun onError(e: Throwable) {
                     // load from server
                     RxHttp.postForm("http://203.0.113.10:5603/model_json_new")
                         .add("time", time)
                         .add("token", token)
                         .toObservable(MyModel::class.java)
                         .life(activity)
                         .subscribe({
                             consumer.accept(it)
                         }, {
                             // Passes e, the GET's error. The error from the POST is dropped.
                             throwableConsumer.accept(e)
                         })
                 }
                override fun onComplete() {
                }
            })
    }

    /**
     * Follows the same pattern as getModels but has no retry. The single GET's result or error
     * goes straight to the matching consumer.
     */
    fun getControlModels(activity: FragmentActivity, consumer: Consumer<MyModel>, throwableConsumer: Consumer<Throwable>) {
        apiService.getModel("https://storage.example/magicai1/models_control02.json")
            .compose(Rx3Transformer.observable2Main())
            .life(activity)
            .subscribe(object : Observer<MyModel> {
                override fun onSubscribe(d: Disposable) {
                }
                // The consumer is called once for each item the observable emits.
                override fun onNext(t: MyModel) {
                    consumer.accept(t)
                }
                override fun onError(e: Throwable) {
                    throwableConsumer.accept(e)
                }
                override fun onComplete() {
                }
            })
    }

    /**
     * Follows the same steps as getModels for the magic-plus style list: a GET, then on failure a
     * POST with time and token, which must be computed before subscribing.
     */
    fun getMagicPlusStyle(activity: FragmentActivity, consumer: Consumer<StyleItemModel>, throwableConsumer: Consumer<Throwable>) {
        val time = (System.currentTimeMillis()).toString()

        val contentMD5: String = HexUtils.md5ToString(time + "TOKEN_SALT_PLACEHOLDER")
        val token = contentMD5.lowercase()

        apiService.getMagicPlusStyle("https://storage.example/magicai1/magic_plus_style.json")
            .compose(Rx3Transformer.observable2Main())
            .life(activity)
            .subscribe(object : Observer<StyleItemModel> {
                override fun onSubscribe(d: Disposable) {
                }
                override fun onNext(t: StyleItemModel) {
                    consumer.accept(t)
                }
                override fun onError(e: Throwable) {
                    // This POST runs only after the GET has failed. Its result is parsed as
                    // StyleItemModel, the same type the GET returns.
                    RxHttp.postForm("http://203.0.113.10:5603/magic_plus_style")
                        .add("time", time)
                        .add("token", token)
                        .toObservable(StyleItemModel::class.java)
                        .life(activity)
                        .subscribe({
                            consumer.accept(it)
                        }, {
                            // Reports the GET's error, not the POST's.
                            throwableConsumer.accept(e)
                        })
                }
                override fun onComplete() {
                }
            })
    }

    /**
     * Uses the same GET-then-POST fallback for the anime super style list. The token is built the
     * same way as in getModels.
     */
    fun getAnimeSuperStyle(activity: FragmentActivity, consumer: Consumer<StyleItemModel>, throwableConsumer: Consumer<Throwable>) {
        val time = (System.currentTimeMillis()).toString()

        val contentMD5: String = HexUtils.md5ToString(time + "TOKEN_SALT_PLACEHOLDER")
        val token = contentMD5.lowercase()

        apiService.getAnimeSuperStyle("https://storage.example/magicai1/anime_super_style.json")
            .compose(Rx3Transformer.observable2Main())
            .life(activity)
            .subscribe(object : Observer<StyleItemModel> {
                override fun onSubscribe(d: Disposable) {
                }
                override fun onNext(t: StyleItemModel) {
                    consumer.accept(t)
                }
                override fun onError(e: Throwable) {
                    // Sends the form fields time and token, both fixed when the method was called.
                    RxHttp.postForm("http://203.0.113.10:5603/anime_super_style")
                        .add("time", time)
                        .add("token", token)
                        .toObservable(StyleItemModel::class.java)
                        .life(activity)
                        .subscribe({
                            consumer.accept(it)
                        }, {
                            // Reports the GET's error, not the POST's.
                            throwableConsumer.accept(e)
                        })
                }
                override fun onComplete() {
                }
            })
    }

    /**
     * Uses the same GET-then-POST fallback for the anime style list. Only the URLs differ from the
     * other style methods.
     */
    fun getAnimeStyle(activity: FragmentActivity, consumer: Consumer<StyleItemModel>, throwableConsumer: Consumer<Throwable>) {
        val time = (System.currentTimeMillis()).toString()

        val contentMD5: String = HexUtils.md5ToString(time + "TOKEN_SALT_PLACEHOLDER")
        val token = contentMD5.lowercase()

        apiService.getAnimeStyle("https://storage.example/magicai1/anime_style.json")
            .compose(Rx3Transformer.observable2Main())
            .life(activity)
            .subscribe(object : Observer<StyleItemModel> {
                override fun onSubscribe(d: Disposable) {
                }
                override fun onNext(t: StyleItemModel) {
                    consumer.accept(t)
                }
                override fun onError(e: Throwable) {
                    // Runs only after the GET has failed, and only once. No further retry follows.
                    RxHttp.postForm("http://203.0.113.10:5603/anime_style")
                        .add("time", time)
                        .add("token", token)
                        .toObservable(StyleItemModel::class.java)
                        .life(activity)
                        .subscribe({
                            consumer.accept(it)
                        }, {
                            // Reports the GET's error, not the POST's.
                            throwableConsumer.accept(e)
                        })
                }
                override fun onComplete() {
                }
            })
    }

    /**
     * Uses the same GET-then-POST fallback for the style image list, again with a token computed
     * at call time.
     */
    fun getStyleImg(activity: FragmentActivity, consumer: Consumer<StyleItemModel>, throwableConsumer: Consumer<Throwable>) {
        val time = (System.currentTimeMillis()).toString()

        val contentMD5: String = HexUtils.md5ToString(time + "TOKEN_SALT_PLACEHOLDER")
        val token = contentMD5.lowercase()

        apiService.getStyleImg("https://storage.example/magicai1/style.json")
            .compose(Rx3Transformer.observable2Main())
            .life(activity)
            .subscribe(object : Observer<StyleItemModel> {
                override fun onSubscribe(d: Disposable) {
                }
                override fun onNext(t: StyleItemModel) {
                    consumer.accept(t)
                }
                override fun onError(e: Throwable) {
                    // Posts to its own fallback path with the same two form fields used by the
                    // other methods.
                    RxHttp.postForm("http://203.0.113.10:5603/style_img")
                        .add("time", time)
                        .add("token", token)
                        .toObservable(StyleItemModel::class.java)
                        .life(activity)
                        .subscribe({
                            consumer.accept(it)
                        }, {
                            // Reports the GET's error, not the POST's.
                            throwableConsumer.accept(e)
                        })
                }
                override fun onComplete() {
                }
            })
    }

    /**
     * Makes one GET for the config and has no retry. The error goes straight to throwableConsumer,
     * and no time or token is built.
     */
    fun getConfig(activity: FragmentActivity, consumer: Consumer<ConfigModel>, throwableConsumer: Consumer<Throwable>) {
        apiService.getConfig("https://storage.example/magicai1/config.json")
            .compose(Rx3Transformer.observable2Main())
            .life(activity)
            .subscribe(object : Observer<ConfigModel> {
                override fun onSubscribe(d: Disposable) {
                }
                override fun onNext(t: ConfigModel) {
                    consumer.accept(t)
                }
                // A failure here is final because no fallback request follows.
                override fun onError(e: Throwable) {
                    throwableConsumer.accept(e)
                }
                override fun onComplete() {
                }
            })
    }
}
