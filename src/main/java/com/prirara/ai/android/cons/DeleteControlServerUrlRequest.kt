/*
 * Unless the text is blank, opens the loading dialog and posts the text as delete_data with a time
 * and token. A parsed UserModel reply becomes true and any error becomes false, both through the
 * control consumers.
 */
package com.prirara.ai.android.cons

import androidx.fragment.app.FragmentActivity
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.models.UserModel
import com.prirara.ai.android.utils.ParamUtils
import com.rxjava.rxlife.life
import rxhttp.wrapper.param.RxHttp

suspend fun deleteControlServerUrlRequest(
    sb: StringBuilder,
    activity: FragmentActivity,
    callBack: MyCallBack<Boolean>
) {
    if (sb.toString().isBlank()) {
        return
    }

    LoadingDialog.show(activity, false, null)


    // getTimeToken is called for each request. Its element 0 is sent as time and element 1 as
    // token.
    val timeToken = ParamUtils.getTimeToken()
    RxHttp.postForm("http://203.0.113.10:5609/image_datas")
        .add("time", timeToken[0])
        .add("token", timeToken[1])
        .add("delete_data", sb.toString())
        .toObservable(UserModel::class.java)
        .life(activity)
        .subscribe(
            DeleteControlServerUrlSuccess(activity, callBack),
            DeleteControlServerUrlFailure(activity, callBack)
        )
}
