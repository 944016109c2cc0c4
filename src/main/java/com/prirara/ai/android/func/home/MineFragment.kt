package com.prirara.ai.android.func.home

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.legacy.widget.Space
import com.github.ybq.android.spinkit.SpinKitView
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.app.GlideApp
import com.prirara.ai.android.cons.GOOGLE_INFO_URL
import com.prirara.ai.android.cons.GOOGLE_INFO_URL_NEW
import com.prirara.ai.android.cons.MY_UUID
import com.prirara.ai.android.cons.commonInfo
import com.prirara.ai.android.cons.getIconId
import com.prirara.ai.android.cons.getRes
import com.prirara.ai.android.cons.isOpenNewDB
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.cons.userIcons
import com.prirara.ai.android.cons.userIds
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.func.avatar.AvatarImageFragment
import com.prirara.ai.android.func.batch.MineBatchFragment
import com.prirara.ai.android.func.imagedance.MyFaceDanceFragment
import com.prirara.ai.android.func.more.MyDreamImageFragment
import com.prirara.ai.android.func.publish.MinePublishImageFragment
import com.prirara.ai.android.models.UserInfoModel
import com.prirara.ai.android.models.UserModel
import com.prirara.ai.android.utils.HexUtils
import com.rxjava.rxlife.life
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Locale
import java.util.Random
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp

class MineFragment : Fragment() {
    companion object {
        fun newInstance(): MineFragment {
            return MineFragment()
        }

        private const val CODE_SIGN_IN = 10012
    }

    private lateinit var titles: Array<String>
    internal lateinit var mActivity: MainActivity

    internal lateinit var avatarImageFragment: AvatarImageFragment
    internal lateinit var mineBatchFragment: MineBatchFragment
    internal lateinit var mineImageFragment: MineImageFragment
    internal lateinit var minePublishImageFragment: MinePublishImageFragment
    internal lateinit var myDreamImageFragment: MyDreamImageFragment
    internal lateinit var mineDigitalAvatarFragment: MineDigitalAvatarFragment
    internal lateinit var imageDanceFragment: ImageDanceFragment

    internal lateinit var imageSingFragment: MyFaceDanceFragment
    internal lateinit var controlImageFragment: ControlImageFragment
    internal lateinit var colorEnhanceFragment: MineColorEnhanceFragment
    internal lateinit var mineSRFragment: MineSRFragment
    internal lateinit var toAnimeFragment: ToAnimeFragment
    private lateinit var minePortraitFragment: MinePortraitFragment

    private var isEdit = false

    lateinit var mGoogleSignInClient: GoogleSignInClient

    private var sign_in: AppCompatTextView? = null
    private var sign_out: AppCompatTextView? = null
    internal var user_name: AppCompatTextView? = null
    internal var iv_avator: CircleImageView? = null
    internal var iv_edit: AppCompatImageView? = null
    private var iv_mine_detele: AppCompatImageView? = null
    private var tv_num: AppCompatTextView? = null
    private var tv_num_1: AppCompatTextView? = null
    private var tv_num_2: AppCompatTextView? = null
    private var tv_num_3: AppCompatTextView? = null
    private var tv_num_4: AppCompatTextView? = null
    private var tv_num_5: AppCompatTextView? = null
    private var tv_num_6: AppCompatTextView? = null
    private var tv_num_7: AppCompatTextView? = null
    private var tv_num_8: AppCompatTextView? = null
    private var tv_num_9: AppCompatTextView? = null
    private var tv_num_10: AppCompatTextView? = null
    private var tv_num_11: AppCompatTextView? = null
    private var tv_num_12: AppCompatTextView? = null
    internal var coin_count: AppCompatTextView? = null
    internal var mine_loading: SpinKitView? = null
    private var result_iv_discord: AppCompatImageView? = null
    private var delete_space: Space? = null

    private var cacheId: String = ""
    private var cacheIcon: Int = -1
    private var userAvatar: Int = -1

    // Sends the signed-in Google account to the server, then updates the screen,
    // the stored preferences and analytics; on failure falls back to the local account data.
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            val account: GoogleSignInAccount = completedTask.getResult(ApiException::class.java)
            val user_info = UserInfoModel().apply {
                user_icon_url = if (account.photoUrl == null) {
                    ""
                } else {
                    account.photoUrl.toString()
                }
                type = 1
                user_id = account.id.toString()
                email = account.email.toString()
                emailCheck = 1
                _google_sign = 1002
                username = account.displayName.toString()
                language = Locale.getDefault().language
                familyName = if (account.familyName == null) {
                    ""
                } else {
                    account.familyName.toString()
                }
                givenName = account.givenName.toString()
                region = Locale.getDefault().country
            }
            logd("user_info::::   $user_info")

            logd("account--------------->>>" + account.id)
            val now = System.currentTimeMillis()
            val time = now.toString()
            val token = HexUtils.md5ToString(now.toString() + "TOKEN_SALT_PLACEHOLDER")
                .lowercase(Locale.getDefault())

            val isVip = App.prefs.pull("pref_is_vip", false)
            val is_vip = if (isVip) {
                1002
            } else {
                10
            }

            val otherId: String = if (MY_UUID.length >= 8) {
                MY_UUID.substring(MY_UUID.length - 8, MY_UUID.length)
            } else {
                userIds[Random().nextInt(userIds.size)]
            }

            val idTemp = App.prefs.pull("user_id", otherId)

            val tempIcon = userIcons[Random().nextInt(userIcons.size)]

            val userToken = App.prefs.pull("user_token", "")

            logd("userToken: " + if (userToken.isBlank()) "empty" else "present")

            RxHttp.postForm(if (isOpenNewDB) GOOGLE_INFO_URL_NEW else GOOGLE_INFO_URL)
                .add("time", time)
                .add("token", token)
                .add("device_id", MY_UUID)
                .add("user_token", userToken)
                .add("is_google_sign", 1002)
                .add("user_id", account.id.toString())
                .add("user_icon", -1)
                .add("user_icon_url", user_info.user_icon_url)
                .add("email", account.email.toString())
                .add("user_name", account.displayName.toString())
                .add("given_name", account.givenName.toString())
                .add("family_name", account.familyName.toString())
                .add("language", Locale.getDefault().language)
                .add("region", Locale.getDefault().country)
                .add("is_vip", is_vip)
                .add("user_name_temp", idTemp)
                .add("user_icon_temp", tempIcon.getIconId())
                .toObservable(UserModel::class.java)
                .life(this)
                .subscribe({
                    logd("update run run:")
                    mActivity.runOnUiThread {
                        LoadingDialog.hide()
                        it.data?.let { data ->
                            user_name?.let { user_name ->
                                user_name.text = if (data.username.isBlank()) {
                                    if (data.user_name_temp.isNotBlank()) {
                                        data.user_name_temp
                                    } else {
                                        otherId
                                    }
                                } else {
                                    data.username
                                }
                            }

                            val user_icon_temp =
                                if (data.user_icon_temp.isBlank()) {
                                    -1
                                } else {
                                    Integer.parseInt(data.user_icon_temp)
                                }

                            if (data.user_icon_url.isNotBlank()) {
                                iv_avator?.let {
                                    GlideApp.with(mActivity)
                                        .load(data.user_icon_url)
                                        .placeholder(R.drawable.icon_man_one)
                                        .into(it)
                                }
                            } else {
                                iv_avator?.setImageResource(user_icon_temp.getRes())
                            }

                            coin_count?.text = "${data.total_score}"
                            coin_count?.visibility = View.VISIBLE
                            mine_loading?.visibility = View.GONE
                            EventBus.getDefault()
                                .post(
                                    MyEvent(
                                        "update_coins",
                                        coin = data.total_score
                                    )
                                )

                            App.prefs.push("user_id", data.user_name_temp)
                            App.prefs.push("user_id_real", data.username)
                            App.prefs.push("user_icon", user_icon_temp)
                            App.prefs.push("user_icon_url", data.user_icon_url)
                            App.prefs.push("email", data.email)
                            App.prefs.push("coins", data.total_score)

                            Firebase.analytics.logEvent("google_async_yes_event") {
                                param("email", data.email)
                                param("user_id", data.user_name_temp)
                                param("user_id_real", data.username)
                                param("user_icon", user_icon_temp.toString())
                                param("user_icon_url", data.user_icon_url)
                                param("coins", data.total_score.toString())
                                commonInfo(this, mActivity)
                            }
                        }
                        sign_out?.visibility = View.VISIBLE
                        sign_in?.visibility = View.GONE
                    }
                }, { throwable ->
                    logd("update err run: ${throwable.message}")
                    mActivity.runOnUiThread {
                        LoadingDialog.hide()
                        sign_out?.visibility = View.VISIBLE
                        sign_in?.visibility = View.GONE
                        user_name?.text = user_info.username


                        val user_icon_temp =
                            if (user_info.user_icon_temp.isBlank()) {
                                -1
                            } else {
                                Integer.parseInt(user_info.user_icon_temp)
                            }

                        if (user_info.user_icon_url.isNotBlank()) {
                            iv_avator?.let {
                                GlideApp.with(mActivity).load(user_info.user_icon_url)
                                    .placeholder(R.drawable.icon_man_one)
                                    .into(it)
                            }
                        } else {
                            iv_avator?.setImageResource(user_icon_temp.getRes())
                        }

                        App.prefs.push(
                            "user_id",
                            user_info.user_name_temp
                        )
                        App.prefs.push(
                            "user_id_real",
                            user_info.username
                        )
                        App.prefs.push("user_icon", tempIcon.getIconId())
                        App.prefs.push(
                            "user_icon_url",
                            user_info.user_icon_url
                        )
                        App.prefs.push("email", user_info.email)
                        Firebase.analytics.logEvent("google_async_no_event") {
                            param("email", user_info.email)
                            param("user_id", user_info.user_name_temp)
                            param("user_id_real", user_info.username)
                            param("user_icon", tempIcon.getIconId().toString())
                            param("user_icon_url", user_info.user_icon_url)
                            param("coins", user_info.total_score.toString())
                            commonInfo(this, mActivity)
                        }
                    }
                })
        } catch (e: ApiException) {
            LoadingDialog.hide()
            logd("signInResult:failed code=" + e.statusCode)
            logd("signInResult:failed msg=" + e.message)
            val builder = Toast.makeText(mActivity, e.message.toString(), Toast.LENGTH_SHORT)
            builder.show()
            Firebase.analytics.logEvent("google_async_err_event") {
                param("err_msg", e.message.toString())
                commonInfo(this, mActivity)
            }
        }

    }
}
