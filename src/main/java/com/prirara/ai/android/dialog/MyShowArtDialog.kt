/*
 * Previews one show-art item in a dialog that neither the back key nor an outside touch can
 * cancel, so it closes only through dismiss. Glide loads the item's image into a custom target
 * that toggles a loading overlay, and the title and a VIP or coins badge come from the model.
 * Confirming checks the item's gate against stored preferences: an allowed item goes to the data
 * callback and the dialog closes, while a blocked one opens a VIP prompt or a need-coins dialog
 * instead. Each dismiss then reports true to the second callback.
 */
package com.prirara.ai.android.dialog

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.FragmentActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.signature.ObjectKey
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog
import com.github.javiersantos.materialstyleddialogs.enums.Duration
import com.github.javiersantos.materialstyleddialogs.enums.Style
import com.google.android.material.card.MaterialCardView
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.app.GlideApp
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.func.inapp.CoinsMarketActivity
import com.prirara.ai.android.func.inapp.GoogleInAppVipActivity
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.models.MyNewHomeShowArtResultItemModel
import com.prirara.ai.android.utils.ActivityUtils
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DialogUtils
import com.prirara.ai.android.utils.DpUtils

class MyShowArtDialog constructor(
    context: FragmentActivity,
    model: MyNewHomeShowArtResultItemModel,
    dataCallBack: MyCallBack<MyNewHomeShowArtResultItemModel>,
    callBack: MyCallBack<Boolean>
) : BaseDialog(
    context,
    width = (DpUtils.getScreenWidth() - DpUtils.dp2px(context, 30f)),
    maxHeight = (DpUtils.getScreenHeight() * 5 / 6),
    alpha = 0.85f
) {

    private val mModel = model
    private val myDataCallBack = dataCallBack
    private val myCallBack = callBack
    private val mContext = context
    /**
     * Built on the first blocked VIP confirm and kept for the dialog's lifetime, so later blocked
     * confirms reuse the same builder instead of creating a new one.
     */
    private var vipDialog: MaterialStyledDialog.Builder? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_my_show_art
    }

    /**
     * Every way of closing, whether the close icon or a successful confirm, notifies the callback
     * after the dialog has been dismissed.
     */
    override fun dismiss() {
        super.dismiss()
        myCallBack.accept(true)
    }

    /**
     * False is forwarded whatever flag is passed, so the back key can never cancel this dialog;
     * the next override does the same for outside touches.
     */
    override fun setCancelable(flag: Boolean) {
        super.setCancelable(false)
    }

    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        super.setCanceledOnTouchOutside(false)
    }

    override fun initView() {
        super.initView()
        val ibClose = findViewById<AppCompatImageView>(R.id.ibClose)
        val ivDisplay = findViewById<AppCompatImageView>(R.id.ivDisplay)
        val cardDisplay = findViewById<MaterialCardView>(R.id.cardDisplay)
        val tvTitle = findViewById<AppCompatTextView>(R.id.tvTitle)
        val tvConfirm = findViewById<AppCompatTextView>(R.id.tvConfirm)
        val layoutGuide = findViewById<LinearLayout>(R.id.layoutGuide)
        val layoutResultItemLoading =
            findViewById<LinearLayoutCompat>(R.id.layoutResultItemLoading)
        val ivVip = findViewById<AppCompatImageView>(R.id.ivVip)
        val ivCoins = findViewById<AppCompatImageView>(R.id.ivCoins)

        ibClose.setOnClickListener {
            dismiss()
        }

        val params = cardDisplay.layoutParams
        // Sets the card to two thirds of the screen height minus 50 pixels. On a 2400-pixel screen
        // that is 1600 minus 50, or 1550, which is below the 2000 passed as maxHeight.
        params.height = (DpUtils.getScreenHeight() * 4 / 6 - 50)
        cardDisplay.layoutParams = params

        // Skipping the memory cache and signing the request with the current time gives each load
        // a new cache key, so a bitmap stored by an earlier load of the same URL is not reused.
        GlideApp.with(context)
            .asBitmap()
            .load(mModel.getImgUrl())
            .placeholder(R.drawable.bg_place)
            .error(R.drawable.bg_place)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .signature(ObjectKey(System.currentTimeMillis()))
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?
                ) {
                    logd("onResourceReady run")
                    ivDisplay.setImageBitmap(resource)
                    layoutResultItemLoading.visibility = View.GONE
                }

                // Clearing the load hides the spinner and puts the placeholder in place of the last bitmap.
                override fun onLoadCleared(placeholder: Drawable?) {
                    ivDisplay.setImageDrawable(placeholder)
                    layoutResultItemLoading.visibility = View.GONE
                }

                // Runs before the bitmap arrives and shows the overlay that each of the other
                // callbacks here hides again.
                override fun onLoadStarted(placeholder: Drawable?) {
                    layoutResultItemLoading.visibility = View.VISIBLE
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    logd("onLoadFailed run")
                    layoutResultItemLoading.visibility = View.GONE
                    ivDisplay.setImageResource(R.drawable.bg_place)
                }

            })

        tvTitle.text = mModel.getTitle()

        // VIP is tested before coins, so an item marked 1002 for both shows only the VIP badge;
        // the confirm handler below checks in the same order.
        when {
            mModel.getVip() == 1002 -> {
                ivCoins.visibility = View.GONE
                ivVip.visibility = View.VISIBLE
            }
            mModel.getCoins() == 1002 -> {
                ivCoins.visibility = View.VISIBLE
                ivVip.visibility = View.GONE
            }
            else -> {
                ivCoins.visibility = View.GONE
                ivVip.visibility = View.GONE
            }
        }


        tvConfirm.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                if (mModel.getVip() == 1002) {
                    if (!App.prefs.pull("pref_is_vip", false)) {
                        goVipPage()
                    } else {
                        myDataCallBack.accept(mModel)
                        dismiss()
                    }
                } else if (mModel.getCoins() == 1002) {
                    // A missing coins preference reads as 0, so with no stored balance or a
                    // balance of 0 the need-coins dialog opens and this dialog stays up; any
                    // positive balance delivers the item.
                    if (App.prefs.pull("coins", 0) > 0) {
                        myDataCallBack.accept(mModel)
                        dismiss()
                    } else {
                        showCoinsPage()
                    }
                } else {
                    myDataCallBack.accept(mModel)
                    dismiss()
                }
            }
        }

        // Hiding the guide overlay also saves the dialog_guide flag, which this class writes but
        // never reads.
        layoutGuide.setOnClickListener {
            layoutGuide.visibility = View.GONE
            App.prefs.push("dialog_guide", true)
        }

    }

    /**
     * Shows the VIP prompt unless it is already visible; its positive button opens the in-app VIP
     * screen while this dialog stays open behind it.
     */
    private fun goVipPage() {
        if (vipDialog == null) {
            vipDialog = MaterialStyledDialog.Builder(mContext)
                .setTitle(mContext.getString(R.string.str_dialog_vip_title))
                .setDescription(mContext.getString(R.string.str_dialog_vip_desc))
                .setHeaderDrawable(R.drawable.ic_diamond)
                .setStyle(Style.HEADER_WITH_ICON)
                .withDarkerOverlay(true)
                .setPositiveText(R.string.vip_tip_btn)
                .withDialogAnimation(true, Duration.FAST)
                .onPositive { _: MaterialDialog ->
                    mContext.startActivity(
                        Intent(
                            mContext,
                            GoogleInAppVipActivity::class.java
                        )
                    )
                }
                .setCancelable(true)
            if (!(vipDialog?.getDialog()?.isShowing ?: false)) {
                vipDialog?.show()
            }
        } else {
            if (!(vipDialog?.getDialog()?.isShowing ?: false)) {
                vipDialog?.show()
            }
        }
    }

    /**
     * Opens the need-coins dialog, whose callback starts the coins market activity; this dialog is
     * not dismissed.
     */
    private fun showCoinsPage() {
        DialogUtils.showNeedCoinsDialog(mContext) { _ ->
            ActivityUtils.startIntent(mContext, CoinsMarketActivity::class.java)
        }
    }

}
