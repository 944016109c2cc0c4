/*
 * Shows the user's coin balance from preferences and wires this screen's buttons: a tip dialog, a
 * jump to the coin market, a Discord link and back. initView fills the balance once and sets up
 * the listeners. updateCoinsUI can refresh the balance later, and does nothing while tv_coin is
 * still null, that is, before initView has run. Each action button runs only when
 * BtnUtils.isValidClick() returns true. The market and Discord actions also log a Firebase
 * Analytics event after starting their action.
 */
package com.prirara.ai.android.func.imagedance

import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.app.BaseActivity
import com.prirara.ai.android.cons.commonInfo
import com.prirara.ai.android.dialog.SingVideoTipDialog
import com.prirara.ai.android.func.inapp.CoinsMarketActivity
import com.prirara.ai.android.utils.ActivityUtils
import com.prirara.ai.android.utils.AppUtils
import com.prirara.ai.android.utils.BtnUtils

class ImageSingActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_image_sing

    private var tv_coin: AppCompatTextView? = null

    fun updateCoinsUI() {
        // The stored "coins" value must be an Int. Any other type makes the read throw, and a
        // missing key yields 0.
        val coins = App.prefs.pull("coins", 0)
        tv_coin?.text = coins.toString()
    }

    override fun initView() {
        tv_coin = findViewById<AppCompatTextView>(R.id.tv_coin)
        val vipMoreBottom = findViewById<LinearLayoutCompat>(R.id.vipMoreBottom)
        val ivDiscord = findViewById<AppCompatImageView>(R.id.ivDiscord)
        val back = findViewById<AppCompatImageView>(R.id.back)
        val ivTip = findViewById<AppCompatImageView>(R.id.ivTip)
        val coins = App.prefs.pull("coins", 0)
        tv_coin?.text = coins.toString()
        ivTip.setOnClickListener {
            if (BtnUtils.isValidClick()){
                SingVideoTipDialog(this).show()
            }
        }
        vipMoreBottom.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                ActivityUtils.startIntent(this, CoinsMarketActivity::class.java)
                // Inside apply, this is the Bundle being filled, so commonInfo receives the event
                // bundle and the activity. In the click lambda itself, outside apply, this is
                // still the activity.
                Firebase.analytics.logEvent("go_to_coins_market_from_more", Bundle().apply {
                    commonInfo(this, this@ImageSingActivity)
                })
            }
        }
        ivDiscord.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                AppUtils.go2Discord(this)
                Firebase.analytics.logEvent("go_to_discord_from_more", Bundle().apply {
                    commonInfo(this, this@ImageSingActivity)
                })
            }
        }

        // Back is not gated by isValidClick, so every tap is handled.
        back.setOnClickListener {
            onBackPressed()
        }
    }

}
