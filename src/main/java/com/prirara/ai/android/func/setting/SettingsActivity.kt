/*
 * Runs the settings screen: it links menu rows to web pages, the store, sharing, email and a
 * subscription screen, and it manages an age switch that needs a Google sign-in and a reset action
 * that clears account data on the server. initView builds the sign-in client first and then wires
 * every control. Turning the switch on with missing profile data calls signIn, and the result
 * comes back through onActivityResult into handleSignInResult, which posts the profile to the
 * server and saves the reply. The reset button calls updateCoinsServer2 when an email is stored
 * and updateCoinsServer otherwise. All of these share state through App.prefs keys such as
 * "coins", "email", "user_token" and "is_18_years", and they announce changes to other screens
 * through EventBus MyEvent posts.
 */
package com.prirara.ai.android.func.setting

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.app.BaseActivity
import com.prirara.ai.android.app.GlideApp
import com.prirara.ai.android.cons.commonInfo
import com.prirara.ai.android.cons.getIconId
import com.prirara.ai.android.cons.GOOGLE_INFO_URL
import com.prirara.ai.android.cons.GOOGLE_INFO_URL_NEW
import com.prirara.ai.android.cons.MY_UUID
import com.prirara.ai.android.cons.UPDATE_COINS_URL
import com.prirara.ai.android.cons.UPDATE_COINS_URL_NEW
import com.prirara.ai.android.cons.isOpenNewDB
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.cons.userIcons
import com.prirara.ai.android.cons.userIds
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.func.inapp.GoogleInAppVipActivity
import com.prirara.ai.android.models.UserInfoModel
import com.prirara.ai.android.models.UserModel
import com.prirara.ai.android.utils.ActivityUtils
import com.prirara.ai.android.utils.AppUtils
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.HexUtils
import com.prirara.ai.android.utils.ParamUtils
import com.makeramen.roundedimageview.RoundedImageView
import com.rxjava.rxlife.life
import io.reactivex.rxjava3.functions.Consumer
import java.util.Locale
import java.util.Random
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp

/**
 * The only state the activity holds itself is the sign-in client. Everything else is read from and
 * written to App.prefs, so the screen shows stored values again each time it opens.
 */
class SettingsActivity : BaseActivity(){

    /**
     * Assigned by initGoogleInfo, which initView calls first. Calling signIn before that point
     * would throw UninitializedPropertyAccessException.
     */
    private lateinit var mGoogleSignInClient: GoogleSignInClient

    /**
     * The reset path takes this method when no email is stored. It sends the locally cached coin
     * count with type 1001 to the coin endpoint, and on a reply with data it saves the returned
     * total_score and posts "update_coins" and "account_delete". Example: a cached count of 0
     * stops at the guard below and sends nothing.
     */
    fun updateCoinsServer(update_coins: Int) {
        logd("updateCoinsServer run:")
        val time = "" + System.currentTimeMillis()
        // The request signature is the MD5 hex of the millisecond timestamp plus a fixed suffix,
        // lowercased. The same time value is sent as the "time" field, so the server can rebuild
        // the token from it.
        val token = HexUtils.md5ToString(time + "YOUR_TOKEN_SALT").lowercase(Locale.getDefault())
        // If no token has been stored, an empty string is sent in its place.
        val user_token = App.prefs.pull("user_token", "")

        // Counts of zero or below skip the network call. The loading dialog that the reset dialog
        // opened has to be hidden here, because no callback will run to hide it.
        if (update_coins < 1){
            Toast.makeText(this, R.string.no_connetct_server, Toast.LENGTH_SHORT).show()
            LoadingDialog.hide()
            return
        }

        // isOpenNewDB() picks one of two endpoint constants, and both receive the same form
        // fields. life(this) ties the subscription to this activity's lifecycle, so it is disposed
        // when the activity ends.
        RxHttp.postForm(if (isOpenNewDB()) UPDATE_COINS_URL_NEW else UPDATE_COINS_URL)
            .add("time", time)
            .add("token", token)
            .add("device_id", MY_UUID)
            .add("user_token", user_token)
            .add("type", 1001)
            .add("coins", update_coins)
            .toObservable(UserModel::class.java)
            .life(this)
            .subscribe(Consumer {
                // The RxHttp callbacks can run off the main thread, so the Toast and dialog calls
                // are moved onto the UI thread.
                runOnUiThread {
                    logd("it.code: " + it.code)
                    logd("it.data: " + it.data)
                    // A reply with null data counts as a failure: the dialog is hidden and an
                    // error toast is shown.
                    if (it.data == null) {
                        LoadingDialog.hide()
                        Toast.makeText(this, R.string.get_error, Toast.LENGTH_SHORT).show()
                        return@runOnUiThread
                    }
                    it.data?.let { user_info_model ->
                        logd("update_score: " + user_info_model.total_score)

                        // This block is already on the UI thread, and runOnUiThread runs the block
                        // at once when called from the UI thread, so the nested call adds no
                        // delay.
                        runOnUiThread {
                            // The new total is broadcast before it is saved locally. Subscribers
                            // get the value from the event rather than from prefs.
                            EventBus.getDefault().post(
                                MyEvent(
                                    "update_coins",
                                    coins = user_info_model.total_score
                                )
                            )
                            App.prefs.push("coins", user_info_model.total_score)
                            LoadingDialog.hide()

                            // "account_delete" is posted only after the new coin total has been
                            // saved and the dialog hidden.
                            EventBus.getDefault().post(MyEvent("account_delete"))

                            Toast.makeText(this, R.string.no_connetct_server, Toast.LENGTH_SHORT)
                                .show()
                        }
                    }
                }
            }, Consumer {
                // On a network or parse error only the dialog and an error toast are handled, and
                // no preference changes.
                logd("update_score err: " + it.message)
                runOnUiThread {
                    LoadingDialog.hide()
                    Toast.makeText(this, R.string.get_error, Toast.LENGTH_SHORT).show()
                }
            })
    }

    override fun getLayoutId() = R.layout.activity_settings

    /**
     * initGoogleInfo must run before the switch listener is attached, because that listener can
     * call signIn, which reads mGoogleSignInClient.
     */
    override fun initView() {
        initGoogleInfo()

        //18 years
        val switch_18_years = findViewById<SwitchCompat>(R.id.switch_18_years)
        // A key that was never written reads as false, so the switch starts off.
        val is_18_years = App.prefs.pull("is_18_years", false)
        // isChecked is set before the listener is attached, so showing the stored state does not
        // trigger the sign-in logic.
        switch_18_years.isChecked = is_18_years
        // Turning the switch on does not write the preference while sign-in is still needed.
        // handleSignInResult sets "is_18_years" to true on success, and on failure it unchecks the
        // switch again.
        switch_18_years.setOnCheckedChangeListener { _, is_ok ->
            if (is_ok) {
                //开启验证
                val user_icon_url = App.prefs.pull("user_icon_url", "")
                val email = App.prefs.pull("email", "")
                val user_id = App.prefs.pull("user_id_real", "")
                // All three values are written together by a successful handleSignInResult. If any
                // one is blank, the user signs in again.
                if (email.isBlank() || user_icon_url.isBlank() || user_id.isBlank()) {
                    signIn()
                } else {
                    App.prefs.push("is_18_years", true)
                }
            } else {
                //关闭验证
                App.prefs.push("is_18_years", false)
            }
        }

        val avatar = findViewById<RoundedImageView>(R.id.avatar)
        val tv_go_vip = findViewById<AppCompatTextView>(R.id.tv_go_vip)

        // The avatar drawable and the label text below both depend on "pref_is_vip", and Glide
        // shows the placeholder until the chosen drawable loads.
        val head_img_id =
            if (!App.prefs.pull("pref_is_vip", false)) R.drawable.icon_default_user_head else R.drawable.icon_vip_user_head
        GlideApp.with(this)
            .load(head_img_id)
            .placeholder(R.drawable.ic_user_default)
            .into(avatar)

        // Only the label changes with VIP status. A click opens GoogleInAppVipActivity in both
        // cases.
        if (!App.prefs.pull("pref_is_vip", false)){
            tv_go_vip.setText(getString(R.string.open_vip_now))
        }else{
            tv_go_vip.setText(getString(R.string.other_privacy_link))
        }
        tv_go_vip.setOnClickListener {
            // Every row action in this screen runs only when BtnUtils.isValidClick() returns true,
            // and each logs its own analytics event after the action starts.
            if (BtnUtils.isValidClick()) {
                ActivityUtils.startIntent(this@SettingsActivity, GoogleInAppVipActivity::class.java)

                // commonInfo fills the event bundle. The event name tells which row sent the user
                // to the subscription screen.
                Firebase.analytics.logEvent(
                    "go_to_vip_from_settings_unlock", Bundle().apply {
                        commonInfo(this, this@SettingsActivity)
                    }
                )
            }
        }

        //header
        val iv_back = findViewById<AppCompatImageView>(R.id.iv_back)
        // The back arrow behaves like the system back action.
        iv_back.setOnClickListener { onBackPressed() }

        //faq
        val ll_faq = findViewById<LinearLayout>(R.id.ll_faq)
        //faq
        ll_faq.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                // Opens the FAQ page in a browser through AppUtils.
                AppUtils.openBrowser(this@SettingsActivity, "https://help.example/faq")

                Firebase.analytics.logEvent(
                    "settings_faq", Bundle().apply {
                        commonInfo(this, this@SettingsActivity)
                    }
                )
            }
        }
        //Rate us
        val ll_rate_us = findViewById<LinearLayout>(R.id.ll_rate_us)
        ll_rate_us.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                // Opens the app's store listing through AppUtils.go2market.
                AppUtils.go2market(this@SettingsActivity)

                Firebase.analytics.logEvent(
                    "settings_rate_us", Bundle().apply {
                        commonInfo(this, this@SettingsActivity)
                    }
                )
            }
        }
        //Privacy
        val ll_privacy = findViewById<LinearLayout>(R.id.ll_privacy)
        ll_privacy.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                AppUtils.openBrowser(this@SettingsActivity, "https://help.example/privacy")

                Firebase.analytics.logEvent(
                    "settings_privacy", Bundle().apply {
                        commonInfo(this, this@SettingsActivity)
                    }
                )
            }
        }
        //Term
        val ll_term_use = findViewById<LinearLayout>(R.id.ll_term_use)
        ll_term_use.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                AppUtils.openBrowser(this@SettingsActivity, "https://help.example/terms")

                Firebase.analytics.logEvent(
                    "settings_term_of_use", Bundle().apply {
                        commonInfo(this, this@SettingsActivity)
                    }
                )
            }
        }
        //Share
        val ll_share = findViewById<LinearLayout>(R.id.ll_share)
        ll_share.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                // The package name is passed so the shared content can refer to this app.
                AppUtils.doShareMyApp(this@SettingsActivity, packageName)

                Firebase.analytics.logEvent(
                    "settings_share", Bundle().apply {
                        commonInfo(this, this@SettingsActivity)
                    }
                )
            }
        }
        //Send Email
        val ll_send_email = findViewById<LinearLayout>(R.id.ll_send_email)
        ll_send_email.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                AppUtils.sendEmail(this@SettingsActivity)

                Firebase.analytics.logEvent(
                    "settings_send_email", Bundle().apply {
                        commonInfo(this, this@SettingsActivity)
                    }
                )
            }
        }
        //App version
        val tv_app_version = findViewById<TextView>(R.id.tv_app_version)
        // A space is placed before the version name returned by AppUtils.
        tv_app_version.text = " " + AppUtils.getAppVersionName(this@SettingsActivity)

        //Reset
        val tv_reset = findViewById<TextView>(R.id.tv_reset)
        //delete account
        tv_reset.setOnClickListener {
            // The reset asks for confirmation in a MaterialDialog, and only the positive button
            // starts any server work.
            if (BtnUtils.isValidClick()) {
                MaterialDialog(this).show {
                    title(R.string.reset)
                    message(R.string.reset_tips)
                    // The loading dialog shown here is hidden inside the callbacks of the chosen
                    // update method. The stored email decides the path: with an email,
                    // updateCoinsServer2 also clears the Google sign-in fields. Both paths receive
                    // the cached coin count, which defaults to 0.
                    positiveButton(R.string.ok, click = {
                        LoadingDialog.show(this@SettingsActivity, false, null)

                        val user_token = App.prefs.pull("user_token", "")
                        val email = App.prefs.pull("email", "")
                        val update_coins = App.prefs.pull("coins", 0)

                        val time = ParamUtils.getTimeToken()
                        if (email.isNotBlank()) {
                            updateCoinsServer2(update_coins)
                        } else {
                            updateCoinsServer(update_coins)
                        }
                    })
                }
            }
        }
    }

    /**
     * The ID token request uses R.string.web_client_id. Google Sign-In expects this to be the
     * OAuth web client ID of the backend, or the token request fails.
     */
    private fun initGoogleInfo() {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestId()
            .requestProfile()
            .requestIdToken(getString(R.string.web_client_id))
            .requestEmail()
            .build()
        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
    }

    /**
     * The loading dialog is hidden in handleSignInResult whatever the outcome. Request code 101011
     * has to match the check in onActivityResult, so change both together.
     */
    private fun signIn() {
        LoadingDialog.show(this, false, null)
        val signInIntent = mGoogleSignInClient.signInIntent
        startActivityForResult(signInIntent, 101011)
    }


    /**
     * Results with any other request code are passed to super and otherwise ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101011) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            // getSignedInAccountFromIntent returns a Task that is already complete, so
            // handleSignInResult can read it synchronously.
            handleSignInResult(task)
        }
    }

    /**
     * getResult throws ApiException when sign-in failed or was cancelled, which sends control to
     * the catch block that unchecks the switch. On success the account is posted to the Google
     * info endpoint, and the reply's identity fields are saved to prefs.
     */
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            val account = completedTask.getResult(ApiException::class.java)
            val user_info = UserInfoModel().apply {
                // A missing photo URL becomes an empty string. The other model fields use string
                // templates, which turn a null into the text "null", while the form fields below
                // use ?: "" instead.
                user_icon_url = if (account.photoUrl == null) "" else "${account.photoUrl}"
                type = 1
                user_id = "${account.id}"
                email = "${account.email}"
                emailCheck = 1
                _google_sign = 1002
                username = "${account.displayName}"
                language = Locale.getDefault().language
                familyName =
                    if (account.familyName == null) "" else "${account.familyName}"
                givenName = "${account.givenName}"
                region = Locale.getDefault().country
            }
            logd("user_info::::   $user_info")

            val time = "" + System.currentTimeMillis()
            // The signature uses the same scheme as updateCoinsServer: MD5 of the timestamp plus a
            // suffix, lowercased.
            val token = HexUtils.md5ToString("${time}YOUR_TOKEN_SALT").lowercase(Locale.getDefault())

            // Sends 1002 when "pref_is_vip" is true, otherwise 10.
            val is_vip_status =
                if (App.prefs.pull("pref_is_vip", false)) 1002 else 10

            // The last eight characters of MY_UUID are used when it has at least eight; for
            // example, a UUID ending "ab12cd34" gives "ab12cd34". Otherwise a random entry of
            // userIds is used, and Random.nextInt throws if that list is empty.
            val randomUserId =
                if (MY_UUID.length >= 8) {
                    MY_UUID.substring(MY_UUID.length - 8, MY_UUID.length)
                } else {
                    userIds[Random().nextInt(userIds.size)]
                }
            // The random id is only a fallback. A "user_id" already stored in prefs takes
            // precedence.
            val userIdTemp = App.prefs.pull("user_id", randomUserId)
            // getIconId turns a random name from userIcons into the value sent as
            // "user_icon_temp". userIcons must not be empty.
            val iconNameTemp = userIcons[Random().nextInt(userIcons.size)]

            val user_token = App.prefs.pull("user_token", "")
            // The request sends the account's real profile together with temporary name and icon
            // values. The server reply supplies the values that are stored afterwards.
            RxHttp.postForm(if (isOpenNewDB()) GOOGLE_INFO_URL_NEW else GOOGLE_INFO_URL)
                .add("time", time)
                .add("token", token)
                .add("device_id", MY_UUID)
                .add("user_token", user_token)
                .add("is_google_sign", 1002)
                .add("user_id", "${account.id}")
                .add("user_icon", -1)
                .add("user_icon_url", user_info.user_icon_url)
                .add("email", account.email ?: "")
                .add(
                    "user_name",
                    account.displayName ?: ""
                )
                .add("given_name", account.givenName ?: "")
                .add("family_name", account.familyName ?: "")
                .add("language", Locale.getDefault().language)
                .add("region", Locale.getDefault().country)
                .add("is_vip", is_vip_status)
                .add("user_name_temp", userIdTemp)
                .add("user_icon_temp", getIconId(iconNameTemp))
                .toObservable(UserModel::class.java)
                .life(this)
                .subscribe(Consumer {
                    logd("update run run:")
                    runOnUiThread {
                        LoadingDialog.hide()

                        // If the reply has null data, only the dialog is hidden, and neither prefs
                        // nor the switch change.
                        it.data?.let { user_info_model ->
                            val user_icon = if (user_info_model.user_icon_temp.isBlank()) -1 else user_info_model.user_icon_temp.toInt()

                            EventBus.getDefault().post(
                                MyEvent(
                                    "update_coins",
                                    coins = user_info_model.total_score
                                )
                            )
                            // These writes fill in the values that the switch listener checks, so
                            // a later switch-on skips sign-in. Setting "is_18_years" to true
                            // completes the switch-on path.
                            App.prefs.apply {
                                push(
                                    "user_id",
                                    user_info_model.user_name_temp
                                )

                                // The stored "real" id comes from the reply's username field, not
                                // from the Google account id.
                                push(
                                    "user_id_real",
                                    user_info_model.username
                                ) // google 登录的真实id

                                push("user_icon", user_icon)
                                push(
                                    "user_icon_url",
                                    user_info_model.user_icon_url
                                )
                                push("email", user_info_model.email)
                                push("coins", user_info_model.total_score)

                                push("is_18_years", true)
                            }
                            // Tells other screens that the stored sign-in profile has changed.
                            EventBus.getDefault().post(
                                MyEvent(
                                    "update_google_sign_info"
                                )
                            )
                        }
                    }
                }, Consumer {
                    // A failed request turns the age setting off again. Setting isChecked to false
                    // also fires the listener with false, which writes the same false value once
                    // more.
                    logd("update err run: " + it.message)
                    runOnUiThread {
                        LoadingDialog.hide()
                        App.prefs.push("is_18_years", false)
                        findViewById<SwitchCompat>(R.id.switch_18_years).isChecked = false
                    }
                })

        } catch (e: ApiException) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            runOnUiThread {
                // Sign-in failure or cancellation undoes the switch in the same way as a failed
                // server request.
                LoadingDialog.hide()
                App.prefs.push("is_18_years", false)
                findViewById<SwitchCompat>(R.id.switch_18_years).isChecked = false
            }
        }
    }


    /**
     * The reset path takes this method when an email is stored. With a positive coin count it
     * chains two requests: the coin update, then a Google info post with empty identity fields and
     * is_google_sign 10. With zero or fewer coins it sends only the second request.
     */
    fun updateCoinsServer2(update_coins: Int) {
        logd("updateCoinsServer run:")
        val time = "" + System.currentTimeMillis()
        val token = HexUtils.md5ToString(time + "YOUR_TOKEN_SALT").lowercase(Locale.getDefault())
        val user_token = App.prefs.pull("user_token", "")

        //重置
        if (update_coins > 0){
            // The second request starts only from inside this request's success callback, and only
            // when data is not null.
            RxHttp.postForm(if (isOpenNewDB()) UPDATE_COINS_URL_NEW else UPDATE_COINS_URL)
                .add("time", time)
                .add("token", token)
                .add("device_id", MY_UUID)
                .add("user_token", user_token)
                .add("type", 1001)
                .add("coins", update_coins)
                .toObservable(UserModel::class.java)
                .life(this)
                .subscribe(Consumer {
                    runOnUiThread {
                        logd("it.code: " + it.code)
                        logd("it.data: " + it.data)
                        it.data?.let { user_info_model ->
                            logd("update_score: " + user_info_model.total_score)
                            runOnUiThread {
                                EventBus.getDefault().post(
                                    MyEvent(
                                        "update_coins",
                                        coins = user_info_model.total_score
                                    )
                                )
                                // The coin total is saved before the identity reset is sent, so it
                                // stays stored even if the second request fails.
                                App.prefs.push("coins", user_info_model.total_score)
                                // google sign
                                val randomUserId =
                                    if (MY_UUID.length >= 8) {
                                        // Same fallback rule as in handleSignInResult: the last
                                        // eight characters of MY_UUID, or a random userIds entry.
                                        MY_UUID.substring(MY_UUID.length - 8, MY_UUID.length)
                                    } else {
                                        userIds[Random().nextInt(userIds.size)]
                                    }
                                val iconNameTemp = userIcons[Random().nextInt(userIcons.size)] //随机一个头像
                                // The stored icon, default -1, is sent as the temporary icon and
                                // later written back unchanged.
                                val user_icon_temp = App.prefs.pull("user_icon", -1)
                                val userIdTemp = App.prefs.pull("user_id", randomUserId)

                                val is_vip_status =
                                    if (App.prefs.pull("pref_is_vip", false)) 1002 else 10

                                // The second request reuses the time and token computed for the
                                // first one.
                                RxHttp.postForm(if (isOpenNewDB()) GOOGLE_INFO_URL_NEW else GOOGLE_INFO_URL)
                                    .add("time", time)
                                    .add("token", token)
                                    .add("device_id", MY_UUID)
                                    .add("user_token", user_token)
                                    .add("is_google_sign", 10)
                                    .add("user_id", "")
                                    .add("user_icon", -1)
                                    .add(
                                        "user_icon_url",
                                        ""
                                    )
                                    .add("email", "")
                                    .add(
                                        "user_name",
                                        ""
                                    )
                                    .add("given_name", "")
                                    .add("family_name", "")
                                    .add("language", Locale.getDefault().language)
                                    .add("region", Locale.getDefault().country)
                                    .add("is_vip", is_vip_status)
                                    .add("user_name_temp", userIdTemp) // 假的user id
                                    .add("user_icon_temp", user_icon_temp) // 假的user icon
                                    .toObservable(UserModel::class.java)
                                    .life(this)
                                    .subscribe(Consumer {
                                        logd("update run run:")
                                        runOnUiThread {
                                            LoadingDialog.hide()

                                            // On success the real id, icon URL and email are
                                            // cleared. A blank email makes the next switch-on call
                                            // signIn again and sends the next reset through
                                            // updateCoinsServer.
                                            if (it.data != null) {
                                                it.data?.let { user_info_model ->
                                                    //update to local
                                                    App.prefs.apply {
                                                        push("user_icon", user_icon_temp)
                                                        push("user_id", userIdTemp)
                                                        push("user_id_real", "")
                                                        push("user_icon_url", "")
                                                        push("email", "")
                                                    }
                                                    // "account_delete" is posted only after prefs are
                                                    // cleared, so subscribers read the cleared values.
                                                    EventBus.getDefault().post(MyEvent("account_delete"))
                                                    Toast.makeText(
                                                        this,
                                                        R.string.no_connetct_server,
                                                        Toast.LENGTH_SHORT
                                                    ).show()
                                                }
                                            } else {
                                                Toast.makeText(
                                                    this,
                                                    R.string.get_error,
                                                    Toast.LENGTH_SHORT
                                                ).show()
                                            }
                                        }
                                    }, Consumer {
                                        logd("update err run: " + it.message)
                                        runOnUiThread {
                                            LoadingDialog.hide()
                                            Toast.makeText(this, R.string.get_error, Toast.LENGTH_SHORT).show()
                                        }
                                    })
                            }
                        }
                    }
                }, Consumer {
                    logd("update_score err: " + it.message)
                    runOnUiThread {
                        LoadingDialog.hide()
                        Toast.makeText(this, R.string.get_error, Toast.LENGTH_SHORT).show()
                    }
                })
        }else{
            // Coin count is zero or below: there is no coin update, only the identity reset.
            val is_vip_status =
                if (App.prefs.pull("pref_is_vip", false)) 1002 else 10

            // Unlike the chained request above, this one sends user_icon 0 and no temporary name
            // or icon fields.
            RxHttp.postForm(if (isOpenNewDB()) GOOGLE_INFO_URL_NEW else GOOGLE_INFO_URL)
                .add("time", time)
                .add("token", token)
                .add("device_id", MY_UUID)
                .add("user_token", user_token)
                .add("is_google_sign", 10)
                .add("user_id", "")
                .add("user_icon", 0)
                .add("user_icon_url", "")
                .add("email", "")
                .add("user_name", "")
                .add("given_name", "")
                .add("family_name", "")
                .add("language", Locale.getDefault().language)
                .add("region", Locale.getDefault().country)
                .add("is_vip", is_vip_status)
                .toObservable(UserModel::class.java)
                .life(this)
                .subscribe(Consumer {
                    logd("update run run:")
                    runOnUiThread {
                        LoadingDialog.hide()

                        if (it.data != null) {
                            // Only the real id, icon URL and email are cleared here. "user_id" and
                            // "user_icon" keep their stored values.
                            it.data?.let { user_info_model ->
                                App.prefs.apply {
                                    push("user_id_real", "")
                                    push("user_icon_url", "")
                                    push("email", "")
                                }
                                EventBus.getDefault().post(MyEvent("account_delete"))
                                Toast.makeText(this, R.string.no_connetct_server, Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            Toast.makeText(this, R.string.get_error, Toast.LENGTH_SHORT).show()
                        }
                    }
                }, Consumer {
                    // A failure here leaves every preference unchanged and shows only an error
                    // toast.
                    logd("update err run: " + it.message)
                    runOnUiThread {
                        LoadingDialog.hide()
                        Toast.makeText(this, R.string.get_error, Toast.LENGTH_SHORT).show()
                    }
                })
        }
    }

    companion object
}
