/*
 * Screen that shows the stored coin balance and wires three buttons: the coin row opens
 * CoinsMarketActivity, the Discord icon calls AppUtils.go2Discord, and the back icon acts like the
 * system back key. Both navigation taps also log a Firebase analytics event.
 */
package com.prirara.ai.android.func.music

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

class MusicActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_music
    }

    private var tv_coin:AppCompatTextView?=null
    override fun initView() {
        tv_coin = findViewById(R.id.tv_coin)
        val mine_coin_layout:LinearLayoutCompat = findViewById(R.id.mine_coin_layout)
        val discord_btn:AppCompatImageView = findViewById(R.id.discord_mine)
        val custom_back_home:AppCompatImageView = findViewById(R.id.back_home_custom)

        //获取Coins并设置
        val coins = App.prefs.pull("coins",0)
        tv_coin?.text = coins.toString()

        //Coin父布局点击跳转
        mine_coin_layout.setOnClickListener {
            // The tap acts only when BtnUtils.isValidClick() returns true, and the same check
            // guards the Discord button.
            if (BtnUtils.isValidClick()){
                ActivityUtils.startIntent(this,CoinsMarketActivity::class.java)
                // Inside apply, this is the new Bundle, which commonInfo fills using this
                // activity.
                Firebase.analytics.logEvent("go_to_coins_market_from_more",Bundle().apply { commonInfo(this, this@MusicActivity) })
            }
        }

        discord_btn.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                AppUtils.go2Discord(this)
                Firebase.analytics.logEvent("go_to_discord_from_more", Bundle().apply { commonInfo(this, this@MusicActivity) })
            }
        }

        //返回键
        custom_back_home.setOnClickListener {
            this.onBackPressed()
        }
    }
}
