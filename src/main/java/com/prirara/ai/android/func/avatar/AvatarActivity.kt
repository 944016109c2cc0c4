/*
 * Shows a coin balance and three controls: the coin area opens the coins market, the Discord
 * button calls AppUtils.go2Discord, and both log a Firebase Analytics event filled by commonInfo,
 * while the back button acts as system back. initView reads the balance once, and updateCoinsUI
 * can be called again to refresh it.
 */
package com.prirara.ai.android.func.avatar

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

class AvatarActivity : BaseActivity() {
    private var tv_coin: AppCompatTextView? = null
    public fun updateCoinsUI() {
        // The stored value defaults to 0 and is converted through Number, so any numeric type from
        // pull shows as an Int.
        val coins = (App.prefs.pull("coins", 0) as Number).toInt()
        // If tv_coin is not yet assigned by initView, the safe call leaves the text unchanged.
        tv_coin?.text = "${coins}"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_avatar
    }

    override fun initView() {
        val activity = this
        tv_coin = findViewById(R.id.tv_coin)
        var ll_coins = findViewById<LinearLayoutCompat>(R.id.ll_coins)
        var btn_discord_s = findViewById<AppCompatImageView>(R.id.btn_discord_s)
        var btn_back_s = findViewById<AppCompatImageView>(R.id.btn_back_s)
        // This must run after tv_coin is looked up above, or the first balance would not be shown.
        updateCoinsUI()
        ll_coins.setOnClickListener {
            // When BtnUtils.isValidClick rejects a tap, nothing opens and no event is logged.
            if (BtnUtils.isValidClick()) {
                ActivityUtils.startIntent(activity, CoinsMarketActivity::class.java)
                Firebase.analytics.logEvent("go_to_coins_market_from_more", Bundle().also { commonInfo(it, activity) })
            }
        }
        btn_discord_s.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                AppUtils.go2Discord(activity)
                Firebase.analytics.logEvent("go_to_discord_from_more", Bundle().also { commonInfo(it, activity) })
            }
        }
        // Unlike the other two handlers, back has no isValidClick check.
        btn_back_s.setOnClickListener {
            activity.onBackPressed()
        }
    }
}
