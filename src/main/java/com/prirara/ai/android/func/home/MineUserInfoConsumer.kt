/*
 * Applies a fetched user profile to the Mine screen's header on the UI thread. It is built with
 * cached values that decide how the result is shown. When the response has data, it picks a
 * display name and avatar, shows the coin total, and hides the loading view. It then broadcasts
 * the new coin count and saves name, icon, coins and token to `App.prefs`. When the data is
 * missing, it falls back to `setDefaultUserInfo` with the cached values.
 */
package com.prirara.ai.android.func.home

import android.view.View
import com.prirara.ai.android.app.App
import com.prirara.ai.android.app.GlideApp
import com.prirara.ai.android.cons.getRes
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.models.UserModel
import io.reactivex.rxjava3.functions.Consumer
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus

internal class MineUserInfoConsumer(
    private val owner: MineFragment,
    private val cacheIconUrl: String,
    private val resIcon: Ref.IntRef,
    private val cacheIdReal: String,
    private val userId: String,
    private val coinCount: Int,
    private val email: String,
) : Consumer<UserModel> {

    override fun accept(it: UserModel) {
        // All view updates are posted to the main thread because the Rx callback may arrive on
        // another thread.
        owner.mActivity.runOnUiThread {
            if (null != it.data) {
                val userModel = it.data
                if (null != userModel) {
                    logd("user model: ${it.data}")

                    logd("username: ${userModel.username}")
                    logd("user_name_temp: ${userModel.user_name_temp}")
                    logd("user_icon: ${userModel.user_icon}")
                    logd("user_icon_temp: ${userModel.user_icon_temp}")
                    logd("user_icon_url: ${userModel.user_icon_url}")
                    logd("total_score: ${userModel.total_score}")

                    logd("email: ${email}")

                    // Cached data counts as valid only if email, cached icon URL and cached id are
                    // all non-blank. Then the name prefers `username`, then `user_name_temp`, then
                    // `userId`. For example, a blank username and a temp name "abc" show "abc".
                    if (email.isNotBlank() && (cacheIconUrl.isNotBlank()) && (cacheIdReal.isNotBlank())) {
                        //缓存数据正常，显示缓存数据
                        owner.user_name?.text = if (userModel.username.isNotBlank()) {
                            userModel.username
                        } else if (userModel.user_name_temp.isNotBlank()) {
                            userModel.user_name_temp
                        } else {
                            userId
                        }
                    } else {
                        //缓存数据异常，显示Id
                        owner.user_name?.text = userId //显示默认名字
                    }

                    if (email.isNotBlank() && (cacheIconUrl.isNotBlank()) && (cacheIdReal.isNotBlank())) {
                        if (userModel.user_icon_url.isNotBlank()) {
                            owner.iv_avator?.let { avatar ->
                                GlideApp.with(owner.mActivity)
                                    .load(userModel.user_icon_url)
                                    .into(avatar)
                            }
                        } else {
                            // A blank `user_icon_temp` becomes "0", so `getRes(0)` is used; a
                            // non-numeric code would make `toInt` throw.
                            owner.iv_avator?.setImageResource(
                                userModel.user_icon_temp.let { code ->
                                    if (code.isNotBlank()) code else "0"
                                }.let { code ->
                                    getRes(code.toInt())
                                }
                            )
                        }
                    } else {
                        // With invalid cache, the remote icon URL is ignored and only the local
                        // resource for `user_icon_temp` is shown.
                        owner.iv_avator?.setImageResource(
                            userModel.user_icon_temp.let { code ->
                                if (code.isNotBlank()) code else "0"
                            }.let { code ->
                                getRes(code.toInt())
                            }
                        )
                    }

                    owner.coin_count?.text = userModel.total_score.toString()
                    owner.coin_count?.visibility = View.VISIBLE

                    owner.mine_loading?.visibility = View.GONE
                    // Other screens learn the new coin total through this "update_coins" event,
                    // carried in its last argument.
                    EventBus.getDefault().post(MyEvent(
                        "update_coins", "", "", null, null, null, null, null, 0, 0, 0,
                        userModel.total_score))
                    // A blank icon code is stored as -1 rather than parsed, unlike the display
                    // path above, which maps blank to 0.
                    val userIcon = if (userModel.user_icon_temp.isBlank()) -1 else userModel.user_icon_temp.toInt()
                    // The "user_id" key is filled from `user_name_temp`, not from `userId`.
                    App.prefs.push("user_id", userModel.user_name_temp)
                    App.prefs.push("user_icon", userIcon)
                    App.prefs.push("coins", userModel.total_score)
                    App.prefs.push("user_token", userModel.user_token)
                }
            } else {
                // Missing data leaves the screen on the values cached before the request.
                owner.setDefaultUserInfo(
                    cacheIconUrl,
                    resIcon.element,
                    cacheIdReal,
                    userId,
                    coinCount,
                )
            }
        }
    }
}
