/*
 * Handles a successful image-to-anime response by decoding the returned Base64 image, saving it as
 * a PNG file and, only after the save succeeds, posting a coin update to the server. All of this
 * runs on the fragment's UI thread. The coin update's result goes to CoinUpdateSuccessConsumer
 * along with the saved file path, and its errors go to AnimeImageErrorConsumer. An empty image or
 * a failed save ends in fragment.dealFail plus an analytics event, and no coin request is sent.
 */
package com.prirara.ai.android.func.anime

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle

import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.ImageUtils
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.prirara.ai.android.cons.commonInfo
import com.prirara.ai.android.cons.curImg2AnimeArtCoinCount
import com.prirara.ai.android.cons.discountImg2AnimeArtCoinCount
import com.prirara.ai.android.cons.downloadPicImgAnimePath
import com.prirara.ai.android.cons.isImg2AnimeArtCoinDiscount
import com.prirara.ai.android.cons.isOpenNewDB
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.cons.MY_UUID
import com.prirara.ai.android.cons.UPDATE_COINS_URL
import com.prirara.ai.android.cons.UPDATE_COINS_URL_NEW
import com.prirara.ai.android.models.ToAnimeModel
import com.prirara.ai.android.models.UserModel
import com.rxjava.rxlife.life

import io.reactivex.rxjava3.functions.Consumer

import rxhttp.wrapper.param.RxHttp

internal class AnimeImageSuccessConsumer(
    private val fragment: AnimeFragment,
    private val timeToken: Array<String>,
    private val userToken: String
) : Consumer<ToAnimeModel> {
    override fun accept(it: ToAnimeModel) {
        // Everything below, including dealFail and the follow-up coin request, is posted to the
        // activity's UI thread rather than run on the calling thread.
        fragment.mActivity.runOnUiThread {
            logd("other anime yes: $it")
            val imgBase64 = it.data?.imageBase64
            // A null string and a blank string both count as failure, and return@runOnUiThread
            // then skips the decode, save and coin update.
            if (imgBase64.isNullOrBlank()) {
                logd("color it.image null run")
                fragment.dealFail()
                Firebase.analytics.logEvent("color_enhance_img_null", Bundle().apply {
                    commonInfo(this, fragment.mActivity)
                })
                return@runOnUiThread
            }
            // Decodes the Base64 text to bytes, then builds a Bitmap from the whole byte array,
            // from offset 0 to its size.
            val convertToBitmap = EncodeUtils.base64Decode(imgBase64).run {
                BitmapFactory.decodeByteArray(this, 0, this.size)
            }
            // The name comes from the current millisecond time, so a time of 1234 gives
            // MagicAI_1234.png inside downloadPicImgAnimePath.
            val imgName = "MagicAI_" + System.currentTimeMillis() + ".png"
            val downloadPic = downloadPicImgAnimePath + "/" + imgName
            val saveResult =
                ImageUtils.save(convertToBitmap, downloadPic, Bitmap.CompressFormat.PNG)
            if (saveResult) {
                // The discounted count is charged only when isImg2AnimeArtCoinDiscount equals
                // 1002; any other value charges curImg2AnimeArtCoinCount.
                val coins =
                    if (isImg2AnimeArtCoinDiscount == 1002) discountImg2AnimeArtCoinCount else curImg2AnimeArtCoinCount
                // timeToken must hold at least two entries, time at index 0 and token at index 1.
                // The new endpoint is used when isOpenNewDB is true, and life(fragment) binds the
                // subscription to the fragment's lifecycle.
                RxHttp.postForm((if (isOpenNewDB) UPDATE_COINS_URL_NEW else UPDATE_COINS_URL))
                    .add("time", timeToken[0])
                    .add("token", timeToken[1])
                    .add("device_id", MY_UUID)
                    .add("user_token", userToken)
                    .add("type", 1001)
                    .add("coins", coins)
                    .toObservable(UserModel::class.java)
                    .life(fragment)
                    .subscribe(
                        CoinUpdateSuccessConsumer(fragment, downloadPic),
                        AnimeImageErrorConsumer(fragment)
                    )
            } else {
                // A failed save is treated like an empty image, so no coins are updated for it.
                fragment.dealFail()
                Firebase.analytics.logEvent("color_enhance_save_img_fail", Bundle().apply {
                    commonInfo(this, fragment.mActivity)
                })
            }
        }
    }

}
