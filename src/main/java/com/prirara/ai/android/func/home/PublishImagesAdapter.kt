/*
 * Shows published images as cards of varying height and decides for each card whether content
 * flagged by is_nsfw() is shown or covered by a VIP or lock overlay, using values read from
 * App.prefs. The VIP button opens GoogleInAppVipActivity. The age button and the card itself
 * report to an ItemClickCallBack set through setItemClickCallBack or the itemClickCallBack
 * property. Gating is worked out again on every bind, so changes to the stored VIP, age or login
 * values show once the rows are rebound.
 */
package com.prirara.ai.android.func.home

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.card.MaterialCardView
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.app.GlideApp
import com.prirara.ai.android.func.inapp.GoogleInAppVipActivity
import com.prirara.ai.android.models.PublishImageResultModel
import com.prirara.ai.android.utils.ActivityUtils
import com.prirara.ai.android.utils.DpUtils
import com.makeramen.roundedimageview.RoundedImageView
import kotlin.random.Random

class PublishImagesAdapter(activity: FragmentActivity, data: MutableList<PublishImageResultModel>?) :
    BaseQuickAdapter<PublishImageResultModel, BaseViewHolder>(
        R.layout.publish_images_item,
        data
    ) {

    private var mItemClickCallBack: ItemClickCallBack? = null
    val mActivity: FragmentActivity

    init {
        mActivity = activity
    }

    override fun convert(holder: BaseViewHolder, item: PublishImageResultModel) {
        // Heights are in dp, converted to pixels. The random pick is seeded by the item, so a
        // rebound item keeps its height.
        val defaultHeightList = arrayOf(
            DpUtils.dp2px(220f),
            DpUtils.dp2px(160f),
            DpUtils.dp2px(280f),
            DpUtils.dp2px(240f),
            DpUtils.dp2px(190f),
            DpUtils.dp2px(260f),
            DpUtils.dp2px(250f),
            DpUtils.dp2px(200f)
        )
        val ivExample = holder.getView<RoundedImageView>(R.id.iv_example)
        val ivVIPCard = holder.getView<MaterialCardView>(R.id.vip_card)
        val llItemBg = holder.getView<FrameLayout>(R.id.fl_item_bg)
        val vipLayout = holder.getView<LinearLayoutCompat>(R.id.viplayout)
        val lockLayout = holder.getView<LinearLayoutCompat>(R.id.locklayout)
        val vipMsg = holder.getView<LinearLayoutCompat>(R.id.vip_msg)
        val btnI8 = holder.getView<AppCompatTextView>(R.id.vip_i8)
        val age18 = holder.getView<AppCompatTextView>(R.id.age_18)
        val age18_over = holder.getView<AppCompatTextView>(R.id.age_18_over)

        // With eight heights, nextInt(0, 8) yields 0 to 7. An item whose seed gives 5 gets 260dp
        // each time it binds, as long as its hashCode does not change.
        val ranNum = Random(item.hashCode()).nextInt(0, defaultHeightList.size)
        val params: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        params.height = defaultHeightList[ranNum]
        llItemBg.layoutParams = params

        // The memory cache is bypassed, and only the final decoded resource is kept in the disk
        // cache.
        GlideApp.with(context)
            .load(item.image_url).placeholder(R.drawable.image_placeholder_small)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .into(ivExample)
        // 限制xxx内容
        if (item.is_nsfw() == 1002) {
            // The card belongs to the current user when its user_token equals the stored token.
            if (item.user_token == App.prefs.pull("user_token", "")) {
                lockLayout.visibility = View.GONE
                vipLayout.visibility = View.GONE
            } else {
                if (!App.prefs.pull("pref_is_vip", false)) {
                    vipLayout.visibility = View.VISIBLE
                } else {
                    if (!App.prefs.pull("is_18_years", false)) {
                        // 没确定过年龄
                        lockLayout.visibility = View.VISIBLE
                        // 没有年龄确认
                        age18.text = context.getString(R.string.age_check_un_val)
                    } else {
                        // 确定过年龄
                        val iconUrl = App.prefs.pull("user_icon_url", "")
                        val email = App.prefs.pull("email", "")
                        val idReal = App.prefs.pull("user_id_real", "")
                        // All three stored login values must be present; any one blank counts as
                        // not logged in.
                        if (email.isNullOrBlank() || iconUrl.isNullOrBlank() || idReal.isNullOrBlank()) {
                            lockLayout.visibility = View.VISIBLE
                            // 未登录
                            age18.text = context.getString(R.string.age_check_un_login)
                        } else {
                            // 已经过年龄并且登录
                            lockLayout.visibility = View.GONE
                            vipLayout.visibility = View.GONE
                        }
                    }
                }
            }
        } else {
            // 不限制xxx内容
            lockLayout.visibility = View.GONE
            vipLayout.visibility = View.GONE
        }
        // The VIP button starts the purchase screen directly instead of going through the
        // callback.
        btnI8.setOnClickListener {
            ActivityUtils.startIntent(context, GoogleInAppVipActivity::class.java)
        }
        age18.setOnClickListener {
            // The age prompt tap is passed to the host with the row's current position and item.
            mItemClickCallBack?.onMyItem18Click(holder.layoutPosition, item)
        }
        holder.itemView.setOnClickListener {
            mItemClickCallBack?.onMyItemClick(holder.layoutPosition, item, ivExample)
        }

    }

    /** The same callback as a property, for the callers that assign it. */
    @set:JvmName("assignItemClickCallBack")
    var itemClickCallBack: ItemClickCallBack?
        get() = mItemClickCallBack
        set(value) {
            // The setter is renamed for the JVM because a plain property setter would have the
            // same signature as setItemClickCallBack below and the class would not compile.
            mItemClickCallBack = value
        }

    fun setItemClickCallBack(itemClickCallBack: ItemClickCallBack) {
        mItemClickCallBack = itemClickCallBack
    }

    interface ItemClickCallBack {
        fun onMyItemClick(index: Int, model: PublishImageResultModel, ivExample: RoundedImageView)
        fun onMyItem18Click(index: Int, model: PublishImageResultModel)
    }

}
