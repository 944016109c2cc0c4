/*
 * Loads a remote JSON config into a WeeklyModel and shows its date, theme name and four reward
 * figures, with a loading dialog shown while the request runs. The request is tied to the activity
 * through life(this), and both the success and error paths hide the dialog on the UI thread. A
 * button opens AppUtils.go2Discord, but only when BtnUtils.isValidClick allows the click.
 */
package com.prirara.ai.android.func.inapp

import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import com.prirara.ai.android.R
import com.prirara.ai.android.app.BaseActivity
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.models.WeeklyModel
import com.prirara.ai.android.utils.AppUtils
import com.prirara.ai.android.utils.BtnUtils
import com.rxjava.rxlife.life
import rxhttp.wrapper.param.RxHttp

class GiftActivity: BaseActivity() {
    override fun initView() {
        val rewardBackIcon = findViewById<AppCompatImageView>(R.id.rewardBackIcon)
        val date = findViewById<TextView>(R.id.date)
        val content = findViewById<TextView>(R.id.content)
        val tvReward1 = findViewById<TextView>(R.id.tvReward1)
        val tvReward2 = findViewById<TextView>(R.id.tvReward2)
        val tvReward3 = findViewById<TextView>(R.id.tvReward3)
        val tvReward4 = findViewById<TextView>(R.id.tvReward4)
        val copyBtn = findViewById<AppCompatButton>(R.id.copyBtn)

        rewardBackIcon?.setOnClickListener {
            onBackPressed()
        }

        LoadingDialog.show(this, false, null)
        RxHttp.get("https://cdn.example/config/participate_config.json")
            .toObservable(WeeklyModel::class.java)
            .life(this)
            .subscribe({
                // Switches to the main thread before touching the dialog and text views, whatever
                // thread the subscriber runs on.
                runOnUiThread {
                    LoadingDialog.hide()
                    // A null item leaves the text views as the layout defines them, though the
                    // dialog is still hidden.
                    it.item?.let {
                        date.text = it.my_date
                        content.text = it.theme_name
                        tvReward1.text = it.num_1
                        tvReward2.text = it.num_2
                        tvReward3.text = it.num_3
                        tvReward4.text = it.num_4
                    }
                }
            }, {
                // On failure nothing is shown beyond hiding the dialog.
                runOnUiThread {
                    LoadingDialog.hide()
                }
            })

        copyBtn?.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                AppUtils.go2Discord(this)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.inapp_reward_activity_layout
    }
}
