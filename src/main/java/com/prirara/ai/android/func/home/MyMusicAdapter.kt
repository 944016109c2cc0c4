/*
 * Binds each MyMusic record into a list row. The cover loads through Glide behind a logo
 * placeholder and the name is shown as is. The date and duration lines appear only when their
 * values are positive. Each check sets visibility in both branches, because recycled holders would
 * otherwise keep the state of the row they showed before. Download taps go through
 * BtnUtils.isValidClick first.
 */
package com.prirara.ai.android.func.home

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.prirara.ai.android.R
import com.prirara.ai.android.app.GlideApp
import com.prirara.ai.android.db.MyMusic
import com.prirara.ai.android.utils.BtnUtils
import de.hdodenhof.circleimageview.CircleImageView

class MyMusicAdapter protected constructor() : BaseQuickAdapter<MyMusic, BaseViewHolder>(0) {

    override fun convert(holder: BaseViewHolder, item: MyMusic) {
        val ivExample = holder.getView<CircleImageView>(R.id.iv_cover)
        val tvName = holder.getView<TextView>(R.id.tv_name)
        val tvDate = holder.getView<TextView>(R.id.tv_date)
        val tvTime = holder.getView<TextView>(R.id.tv_time)
        val ivDownload = holder.getView<AppCompatImageView>(R.id.iv_download)

        GlideApp.with(context)
            .load(item.songCover)
            .placeholder(R.drawable.ic_logo)
            .into(ivExample)
        tvName.text = item.songName

        // Zero or a negative date counts as unset. A positive value is read as epoch milliseconds
        // and formatted by the blankj TimeUtils.
        if (item.date <= 0L) {
            tvDate.visibility = View.GONE
        } else {
            tvDate.visibility = View.VISIBLE
            tvDate.text = TimeUtils.millis2String(item.date)
        }
        if (item.duration > 0L) {
            // The app's own TimeUtils is written out in full because the blankj class of the same
            // name is imported.
            tvTime.text = com.prirara.ai.android.utils.TimeUtils.formatTime(item.duration)
            tvTime.visibility = View.VISIBLE
        } else {
            tvTime.visibility = View.GONE
        }

        ivDownload.setOnClickListener {
            if (BtnUtils.isValidClick()) {

            }
        }
    }

}
