package com.prirara.ai.android.func.home

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.github.ybq.android.spinkit.SpinKitView
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.app.GlideApp
import com.prirara.ai.android.cons.GET_USER_URL
import com.prirara.ai.android.cons.GET_USER_URL_NEW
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
import com.prirara.ai.android.models.UserModel
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.HexUtils
import com.rxjava.rxlife.life
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Locale
import java.util.Random
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp

class MineFragment : Fragment() {

    private lateinit var mActivity: MainActivity

    private var iv_avator: CircleImageView? = null
    private var user_name: AppCompatTextView? = null
    private var coin_count: AppCompatTextView? = null
    private var sign_out: AppCompatTextView? = null
    private var sign_in: AppCompatTextView? = null
    private var mine_loading: SpinKitView? = null

    private var userAvatar: Int = -1
    private var cacheId = ""
    private var cacheIcon: Int = -1

    lateinit var mGoogleSignInClient: GoogleSignInClient

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as MainActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_user, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initGoogleInfo() {

        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestId()
            .requestProfile()
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()
        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso)

    }

    private fun exitLogin(cacheIcon: Int, cacheId: String, userAvatar: Int) {
        LoadingDialog.hide()
        sign_out?.visibility = View.GONE
        sign_in?.visibility = View.VISIBLE
        iv_avator?.setImageResource(getRes(cacheIcon))
        user_name?.text = cacheId
        App.prefs.push("user_id", cacheId)
        App.prefs.push("user_id_real", "")
        App.prefs.push("user_icon", getIconId(userAvatar))
        App.prefs.push("user_icon_url", "")
        App.prefs.push("email", "")
    }

    @SuppressLint("SuspiciousIndentation")
    private fun initUserInfo() {

        //获取用户默认信息
        logd("uuid: $MY_UUID")
        val cut = if (MY_UUID.length >= 8) {
            MY_UUID.substring((MY_UUID.length - 8), MY_UUID.length)
        } else {
            userIds[Random().nextInt(userIds.size)]
        }
        userAvatar = userIcons[Random().nextInt(userIcons.size)]

        //获取用户其他信息
        val cacheIconUrl = App.prefs.pull("user_icon_url", "")
        val cacheEmail = App.prefs.pull("email", "")
        val cacheIdReal = App.prefs.pull("user_id_real", "")
        cacheId = App.prefs.pull("user_id", cut)
        cacheIcon = App.prefs.pull("user_icon", -1)
        val cacheCoins = App.prefs.pull("coins", 0)
        val userToken = App.prefs.pull("user_token", "")
        val isVip = App.prefs.pull("pref_is_vip", false)
        var resIcon = userAvatar
        logd("01 email: $cacheEmail")
        logd("01 cacheIconUrl: $cacheIconUrl")
        logd("01 cacheIdReal: $cacheIdReal")
        logd("01 userToken set: ${userToken.isNotBlank()}")

        coin_count?.visibility = View.GONE
        mine_loading?.visibility = View.VISIBLE

        if (cacheEmail.isNotBlank() && cacheIconUrl.isNotBlank() && cacheIdReal.isNotBlank()) {
            logd("google run")
            iv_avator?.let {
                GlideApp.with(mActivity)
                    .load(cacheIconUrl)
                    .into(it)
            }
            user_name?.text = if (cacheIdReal.isNotBlank()) cacheIdReal else cut
            coin_count?.text = cacheCoins.toString()
            coin_count?.visibility = View.VISIBLE
            mine_loading?.visibility = View.GONE
            EventBus.getDefault().post(MyEvent("update_coins", userCoins = cacheCoins))
            sign_out?.visibility = View.VISIBLE
            sign_in?.visibility = View.GONE
        } else {
            logd("not google run")
            sign_out?.visibility = View.GONE
            sign_in?.visibility = View.VISIBLE
            if (cacheId.isBlank() && cacheIdReal.isBlank() && cacheIcon == -1) {
                logd("first enter run")
                resIcon = if (cacheIcon == -1) userAvatar else getRes(cacheIcon)
                setDefaultUserInfo(cacheIconUrl, resIcon, cacheIdReal, cut, cacheCoins)
                App.prefs.push("user_id", cacheId)
                App.prefs.push("user_icon", getIconId(userAvatar))
            } else {
                logd("not first enter run")
            }
            val time = System.currentTimeMillis().toString()
            val token = HexUtils.md5ToString(time + "TOKEN_SALT_PLACEHOLDER")
            val purchased = if (isVip) 1002 else 10
            RxHttp
                .postForm(if (isOpenNewDB()) GET_USER_URL_NEW else GET_USER_URL)
                .add("time", time)
                .add("token", token.lowercase(Locale.getDefault()))
                .add("device_id", MY_UUID)
                .add("user_token", userToken)
                .add("user_name_temp", cacheId)
                .add("user_icon_temp", getIconId(userAvatar))
                .add("is_vip", purchased)
                .add("language", Locale.getDefault().language)
                .add("region", Locale.getDefault().country)
                .toObservable(UserModel::class.java)
                .life(this@MineFragment)
                .subscribe({
                    logd("user: $it")
                    var coins = cacheCoins
                    resIcon = getRes(it.user_icon)
                    when (it.code) {
                        200 -> {
                            if (it.coins != coins) {
                                EventBus.getDefault().post(MyEvent("update_coins", userCoins = it.coins))
                                coins = it.coins
                            }
                            //解析账号
                            val user = Base64.decode(it.base64, Base64.DEFAULT)
                                .toString(Charsets.UTF_8)
                            logd("user info: $user")
                            try {
                                //解析base64账号
                                val realUser = user.split("_cut_")
                                logd("user pieces: ${realUser.size}")
                                if (realUser.size == 5) {
                                    logd("user pieces 2: ${realUser.size}")
                                    val realId = realUser.last()
                                    val realIcon = realUser[2].toInt()
                                    resIcon = getRes(realIcon)
                                    val realCoins = realUser[3].toInt()
                                    EventBus.getDefault().post(MyEvent("update_coins", userCoins = realCoins))
                                    App.prefs.push("user_id_real", realId)
                                    App.prefs.push("user_icon", getIconId(realIcon))
                                    App.prefs.push("coins", realCoins)
                                    logd("user info: $realId")
                                    logd("user info: $realIcon")
                                } else {
                                    logd("user pieces 3: ${realUser.size}")
                                    App.prefs.push("user_id_real", "")
                                    App.prefs.push("coins", 0)
                                    App.prefs.push("user_token", "")
                                }
                            } catch (e: Exception) {
                                logd("err: ${e.message}")
                            }
                            //用户注册成功，缓存用户信息
                            setDefaultUserInfo(cacheIconUrl, resIcon, cacheIdReal, cut, coins)
                            App.prefs.push("user_id", cacheId)
                            App.prefs.push("user_icon", getIconId(userAvatar))
                            EventBus.getDefault().post(MyEvent("update_coins", isGooglePlayVIP = true))
                        }
                        else -> {
                            setDefaultUserInfo(cacheIconUrl, resIcon, cacheIdReal, cut, cacheCoins)
                        }
                    }

                }, { err ->
                    logd("user err: ${err.message}")
                    setDefaultUserInfo(cacheIconUrl, resIcon, cacheIdReal, cut, cacheCoins)
                })
        }

        //用户点击登录
        sign_in?.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                LoadingDialog.show(mActivity, false) {}
                val signInIntent = mGoogleSignInClient.signInIntent
                safedk_Fragment_startActivityForResult_6fd6bf7695baae8f1a141a4d4340bbe1(
                    this,
                    signInIntent,
                    CODE_SIGN_IN
                )

                Firebase.analytics.logEvent("google_login_event", Bundle().apply {
                    commonInfo(this, mActivity)
                })
            }
        }

        //用户点击登出
        sign_out?.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                try {
                    LoadingDialog.show(mActivity, false) {}
                    //登出谷歌账号
                    mGoogleSignInClient.signOut().addOnCompleteListener(mActivity) {
                        logd("finish logout")
                        //退出登录
                        exitLogin(cacheIcon, cacheId, userAvatar)
                    }
                    logd("out finish logout")
                    //退出登录
                    exitLogin(cacheIcon, cacheId, userAvatar)
                } catch (err: Exception) {
                    logd("err finish logout")
                    //退出登录
                    exitLogin(cacheIcon, cacheId, userAvatar)
                }

                Firebase.analytics.logEvent("google_logout_event", Bundle().apply {
                    commonInfo(this, mActivity)
                })
            }
        }

    }

    private fun setDefaultUserInfo(
        cacheIconUrl: String,
        resIcon: Int,
        cacheIdReal: String,
        userId: String,
        coinCount: Int
    ) {
        logd("set default run")
        iv_avator?.setImageResource(resIcon)
        user_name?.text = userId
        coin_count?.text = coinCount.toString()
        coin_count?.visibility = View.VISIBLE
        mine_loading?.visibility = View.GONE
        EventBus.getDefault().post(MyEvent("update_coins", userCoins = coinCount))
    }

    companion object {

        private const val CODE_SIGN_IN = 0

        @JvmStatic
        fun newInstance() = MineFragment()
    }

}
