package com.prirara.ai.android.func.imagedance

import com.prirara.ai.android.app.App
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.models.ResultSingModel
import com.prirara.ai.android.models.UserModel
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus

/**
 * The singing video's coins were charged (type 1001): the new balance is shown and stored, then
 * the picture and the audio are uploaded.
 */
class CostCoinSuccessConsumer(private val fragment: FaceDanceFragment, private val willCost: Int) : Consumer<UserModel> {
    override fun accept(userModel: UserModel) {
        fragment.mActivity.runOnUiThread {
            val data = userModel.data
            logd("sing_update_score: ${data.total_score}")
            EventBus.getDefault().post(MyEvent("update_coins", coins = data.total_score))
            App.prefs.push("coins", data.total_score)
            if (!fragment.mActivity.isFinishing && !fragment.mActivity.isDestroyed) {
                fragment.mActivity.updateCoinsUI()
            }
            fragment.postVideo(willCost)
        }
    }
}

/** Charging the coins failed: nothing was spent, the job stops with the failure toast. */
class CostCoinErrorConsumer(private val fragment: FaceDanceFragment) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        logd("sing cost coins err: ${t.message}")
        fragment.dealFail()
    }
}

/** The refund (type 1002) could not be sent; it is only logged. */
class AddCoinsErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        logd("sing give back coins err: ${t.message}")
    }
}

/** The COS keys could not be fetched; uploads then stay unavailable (cosXmlService stays null). */
class InitServiceErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        logd("init cos service err: ${t.message}")
    }
}

/**
 * The audio reached COS: with the picture's URL the video task is started. A failed upload ends
 * the job and gives the coins back.
 */
class UploadAudioResultListener(
    private val fragment: FaceDanceFragment,
    private val bucket: String,
    private val cosPath: String,
    private val imgCloudUrl: String
) : CosXmlResultListener {
    override fun onSuccess(request: CosXmlRequest, result: CosXmlResult) {
        fragment.mActivity.runOnUiThread {
            val audioCloudUrl = "https://$bucket.cos.na-siliconvalley.myqcloud.com/$cosPath"
            logd("tecent audio url: $audioCloudUrl")
            fragment.finalCreate(imgCloudUrl, audioCloudUrl)
        }
    }

    override fun onFail(
        request: CosXmlRequest,
        clientException: CosXmlClientException?,
        serviceException: CosXmlServiceException?
    ) {
        clientException?.printStackTrace() ?: serviceException?.printStackTrace()
        fragment.dealFail()
        fragment.addSingleBackCoins()
    }
}

/** Asks for the task result again 5 seconds after each answer. */
class TaskResultRepeatWhen : Function<Observable<Any>, ObservableSource<*>> {
    override fun apply(completed: Observable<Any>): ObservableSource<*> =
        completed.flatMap { Observable.just(0).delay(5, TimeUnit.SECONDS) }
}

/** Polling stops once the task is no longer pending (SUCCESS or FAILURE). */
class TaskResultTakeUntil : Predicate<ResultSingModel> {
    override fun test(model: ResultSingModel): Boolean = model.status != "PENDING"
}
