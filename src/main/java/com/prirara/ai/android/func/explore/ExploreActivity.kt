/*
 * Screen that shows the stored coin balance and offers a Discord link and a back button; initView
 * binds the views, reads the coin count from prefs and wires the two click listeners.
 */
package com.prirara.ai.android.func.explore

import android.os.Bundle

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.app.BaseActivity
import com.prirara.ai.android.cons.commonInfo
import com.prirara.ai.android.utils.AppUtils
import com.prirara.ai.android.utils.BtnUtils

class ExploreActivity : BaseActivity() {
    private var tv_coin: AppCompatTextView? = null

    override fun initView() {
        val discord = findViewById<AppCompatImageView>(R.id.discord)
        val back = findViewById<AppCompatImageView>(R.id.back)
        tv_coin = findViewById(R.id.tv_coin)
        // The balance is read once with 0 as default, so the label is not refreshed if coins
        // change while this screen stays open.
        val coins = App.prefs.pull("coins", 0)
        tv_coin?.text = coins.toString()
        discord.setOnClickListener {
            // Clicks that isValidClick rejects neither open Discord nor log the event.
            if (BtnUtils.isValidClick()) {
                AppUtils.go2Discord(this)
                Firebase.analytics.logEvent("go_to_discord_from_more", Bundle().apply {
                    // commonInfo fills the event's Bundle, with the activity passed in.
                    commonInfo(this@ExploreActivity)
                })
            }
        }
        back.setOnClickListener {
            onBackPressed()
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_explore
    }


}
