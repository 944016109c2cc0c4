/*
 * Builds and shows the app's alert dialogs through the MaterialStyledDialog builder. Each public
 * method takes a possibly null Context and picks a title, description and header image from
 * resources. It then shows a header-with-icon dialog with a darker overlay, a fast entry animation
 * and a single OK button. When the Context is null the method returns without showing anything, so
 * the callback is never reached. Pressing OK hands the underlying MaterialDialog to the caller's
 * MyCallBack through accept, and DoOtherWork adapts a plain lambda to that interface. The methods
 * share no state, so they may be called in any order.
 */
package com.prirara.ai.android.utils

import android.content.Context
import com.afollestad.materialdialogs.MaterialDialog
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog
import com.github.javiersantos.materialstyleddialogs.enums.Duration
import com.github.javiersantos.materialstyleddialogs.enums.Style
import com.prirara.ai.android.R
import com.prirara.ai.android.inters.MyCallBack

object DialogUtils {

    /**
     * A positive-button callback that only runs `work`: `DialogUtils.DoOtherWork { ... }`. The
     * dialog closes by itself, so the dialog handed in is not used.
     */
    class DoOtherWork(private val work: () -> Unit) : MyCallBack<MaterialDialog> {
        /**
         * Runs the stored lambda each time the positive button fires; the dialog argument is
         * dropped.
         */
        override fun callBack(t: MaterialDialog) = work()
    }

    /**
     * Passes an empty title, so str_dialog_ad_title is shown as the description rather than as a
     * heading. Back or an outside touch closes the dialog without calling the callback.
     */
    fun showNeedADDialog(context: Context?, callback: MyCallBack<MaterialDialog>) {
        if (context != null) {
            // Each builder call returns the builder, so the chain ends in show(), which creates
            // and displays the dialog; nothing is returned to the caller.
            MaterialStyledDialog.Builder(context)
                .setTitle("")
                .setDescription(context.getString(R.string.str_dialog_ad_title))
                .setHeaderDrawable(R.drawable.msd_space_woman_header)
                .setStyle(Style.HEADER_WITH_ICON)
                .withDarkerOverlay(true)
                .setPositiveText(R.string.OK)
                .withDialogAnimation(true, Duration.FAST)
                .onPositive { inner ->
                    callback.accept(inner)
                }
                .setCancelable(true)
                .show()
        }
    }


    /**
     * Same layout and behaviour as showNeedADDialog; only the description string differs,
     * str_unlock_feature instead of str_dialog_ad_title.
     */
    fun showNeedADDialog1(context: Context?, callback: MyCallBack<MaterialDialog>) {
        if (context != null) {
            MaterialStyledDialog.Builder(context)
                .setTitle("")
                .setDescription(context.getString(R.string.str_unlock_feature))
                .setHeaderDrawable(R.drawable.msd_space_woman_header)
                .setStyle(Style.HEADER_WITH_ICON)
                .withDarkerOverlay(true)
                .setPositiveText(R.string.OK)
                .withDialogAnimation(true, Duration.FAST)
                .onPositive { inner ->
                    callback.accept(inner)
                }
                .setCancelable(true)
                .show()
        }
    }

    /**
     * Unlike the ad prompts this one has a real title and uses the plain space header; cancelling
     * it skips the callback.
     */
    fun showNeedCoinsDialog(context: Context?, callback: MyCallBack<MaterialDialog>) {
        if (context != null) {
            MaterialStyledDialog.Builder(context)
                .setTitle(context.getString(R.string.str_coin_not_enough))
                .setDescription(context.getString(R.string.str_go_to_coins))
                .setHeaderDrawable(R.drawable.msd_space_header)
                .setStyle(Style.HEADER_WITH_ICON)
                .withDarkerOverlay(true)
                .setPositiveText(R.string.OK)
                .withDialogAnimation(true, Duration.FAST)
                .onPositive { inner ->
                    callback.accept(inner)
                }
                .setCancelable(true)
                .show()
        }
    }

    /**
     * autoDismiss(false) keeps the dialog open after OK is pressed, so the callback receives a
     * dialog that is still showing and must dismiss it itself if it should close. With isCancel
     * false, back and outside touches are ignored as well. If the callback never dismisses it, the
     * prompt cannot be closed at all.
     */
    fun showNeedUpdateDialog(context: Context?, isCancel: Boolean, callback: MyCallBack<MaterialDialog>) {
        if (context != null) {
            MaterialStyledDialog.Builder(context)
                .setTitle(context.getString(R.string.str_need_update))
                .autoDismiss(false)
                .setDescription(context.getString(R.string.str_need_update_desc))
                .setHeaderDrawable(R.drawable.msd_update_header)
                .setStyle(Style.HEADER_WITH_ICON)
                .withDarkerOverlay(true)
                .setPositiveText(R.string.OK)
                .withDialogAnimation(true, Duration.FAST)
                .onPositive { inner ->
                    callback.accept(inner)
                }
                .setCancelable(isCancel)
                .show()
        }
    }

    /**
     * Shows str_dialog_vip_title over str_need_pro_unlock with the space header; it can be
     * cancelled, and a cancel skips the callback.
     */
    fun showNeedVipDialogFromBtn(context: Context?, callback: MyCallBack<MaterialDialog>) {
        if (context != null) {
            MaterialStyledDialog.Builder(context)
                .setTitle(context.getString(R.string.str_dialog_vip_title))
                .setDescription(context.getString(R.string.str_need_pro_unlock))
                .setHeaderDrawable(R.drawable.msd_space_header)
                .setStyle(Style.HEADER_WITH_ICON)
                .withDarkerOverlay(true)
                .setPositiveText(R.string.OK)
                .withDialogAnimation(true, Duration.FAST)
                .onPositive { inner ->
                    callback.accept(inner)
                }
                .setCancelable(true)
                .show()
        }
    }

    /**
     * isRestore picks only the description: true shows dialog_desc5 and false shows
     * str_vip_result_desc. The title, msd_vip_header and OK button are the same either way.
     */
    fun showResultVipDialog(context: Context?, isRestore: Boolean, callback: MyCallBack<MaterialDialog>) {
        if (context != null) {
            MaterialStyledDialog.Builder(context)
                .setTitle(context.getString(R.string.str_vip_result_title))
                .setDescription(context.getString(if (isRestore) R.string.dialog_desc5 else R.string.str_vip_result_desc))
                .setHeaderDrawable(R.drawable.msd_vip_header)
                .setStyle(Style.HEADER_WITH_ICON)
                .withDarkerOverlay(true)
                .setPositiveText(R.string.OK)
                .withDialogAnimation(true, Duration.FAST)
                .onPositive { inner ->
                    callback.accept(inner)
                }
                .setCancelable(true)
                .show()
        }
    }

    /**
     * Differs from showResultVipDialog only in the non-restore text, str_vip_lifetime_result_desc.
     * With isRestore true the two methods show identical dialogs.
     */
    fun showResultLifetimeVipDialog(context: Context?, isRestore: Boolean, callback: MyCallBack<MaterialDialog>) {
        if (context != null) {
            MaterialStyledDialog.Builder(context)
                .setTitle(context.getString(R.string.str_vip_result_title))
                .setDescription(context.getString(if (isRestore) R.string.dialog_desc5 else R.string.str_vip_lifetime_result_desc))
                .setHeaderDrawable(R.drawable.msd_vip_header)
                .setStyle(Style.HEADER_WITH_ICON)
                .withDarkerOverlay(true)
                .setPositiveText(R.string.OK)
                .withDialogAnimation(true, Duration.FAST)
                .onPositive { inner ->
                    callback.accept(inner)
                }
                .setCancelable(true)
                .show()
        }
    }

    /**
     * With isRestore true it shows dialog_desc5, as the VIP result dialogs do; with false it shows
     * str_coins_purchased under the str_credits_tip title and the coins header.
     */
    fun showCoinsGetDialog(context: Context?, isRestore: Boolean, callback: MyCallBack<MaterialDialog>) {
        if (context != null) {
            MaterialStyledDialog.Builder(context)
                .setTitle(context.getString(R.string.str_credits_tip))
                .setDescription(context.getString(if (isRestore) R.string.dialog_desc5 else R.string.str_coins_purchased))
                .setHeaderDrawable(R.drawable.msd_coins_header)
                .setStyle(Style.HEADER_WITH_ICON)
                .withDarkerOverlay(true)
                .setPositiveText(R.string.OK)
                .withDialogAnimation(true, Duration.FAST)
                .onPositive { inner ->
                    callback.accept(inner)
                }
                .setCancelable(true)
                .show()
        }
    }

    /**
     * This uses the same title, description and header strings as showCoinsGetDialog. With
     * forceTheme true it shows the restore text (dialog_desc5) like the isRestore dialogs.
     */
    fun showGemsGetDialog(context: Context?, forceTheme: Boolean, callback: MyCallBack<MaterialDialog>) {
        // The body matches showCoinsGetDialog line for line, so both methods show the same dialog
        // when given the same flag.
        if (context != null) {
            MaterialStyledDialog.Builder(context)
                .setTitle(context.getString(R.string.str_credits_tip))
                .setDescription(context.getString(if (forceTheme) R.string.dialog_desc5 else R.string.str_coins_purchased))
                .setHeaderDrawable(R.drawable.msd_coins_header)
                .setStyle(Style.HEADER_WITH_ICON)
                .withDarkerOverlay(true)
                .setPositiveText(R.string.OK)
                .withDialogAnimation(true, Duration.FAST)
                .onPositive { inner ->
                    callback.accept(inner)
                }
                .setCancelable(true)
                .show()
        }
    }

    /**
     * setCancelable(false) blocks back and outside-touch dismissal, so the user can leave only
     * through OK. That makes the callback the one point where the caller learns the error was
     * acknowledged.
     */
    fun showNetErrorDialog(context: Context?, callback: MyCallBack<MaterialDialog>) {
        if (context != null) {
            MaterialStyledDialog.Builder(context)
                .setTitle(context.getString(R.string.str_no_network_connected))
                .setDescription(context.getString(R.string.str_no_network_tip))
                .setHeaderDrawable(R.drawable.msd_error_header)
                .setStyle(Style.HEADER_WITH_ICON)
                .withDarkerOverlay(true)
                .setPositiveText(R.string.OK)
                .withDialogAnimation(true, Duration.FAST)
                .onPositive { inner ->
                    callback.accept(inner)
                }
                .setCancelable(false)
                .show()
        }
    }
}
