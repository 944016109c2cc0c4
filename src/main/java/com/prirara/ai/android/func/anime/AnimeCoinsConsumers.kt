package com.prirara.ai.android.func.anime

import android.os.Bundle
import com.prirara.ai.android.app.App
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.models.ImageAnimeModel
import com.prirara.ai.android.models.UserModel
import com.prirara.ai.android.models.VideoUrlModel
import com.prirara.ai.android.utils.ActivityUtils
import io.reactivex.rxjava3.functions.Consumer
import org.greenrobot.eventbus.EventBus

/** The coins were charged: the new balance is shown, then the result screen opens with key_url. */
private fun AnimeFragment.showCharged(userModel: UserModel, url: String, screen: Class<*>, sourceFrom: String? = null) {
    mActivity.runOnUiThread {
        val total = userModel.data.total_score
        logd("anime_update_score: $total")
        EventBus.getDefault().post(MyEvent("update_coins", coins = total))
        App.prefs.push("coins", total)
        mActivity.updateCoinsUI()
        LoadingDialog.hide()
        val bundle = Bundle()
        bundle.putString("key_url", url)
        sourceFrom?.let { bundle.putString("key_source_from", it) }
        ActivityUtils.startIntent(mActivity, bundle, screen, false)
    }
}

/** An art or sketch style picture, already saved in the Img2Anime folder, was paid for. */
internal class CoinUpdateSuccessConsumer(private val fragment: AnimeFragment, private val path: String) : Consumer<UserModel> {
    override fun accept(userModel: UserModel) =
        fragment.showCharged(userModel, path, AnimeImgResultLocalActivity::class.java)
}

/** The consumers of the 3D-picture and video results. */
internal object AnimeResultConsumers {
    /** The 3D anime picture was paid for: AnimeImgResultActivity shows and downloads it. */
    class ImageCoinsSuccess(private val fragment: AnimeFragment, private val model: ImageAnimeModel) : Consumer<UserModel> {
        override fun accept(userModel: UserModel) =
            fragment.showCharged(userModel, model.Data?.ImageURL.orEmpty(), AnimeImgResultActivity::class.java)
    }

    /** The anime video was paid for: AnimeVideoResultActivity plays, downloads and stores it. */
    class VideoCoinsSuccess(private val videoUrlModel: VideoUrlModel, private val fragment: AnimeFragment) : Consumer<UserModel> {
        override fun accept(userModel: UserModel) =
            fragment.showCharged(userModel, videoUrlModel.VideoUrl, AnimeVideoResultActivity::class.java, "from_video_anime")
    }
}
