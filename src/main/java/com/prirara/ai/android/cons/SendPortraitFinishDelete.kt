/*
 * Shows the loading dialog and posts sb's text as delete_data with the time and token values;
 * PortraitFinishDeleteSuccess or PortraitFinishDeleteError later hides the dialog and reports true
 * or false.
 */
package com.prirara.ai.android.cons

import androidx.fragment.app.FragmentActivity

import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.models.UserModel
import com.prirara.ai.android.utils.ParamUtils
import com.rxjava.rxlife.life

import rxhttp.wrapper.param.RxHttp

fun sendPortraitFinishDelete(
    sb: StringBuilder,
    activity: FragmentActivity,
    callBack: MyCallBack<Boolean>
) {
    // Returns before showing the dialog, so blank input leaves callBack uncalled.
    if (sb.toString().isBlank()) return
    // Shown before the request and hidden by whichever consumer runs.
    LoadingDialog.show(activity, false, null)
    val url = "http://203.0.113.2:5609/image_datas"
    val timeToken = ParamUtils.timeToken
    RxHttp.postForm(url).apply {
        add("time", timeToken[0])
        add("token", timeToken[1])
        add("delete_data", sb.toString())
    }.toObservable(UserModel::class.java)
        .life(activity)
        .subscribe(
            PortraitFinishDeleteSuccess(activity, callBack),
            PortraitFinishDeleteError(activity, callBack)
        )
}
