/*
 * Handles the coin-update reply that follows a finished image-dance task. On the UI thread, a
 * reply with user data publishes the new coin total through EventBus, stores it in prefs, and asks
 * COS to delete the uploaded source image. The resulting video URL is then opened in
 * AnimeVideoResultActivity, whether the delete succeeds or fails. A reply without user data is
 * handed to the fragment's dealFail.
 */
package com.prirara.ai.android.func.home

import android.os.Bundle
import com.blankj.utilcode.util.FileUtils
import com.prirara.ai.android.app.App
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.func.anime.AnimeVideoResultActivity
import com.prirara.ai.android.models.ImgDanceResultModel
import com.prirara.ai.android.models.UserModel
import com.prirara.ai.android.utils.ActivityUtils
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.model.`object`.DeleteObjectRequest
import io.reactivex.rxjava3.functions.Consumer
import org.greenrobot.eventbus.EventBus

class ImageDanceUpdateConsumer(
    private val model: ImgDanceResultModel,
    private val fragment: MoreFragment,
    private val imgUrl: String
) : Consumer<UserModel> {
    override fun accept(userModel: UserModel) {

        // Read once from the task result; it may be null and is passed to the result screen
        // unchanged.
        val finalUrl = model.data?.resultUrl
        fragment.mActivity.runOnUiThread {
            if (userModel.data != null) {
                userModel.data?.let {
                    logd("sr_update_score: " + it.total_score)
                    EventBus.getDefault().post( MyEvent("update_coins","","",null,null,null,null,null,0,0,0,it.total_score))
                    App.prefs.push("coins", it.total_score)

                    // Only the file name of imgUrl is kept, so ".../dir/photo.jpg" maps to
                    // "video_img/photo.jpg".
                    val objectKey = "video_img/" + FileUtils.getFileName(imgUrl)
                    val deleteObjectRequest = DeleteObjectRequest("your-bucket-appid", objectKey)
                    // If cosXmlService is null, the safe call sends no request, so neither
                    // callback runs and no result screen opens.
                    fragment.cosXmlService?.deleteObjectAsync(deleteObjectRequest, object : CosXmlResultListener {
                        override fun onSuccess(request: CosXmlRequest?, result: CosXmlResult?) {
                            LoadingDialog.hide()

                            ActivityUtils.startIntent(fragment.mActivity, Bundle().apply {
                                putString("key_url", finalUrl)
                                putString("key_source_from", "from_image_dance")
                            }, AnimeVideoResultActivity::class.java, false)
                        }

                        // A failed delete does not stop the user: it hides the dialog and opens
                        // the same result screen as onSuccess.
                        override fun onFail(
                            request: CosXmlRequest?,
                            clientException: CosXmlClientException?,
                            serviceException: CosXmlServiceException?
                        ) {
                            LoadingDialog.hide()

                            ActivityUtils.startIntent(fragment.mActivity, Bundle().apply {
                                putString("key_url", finalUrl)
                                putString("key_source_from", "from_image_dance")
                            }, AnimeVideoResultActivity::class.java, false)
                        }
                    })
                }
            } else {
                // A reply with no user data is treated as a failed update.
                fragment.dealFail()
            }
        }
    }
}
