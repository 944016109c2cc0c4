/*
 * Shows the user's coin balance, read from stored preferences, with buttons to open the coins
 * market, open Discord or go back. initView binds the views, fills the balance through
 * updateCoinsUI and attaches click handlers; the market and Discord handlers act only when
 * BtnUtils.isValidClick allows it and then log a Firebase event.
 */
package com.prirara.ai.android.func.anime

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
import com.prirara.ai.android.func.inapp.CoinsMarketActivity
import com.prirara.ai.android.utils.ActivityUtils
import com.prirara.ai.android.utils.AppUtils
import com.prirara.ai.android.utils.BtnUtils

class AnimeActivity : BaseActivity() {

    /**
     * Null until initView binds it, so updateCoinsUI called earlier changes nothing.
     */
    private var tv_coin: AppCompatTextView? = null

    fun updateCoinsUI() {
        // Casting to Number and calling toInt accepts any numeric type under "coins"; a missing
        // value gives 0.
        val coins = (App.prefs.pull("coins", 0) as Number).toInt()
        tv_coin?.text = coins.toString()
    }

    override fun getLayoutId() = R.layout.activity_anime

    override fun initView() {
        tv_coin = findViewById(R.id.tv_coin)
        val llCoins = findViewById<LinearLayoutCompat>(R.id.ll_coins)
        val ivDiscord = findViewById<AppCompatImageView>(R.id.iv_discord)
        val ivBack = findViewById<AppCompatImageView>(R.id.iv_back)

        // Fills the balance once at setup; updateCoinsUI is public and can be called again to
        // refresh it.
        updateCoinsUI()

        llCoins.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                ActivityUtils.startIntent(this, CoinsMarketActivity::class.java)
                // The event is logged after the market screen is started, with a bundle filled by
                // commonInfo.
                Firebase.analytics.logEvent("go_to_coins_market_from_more", Bundle().also { commonInfo(it, this) })
            }
        }

        ivDiscord.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                AppUtils.go2Discord(this)
                Firebase.analytics.logEvent("go_to_discord_from_more", Bundle().also { commonInfo(it, this) })
            }
        }

        ivBack.setOnClickListener {
            // The back icon has no isValidClick check, unlike the other two buttons.
            onBackPressed()
        }
    }
}
