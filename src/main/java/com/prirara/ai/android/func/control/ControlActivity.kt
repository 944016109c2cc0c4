/*
 * Shows a control screen with a coin balance, a warning icon that opens an info dialog, a coin
 * area that opens the coin market, and a back button. initView reads the source tag and a
 * PublishImageResultModel from the launching intent and exposes them through getters. The activity
 * is registered with EventBus from initView until onDestroy. A "result_update_coins" event makes
 * it re-read the stored coin count and redraw the balance.
 */
package com.prirara.ai.android.func.control

import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.app.BaseActivity
import com.prirara.ai.android.cons.commonInfo
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.func.inapp.CoinsMarketActivity
import com.prirara.ai.android.models.PublishImageResultModel
import com.prirara.ai.android.utils.ActivityUtils
import com.prirara.ai.android.utils.AppUtils
import com.prirara.ai.android.utils.BtnUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ControlActivity : BaseActivity() {

    private var tv_coin: AppCompatTextView? = null

    /**
     * 来源
     */
    private var sourceFrom = ""
    /**
     * Filled in initView from the key_source_from extra. A missing extra becomes the text "null",
     * not an empty string, because it passes through a string template.
     */
    fun getSourceFrom() = sourceFrom

    private var model: PublishImageResultModel? = null
    /**
     * Read from the key_model extra in initView. It stays null before that call, or when the extra
     * is absent.
     */
    fun getModel() = model

    /**
     * Runs on the main thread, so the TextView can be updated directly. Events with any other msg
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MyEvent) {
        if (event.msg == "result_update_coins") {
            logd("control post: ${App.prefs.pull("coins", 0)}")
            updateCoinsUI()
        }
    }

    /**
     * Reads the "coins" preference, with 0 as the default, so the label always shows a number even
     * before any value is stored.
     */
    fun updateCoinsUI() {
        tv_coin?.text = "${App.prefs.pull("coins", 0)}"
    }

    override fun getLayoutId() = R.layout.activity_control

    override fun initView() {
        // Paired with the unregister in onDestroy, so this instance receives events only between
        // these two calls.
        EventBus.getDefault().register(this)

        sourceFrom = "${intent.getStringExtra("key_source_from")}"
        // On API 33 and up the typed overload is used, and older releases fall back to the untyped
        // call. Both yield null when the extra is missing.
        model = if (AppUtils.isAbove33()) {
            intent.getParcelableExtra("key_model", PublishImageResultModel::class.java)
        } else {
            intent.getParcelableExtra("key_model")
        }

        tv_coin = findViewById(R.id.tv_coin)
        val coinsLayout: LinearLayoutCompat = findViewById(R.id.coinsLayout)
        val backButton: AppCompatImageView = findViewById(R.id.backButton)

        // The safe call means no listener is attached if the layout has no iv_warn view.
        findViewById<AppCompatImageView>(R.id.iv_warn)?.apply {
            this.setOnClickListener {
                if (BtnUtils.isValidClick()) {
                    val dialog = MaterialDialog(this@ControlActivity)
                    dialog.title(
                        res = null,
                        text = getString(R.string.Ultra)
                    )
                    dialog.message(
                        res = null,
                        text = getString(R.string.to_save)
                    )
                    dialog.positiveButton(res = R.string.OK)
                    dialog.show()
                }
            }
        }

        tv_coin?.text = "${App.prefs.pull("coins", 0)}"
        // Taps that BtnUtils.isValidClick rejects do nothing. Accepted taps open
        // CoinsMarketActivity and log an analytics event whose bundle commonInfo fills.
        coinsLayout.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                ActivityUtils.startIntent(this@ControlActivity, CoinsMarketActivity::class.java)
                val bundle = Bundle()
                commonInfo(bundle, this)
                Firebase.analytics.logEvent("go_to_coins_market_from_more", bundle)
            }
        }
        backButton.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy keeps the bus from delivering events to a destroyed
        // activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
