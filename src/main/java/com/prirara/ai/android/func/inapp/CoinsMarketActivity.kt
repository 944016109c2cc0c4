/*
 * Shows a coin store screen with a banner carousel, a two-column grid of RevenueCat packages from
 * the "coins_ids_new" offering, and a buy button whose tip states how many extra coins the chosen
 * plan gives. initInApp loads the packages into productList sorted by price, and the adapter's
 * item callback sets curPos and needAddCoins; the buy button reads both to purchase
 * productList[curPos]. A store purchase counts only when the "coins_ids_new" entitlement is active
 * in the returned CustomerInfo. In that case updateCoinsServer posts needAddCoins to the backend,
 * and its reply stores the new total, broadcasts it over EventBus and logs analytics. The loading
 * dialog opened before the purchase is closed by whichever callback ends the flow.
 */
package com.prirara.ai.android.func.inapp

import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.fondesa.recyclerviewdivider.DividerDecoration
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.app.BaseActivity
import com.prirara.ai.android.cons.commonInfo
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.cons.isOpenNewDB
import com.prirara.ai.android.cons.UPDATE_COINS_URL
import com.prirara.ai.android.cons.UPDATE_COINS_URL_NEW
import com.prirara.ai.android.cons.MY_UUID
import com.prirara.ai.android.cons.reportCount
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.func.privacy.PrivacyActivity
import com.prirara.ai.android.models.BannerModel
import com.prirara.ai.android.models.UserModel
import com.prirara.ai.android.utils.ActivityUtils
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DialogUtils
import com.prirara.ai.android.utils.HexUtils
import com.prirara.ai.android.utils.StatusBarUtils
import com.prirara.ai.android.views.DefaultView
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.EntitlementInfo
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesErrorCode
import com.revenuecat.purchases.interfaces.UpdatedCustomerInfoListener
import com.revenuecat.purchases.models.StoreTransaction
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.purchaseWith
import com.revenuecat.purchases.restorePurchasesWith
import com.rxjava.rxlife.life
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import java.util.ArrayList
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp

/**
 * Implements UpdatedCustomerInfoListener, but onReceived is empty, so entitlement state is read
 * only from the purchase and restore callbacks.
 */
class CoinsMarketActivity : BaseActivity(), UpdatedCustomerInfoListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_coins_market
    }

    private var btn_buy: LinearLayoutCompat? = null
    /**
     * Holds the offering's packages in ascending price order once initInApp succeeds; grid
     * positions and curPos index straight into this list, so its order must match the adapter's.
     */
    private var productList: MutableList<Package> = ArrayList()
    private var coinsAdapter: CoinsAdapter? = null
    private var emptyView: DefaultView? = null
    private var tv_tip: AppCompatTextView? = null
    /**
     * Selected grid position, or -1 for none; updateButton turns -1 into a disabled buy button and
     * a hidden tip.
     */
    private var curPos: Int = -1
    /**
     * Coins the server is asked to add after a verified purchase; set from curPos and the stored
     * pref_is_vip flag whenever a position is chosen, and read by updateCoinsServer at request
     * time.
     */
    private var needAddCoins: Int = 0
    /**
     * Wires every view and listener, then starts the offering fetch; coinsAdapter is created
     * before initInApp because that method's callbacks call setList or setEmptyView on it.
     */
    override fun initView() {

        StatusBarUtils.transitionStatusBar(this)

        val banner: Banner<BannerModel, ImageAdapter> = findViewById(R.id.banner)
        banner.addBannerLifecycleObserver(this)

        btn_buy = findViewById<LinearLayoutCompat>(R.id.btn_buy)
        tv_tip = findViewById<AppCompatTextView>(R.id.tv_tip)

        val iv_back = findViewById<AppCompatImageView>(R.id.iv_back)
        val tv_vip = findViewById<TextView>(R.id.tv_vip)
        val tv_why = findViewById<TextView>(R.id.tv_why)
        val rv_coins = findViewById<RecyclerView>(R.id.rv_coins)

        val tv_terms = findViewById<TextView>(R.id.tv_terms)
        val tv_privacy = findViewById<TextView>(R.id.tv_privacy)
        val tv_restore = findViewById<TextView>(R.id.tv_restore)

        val list = arrayListOf(
            BannerModel(R.drawable.h1),
            BannerModel(R.drawable.h2),
            BannerModel(R.drawable.h3),
            BannerModel(R.drawable.h4),
            BannerModel(R.drawable.h5),
        )
        /**
         * 设置 banner
         */
        val adapter = ImageAdapter(this, list)
        banner.addBannerLifecycleObserver(this)//添加生命周期观察者
            .setIndicatorSelectedColorRes(R.color.color_purple)
            .setAdapter(adapter)
            .setIndicator(CircleIndicator(this))

        // Starts with no data; the list arrives later from initInApp through setList, or the empty
        // view is attached on failure.
        coinsAdapter = CoinsAdapter(null)
        emptyView = DefaultView(this)
        // curPos is still -1 here, so this disables the buy button and hides the tip until a
        // package is selected or preselected.
        updateButton()

        coinsAdapter?.setVipItemClickCallBack(object : CoinsAdapter.VipItemClickCallBack {
            override fun onItemClick(position: Int, text: String, info: Package) {
                /**
                 * 记录当前选中的coins，并刷新按钮状态
                 */
                curPos = position

                // Any non-negative position enables buying; this callback never disables the
                // button, which only updateButton and the offering error path do.
                if (curPos > -1) {
                    btn_buy?.isEnabled = true
                }

                // Maps the grid position to bonus coins, with a higher figure when pref_is_vip is
                // true: position 2 gives 6000 for a VIP and 5500 otherwise. Positions above 5
                // match no branch and keep the previous needAddCoins. Because productList is
                // sorted by price, position 0 is the cheapest package and gets the smallest bonus.
                when (curPos) {
                    0 -> {
                        needAddCoins = if (App.prefs.pull("pref_is_vip", false)) 1100 else 1000
                    }
                    1 -> {
                        needAddCoins = if (App.prefs.pull("pref_is_vip", false)) 3450 else 3150
                    }
                    2 -> {
                        needAddCoins = if (App.prefs.pull("pref_is_vip", false)) 6000 else 5500
                    }
                    3 -> {
                        needAddCoins = if (App.prefs.pull("pref_is_vip", false)) 13000 else 11500
                    }
                    4 -> {
                        needAddCoins = if (App.prefs.pull("pref_is_vip", false)) 28000 else 24000
                    }
                    5 -> {
                        needAddCoins = if (App.prefs.pull("pref_is_vip", false)) 46000 else 38000
                    }
                }

                // Joins the two string resources around the number with spaces, e.g. position 0
                // for a non-VIP user gives this_plan_will_offer + " 1000 " + extra_coins.
                tv_tip?.text =
                    getString(R.string.this_plan_will_offer) + " " + needAddCoins + " " + getString(
                        R.string.extra_coins
                    )
            }
        })

        // Starts the asynchronous offering fetch; the grid stays empty and buying stays disabled
        // until its success callback fills productList.
        initInApp()

        iv_back.setOnClickListener {
            onBackPressed()
        }

        // Assigning flags replaces every paint flag with underline only, which drops
        // anti-aliasing, so the next line switches it back on; tv_why repeats the same pair.
        tv_vip.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tv_vip.paint.isAntiAlias = true
        tv_vip.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                ActivityUtils.startIntent(this, GoogleInAppVipActivity::class.java)

                val bundle = Bundle()
                commonInfo(bundle, this)
                // Each analytics event in this file passes its bundle through commonInfo before
                // logEvent.
                Firebase.analytics.logEvent("go_2_vip_from_coins_market_page", bundle)
            }
        }

        tv_why.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tv_why.paint.isAntiAlias = true
        tv_why.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                val dialog = MaterialDialog(this)
                dialog.title(text = this.getString(R.string.why_paid))
                dialog.message(text = this.getString(R.string.why_paid2))
                dialog.positiveButton(R.string.ok)
                dialog.show()

                val bundle = Bundle()
                commonInfo(bundle, this)
                Firebase.analytics.logEvent("why_is_paid", bundle)
            }
        }

        // Two columns; the transparent divider adds gaps of size 16 with unit 1, which matches
        // TypedValue.COMPLEX_UNIT_DIP, on every side including the outer edges.
        rv_coins.setHasFixedSize(true)
        rv_coins.layoutManager =
            GridLayoutManager(this, 2)
        // The cast expects the default item animator; turning off change animations keeps rebound
        // items from cross-fading when their state changes.
        rv_coins.adapter = coinsAdapter
        (rv_coins.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false

        DividerDecoration.builder(this)
            .color(Color.TRANSPARENT)
            .size(16, 1)
            .showFirstDivider()
            .showLastDivider()
            .showSideDividers()
            .build()
            .addTo(rv_coins)


        /**
         * 点击购买商品
         */
        btn_buy?.setOnClickListener {

            if (BtnUtils.isValidClick()) {
                // Needs both a selection and loaded packages; otherwise the tap does nothing and
                // no dialog is shown.
                if (curPos > -1 && productList.size > 0) {

                    // curPos indexes the price-sorted list, so the position tapped in the grid is
                    // the package bought.
                    val packageData = productList.get(curPos)

                    // The dialog stays up through the store purchase and, when the entitlement is
                    // active, through the server update; every ending path calls
                    // LoadingDialog.hide.
                    LoadingDialog.show(this, false, {})

                    // Drops the cached CustomerInfo so the SDK fetches it anew rather than reusing
                    // a copy from before this purchase.
                    Purchases.sharedInstance.invalidateCustomerInfoCache()

                    // onError receives userCancelled but does not check it, so a cancelled
                    // purchase also shows the error message and logs buy_coins_err.
                    Purchases.sharedInstance.purchaseWith(
                        PurchaseParams.Builder(
                            this,
                            packageData
                        ).build(),
                        onError = { error, userCancelled ->
                            runOnUiThread {
                                // Dialog and Toast work is posted to the UI thread before running.
                                LoadingDialog.hide()
                                // 添加报错
                                val toast = Toast.makeText(this, error.message, Toast.LENGTH_SHORT)
                                toast.show()

                                val bundle = Bundle()
                                bundle.putString("product_id", packageData.product.sku)
                                bundle.putString(
                                    "product_price",
                                    packageData.product.price.formatted
                                )
                                bundle.putString(
                                    "product_price_unit",
                                    packageData.product.price.currencyCode.toString()
                                )
                                bundle.putString("err_msg", error.message)

                                // purchasingData comes from the package's StoreProduct and is
                                // logged as its toString text.
                                bundle.putString(
                                    "product_data_json",
                                    packageData.product.purchasingData.toString()
                                )

                                commonInfo(bundle, this)
                                Firebase.analytics.logEvent("buy_coins_err", bundle)
                            }
                        },
                        onSuccess = { product, customerInfo ->
                            // 此处需要验证 active，如果验证不过，那么就提示 error，否则提交服务器更新金币
                            val vipActive: EntitlementInfo? =
                                customerInfo.entitlements["coins_ids_new"]
                            val isCoinsActive = vipActive?.isActive ?: false

                            if (isCoinsActive) {
                                // 支付之后，尝试更新数据
                                runOnUiThread {
                                    // Reached only with an active coins_ids_new entitlement; the
                                    // loading dialog is left open for updateCoinsServer's reply to
                                    // close.
                                    updateCoinsServer(packageData, product)

                                    // The logging is wrapped so a failure building this bundle
                                    // cannot disturb the server update already started on the line
                                    // above.
                                    try {
                                        val bundle = Bundle()
                                        bundle.putString("product_id", packageData.product.sku)
                                        bundle.putString(
                                            "product_price",
                                            packageData.product.price.formatted
                                        )
                                        bundle.putString(
                                            "product_price_unit",
                                            packageData.product.price.currencyCode
                                        )
                                        // The store transaction may be null; the signature then
                                        // goes in as null and product?.originalJson.toString()
                                        // becomes the text "null", as in every bundle below.
                                        bundle.putString("product_signature", product?.signature)

                                        bundle.putString(
                                            "product_data_json",
                                            product?.originalJson.toString()
                                        )

                                        commonInfo(bundle, this)
                                        Firebase.analytics.logEvent(
                                            "buy_coin_yes_not_update_coins",
                                            bundle
                                        )
                                    } catch (e: Exception) {
                                    }
                                }


                            } else {

                                // The store reported success but the entitlement is not active: no
                                // coins are requested, the user sees pay_err_tip and
                                // buy_coins_fail is logged.
                                val toast = Toast.makeText(
                                    this,
                                    R.string.pay_err_tip, Toast.LENGTH_SHORT
                                )
                                toast.show()

                                LoadingDialog.hide()

                                val bundle = Bundle()
                                bundle.putString("product_id", packageData.product.sku)
                                bundle.putString(
                                    "product_price",
                                    packageData.product.price.formatted
                                )
                                bundle.putString(
                                    "product_price_unit",
                                    packageData.product.price.currencyCode
                                )

                                bundle.putString(
                                    "product_data_json",
                                    product?.originalJson.toString()
                                )
                                commonInfo(bundle, this)
                                Firebase.analytics.logEvent("buy_coins_fail", bundle)
                            }
                        })


                }
            }
        }

        tv_restore.setOnClickListener {
            if (BtnUtils.isValidClick()) {

                // onError is empty, so a failed restore gives neither feedback nor analytics.
                Purchases.sharedInstance.restorePurchasesWith(
                    onError = { error ->

                    },
                    onSuccess = { customerInfo ->
                        // 检测 active，成功时提示用户
                        val vipActive: EntitlementInfo? =
                            customerInfo.entitlements["coins_ids_new"]
                        val isCoinsActive = vipActive?.isActive ?: false
                        if (isCoinsActive) {
                            runOnUiThread {
                                val toast = Toast.makeText(
                                    this,
                                    R.string.restore_didnot_match,
                                    Toast.LENGTH_SHORT
                                )
                                toast.show()

                            }
                        }

                        val bundle = Bundle()
                        commonInfo(bundle, this)
                        Firebase.analytics.logEvent("restore_coins", bundle)
                    })


            }
        }

        tv_terms.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                val bundle = Bundle()
                bundle.putString("source_from", "term_of_use")
                // Terms and privacy both open PrivacyActivity and differ only in the source_from
                // extra.
                ActivityUtils.startIntent(this, bundle, PrivacyActivity::class.java, false)
            }
        }

        tv_privacy.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                val bundle = Bundle()
                bundle.putString("source_from", "privacy")
                ActivityUtils.startIntent(this, bundle, PrivacyActivity::class.java, false)
            }
        }
    }

    /**
     * Left empty; customer-info pushes have no effect on this screen.
     */
    override fun onReceived(customerInfo: CustomerInfo) {

    }

    /**
     * Syncs the buy button, the tip and needAddCoins with curPos. The coin table repeats the one
     * in the item callback, so changing an amount means editing both.
     */
    private fun updateButton() {
        if (curPos > -1) {
            btn_buy?.isEnabled = true
            tv_tip?.visibility = View.VISIBLE
            // After initInApp preselects 5, this gives 46000 for a VIP and 38000 otherwise.
            when (curPos) {
                0 -> {
                    needAddCoins = if (App.prefs.pull("pref_is_vip", false)) 1100 else 1000
                }
                1 -> {
                    needAddCoins = if (App.prefs.pull("pref_is_vip", false)) 3450 else 3150
                }
                2 -> {
                    needAddCoins = if (App.prefs.pull("pref_is_vip", false)) 6000 else 5500
                }
                3 -> {
                    needAddCoins = if (App.prefs.pull("pref_is_vip", false)) 13000 else 11500
                }
                4 -> {
                    needAddCoins = if (App.prefs.pull("pref_is_vip", false)) 28000 else 24000
                }
                5 -> {
                    needAddCoins = if (App.prefs.pull("pref_is_vip", false)) 46000 else 38000
                }
            }

            tv_tip?.text =
                getString(R.string.this_plan_will_offer) + " " + needAddCoins + " " + getString(R.string.extra_coins)
        } else {
            // With no selection the tip is hidden and buying is disabled.
            tv_tip?.visibility = View.GONE
            btn_buy?.isEnabled = false
        }
    }

    /**
     * Asks the backend to add needAddCoins for this device and user, then replaces the local
     * balance with the server's total. The count sent is whatever needAddCoins holds when this
     * runs, not a value derived from packageData.
     */
    fun updateCoinsServer(packageData: Package, product: StoreTransaction?) {
        logd("updateCoinsServer run:")
        // Millisecond timestamp as a string; the same value is sent as time and hashed into token,
        // so the two stay paired.
        val time = System.currentTimeMillis().toString() + ""
        // token is the lowercase MD5 hex of the timestamp followed by a constant string.
        val token =
            HexUtils.md5ToString("$time" + "YOUR_TOKEN_SALT").lowercase(Locale.getDefault())
        // An empty string is sent when no user_token is stored.
        val user_token = App.prefs.pull("user_token", "")
        // isOpenNewDB chooses which of the two endpoints receives the form.
        RxHttp.postForm(if (isOpenNewDB) UPDATE_COINS_URL_NEW else UPDATE_COINS_URL)
            .add("time", time)
            .add("token", token)
            .add("device_id", MY_UUID)
            .add("user_token", user_token)
            .add("type", 1002)
            .add("coins", needAddCoins)
            .toObservable(UserModel::class.java)
            .life(this)
            .subscribe({ result ->
                runOnUiThread {
                    // The reply is parsed into UserModel, and life(this) ties the subscription to
                    // this activity's lifecycle. The dialog is closed first, whatever the reply
                    // holds.
                    LoadingDialog.hide()

                    // A reply without data only closes the dialog: no balance is stored, no toast
                    // is shown and nothing is logged.
                    if (result.data != null) {
                        logd("coins mall update_score: " + result.data?.total_score)
                        // 增加自定义 Event 的发通知
                        EventBus.getDefault().post(MyEvent("update_coins", coins = result.data!!.total_score))
                        // total_score is the server's new balance: it is broadcast as an
                        // update_coins event and saved under coins, replacing the local value
                        // rather than adding to it.
                        App.prefs.push("coins", result.data!!.total_score)
                        val toast = Toast.makeText(
                            this,
                            this.getString(R.string.str_purchase_success),
                            Toast.LENGTH_SHORT
                        )
                        toast.show()

                        // The reward dialog is skipped if the activity is finishing or destroyed
                        // by the time the reply arrives.
                        if (!isFinishing && !isDestroyed) {
                            DialogUtils.showCoinsGetDialog(this, false) {
                            }
                        }

                        // Analytics failures are swallowed so they cannot undo the balance already
                        // stored above.
                        try {
                            val bundle = Bundle()
                            bundle.putString("product_id", packageData.product.sku)
                            bundle.putString("product_price", packageData.product.price.formatted)
                            bundle.putString(
                                "product_price_unit",
                                packageData.product.price.currencyCode
                            )
                            bundle.putString(
                                "product_signature",
                                product?.signature
                            )

                            bundle.putString(
                                "product_data_json",
                                product?.originalJson.toString()
                            )
                            commonInfo(bundle, this)
                            Firebase.analytics.logEvent("buy_coin_yes_update_coins", bundle)

                            // 高价值事件上报
                            val count = reportCount

                            // Sends one purchase event per reportCount; with a reportCount of 3
                            // the same purchase is logged three times, and 0 sends none.
                            for (index in 0 until count) {
                                val bundle = Bundle()
                                bundle.putString("product_id", packageData.product.sku)
                                bundle.putString(
                                    "product_price",
                                    packageData.product.price.formatted
                                )
                                bundle.putString(
                                    "product_price_unit",
                                    packageData.product.price.currencyCode
                                )
                                bundle.putString(
                                    "product_signature",
                                    product?.signature
                                )

                                bundle.putString(
                                    "product_data_json",
                                    product?.originalJson.toString()
                                )
                                commonInfo(bundle, this)
                                Firebase.analytics.logEvent("purchase", bundle)
                            }

                        } catch (e: Exception) {
                        }
                    }
                }
            }) { throwable ->

                runOnUiThread {
                    // Network or parse failure after a completed store purchase: the user sees
                    // pay_err_tip and the error goes to buy_coin_yes_update_coins_err; no retry is
                    // made here.
                    logd("update_score err: " + throwable.message)
                    LoadingDialog.hide()
                    // 添加报错
                    val toast =
                        Toast.makeText(this, R.string.pay_err_tip, Toast.LENGTH_SHORT)
                    toast.show()
                    val bundle = Bundle()
                    bundle.putString("product_id", packageData.product.sku)
                    bundle.putString("product_price", packageData.product.price.formatted)
                    bundle.putString(
                        "product_price_unit",
                        packageData.product.price.currencyCode
                    )
                    bundle.putString(
                        "product_signature",
                        product?.signature
                    )

                    bundle.putString(
                        "product_data_json",
                        product?.originalJson.toString()
                    )

                    bundle.putString("err_msg", throwable.message)
                    commonInfo(bundle, this)
                    Firebase.analytics.logEvent("buy_coin_yes_update_coins_err", bundle)


                }
            }
    }

    /**
     * Fetches RevenueCat offerings and fills the grid from the coins_ids_new offering, first
     * clearing the cached CustomerInfo.
     */
    private fun initInApp() {
        Purchases.sharedInstance.invalidateCustomerInfoCache()
        // On error the empty view is attached in place of the list and curPos is reset to -1,
        // which updateButton turns into a disabled button and a hidden tip.
        Purchases.sharedInstance.getOfferingsWith(
            onError = { error ->
                logd("inapp err: " + error.message + ", errcode: " + error.code)
                emptyView?.showNoBuy()
                emptyView?.let { coinsAdapter?.setEmptyView(it) }

                if (error.code == PurchasesErrorCode.PurchaseNotAllowedError) {
                    emptyView?.showNoBuy()
                    emptyView?.let { coinsAdapter?.setEmptyView(it) }
                }
                tv_tip?.visibility = View.GONE
                curPos = -1
                btn_buy?.isEnabled = false
                updateButton()
            },
            onSuccess = { offerings ->
                val offerings = offerings["coins_ids_new"]
                if (offerings != null) {
                    // A missing offering or one with no packages leaves productList, curPos and
                    // the adapter untouched.
                    offerings.availablePackages.takeIf {
                        it.isNotEmpty()
                    }?.let { packages ->
                        packages.forEach {
                            // Packages are appended, then the list is replaced by a copy sorted by
                            // amountMicros ascending: prices of 4.99, 0.99 and 1.99 end up as
                            // 0.99, 1.99, 4.99, so position 0 is the cheapest.
                            productList.add(it)
                        }

                        // 按照升序进行排序
                        productList = productList.sortedBy { it ->
                            it.product.price.amountMicros
                        }.toMutableList()

                        // Preselects index 5, which with six packages is the highest-priced one
                        // after sorting; updateButton then sets needAddCoins from it, e.g. 38000
                        // for a non-VIP user.
                        curPos = 5
                        btn_buy?.isEnabled = true
                        tv_tip?.visibility = View.VISIBLE
                        updateButton()
                        // Hands the sorted list to the adapter, so grid positions now match
                        // productList indices.
                        coinsAdapter?.setList(productList)
                    }
                }

            },
        )
    }
}
