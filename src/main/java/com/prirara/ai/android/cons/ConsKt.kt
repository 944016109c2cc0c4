package com.prirara.ai.android.cons

import androidx.fragment.app.FragmentActivity
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.models.UserModel
import com.prirara.ai.android.utils.ParamUtils
import com.rxjava.rxlife.life
import rxhttp.wrapper.param.RxHttp

/**
 * Sends sb's contents as delete_data. The callback receives true once the request ends, whether it
 * succeeded or failed.
 */
inline fun deleteServerUrl(
    activity: FragmentActivity,
    sb: StringBuilder,
    callBack: MyCallBack<Boolean>
) {
    // A blank builder returns before the loading dialog opens, so the callback is never called for
    // an empty list.
    if (sb.toString().isBlank()) {
        return
    }
    LoadingDialog.show(activity, false, null)
    // Element 0 is sent as time and element 1 as token.
    val timeToken = ParamUtils.getTimeToken()
    RxHttp.postForm("http://203.0.113.1:5609/image_datas")
        .add("time", timeToken[0])
        .add("token", timeToken[1])
        .add("delete_data", sb.toString())
        .toObservable(UserModel::class.java)
        .life(activity)
        .subscribe({
            activity.runOnUiThread {
                LoadingDialog.hide()
                callBack.accept(true)
            }
        }, {
            activity.runOnUiThread {
                LoadingDialog.hide()
                // the callback also gets true on failure
                callBack.accept(true)
            }
        })
}

/**
 * Same flow as deleteServerUrl, but to a different endpoint and with rmfile set to video.
 */
inline fun deleteVideoServerUrl(
    activity: FragmentActivity,
    sb: StringBuilder,
    callBack: MyCallBack<Boolean>
) {
    if (sb.toString().isBlank()) {
        return
    }
    LoadingDialog.show(activity, false, null)
    val timeToken = ParamUtils.getTimeToken()
    RxHttp.postForm("http://203.0.113.2:5605/rmvideo")
        .add("time", timeToken[0])
        .add("token", timeToken[1])
        .add("rmfile", "video")
        .add("delete_data", sb.toString())
        .toObservable(UserModel::class.java)
        .life(activity)
        .subscribe({
            activity.runOnUiThread {
                LoadingDialog.hide()
                callBack.accept(true)
            }
        }, {
            activity.runOnUiThread {
                LoadingDialog.hide()
                // the callback also gets true on failure
                callBack.accept(true)
            }
        })
}
