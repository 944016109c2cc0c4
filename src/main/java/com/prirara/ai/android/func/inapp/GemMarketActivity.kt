/*
 * Runs the gem purchase screen. It loads two store offerings, one per list, and lets the user pick
 * one package across both lists. It buys that package through the Purchases SDK and reports the
 * resulting customer state to a backend order endpoint, whose reply fills the count labels.
 * initView wires the views and handlers, posts the current entitlement state once on entry, and
 * calls initInApp to fill the two adapters. The selection indexes curPos and curLifetimePos are
 * shared between the adapter callbacks and the buy handler, and after any tap at most one of them
 * is zero or more.
 */
package com.prirara.ai.android.func.inapp

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.app.BaseActivity
import com.prirara.ai.android.cons.MY_UUID
import com.prirara.ai.android.cons.commonInfo
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.dialog.How2UseGemTipDialog
import com.prirara.ai.android.dialog.WhatIsGemTipDialog
import com.prirara.ai.android.func.privacy.PrivacyActivity
import com.prirara.ai.android.models.OrderModel
import com.prirara.ai.android.utils.ActivityUtils
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DialogUtils
import com.prirara.ai.android.utils.ParamUtils
import com.prirara.ai.android.utils.TimeUtils
import com.prirara.ai.android.views.DefaultView
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.PurchasesErrorCode
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback
import com.revenuecat.purchases.interfaces.UpdatedCustomerInfoListener
import com.revenuecat.purchases.purchaseWith
import com.revenuecat.purchases.restorePurchasesWith
import com.rxjava.rxlife.life
import rxhttp.wrapper.param.RxHttp

/**
 * Holds the screen state in nullable view fields and two package lists; the layout comes from
 * getLayoutId and all wiring lives in initView.
 */
class GemMarketActivity : BaseActivity(), UpdatedCustomerInfoListener {

    /**
     * Loading indicator for the subscription list: made visible while offerings load, a
     * subscription purchase runs or a restore runs, and set to GONE from their callbacks.
     */
    var vip_animation_view: LottieAnimationView? = null
    /**
     * Same role for the lifetime list, toggled by the lifetime offerings load, a lifetime purchase
     * and a restore.
     */
    var vip_life_time_animation_view: LottieAnimationView? = null

    /**
     * Both lists are hidden by initInApp and become visible again only from their own offering
     * callback.
     */
    private var vip_list: RecyclerView? = null
    private var vip_list_lifetime: RecyclerView? = null
    /**
     * Count labels show the vip_rest value from the backend reply; which label gets it depends on
     * the active entitlement and, after a gem purchase, on the product identifier.
     */
    var tv_monthly_count: AppCompatTextView? = null
    var tv_weekly_count: AppCompatTextView? = null
    var tv_lifetime_count: AppCompatTextView? = null

    /**
     * Placeholder handed to proAdapter when the subscription offerings fail to load; initInApp
     * builds a separate local one for the lifetime list.
     */
    private var emptyView: DefaultView? = null

    /**
     * Adapters report taps through VipItemClickCallBack with a position, which the buy handler
     * uses as an index into productList or productListLifetime.
     */
    private var proAdapter: GemProAdapter? = null
    private var lifetimeAdapter: LifetimeProAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_market
    }

    /**
     * Packages in ascending price order; initInApp replaces each with a sorted copy and hands that
     * same object to its adapter, so adapter positions and these indexes line up.
     */
    private var productList: MutableList<Package> = mutableListOf()
    private var productListLifetime: MutableList<Package> = mutableListOf()

    /**
     * Selected position in each list, -1 meaning none; each adapter callback sets its own index
     * and resets the other to -1, so a purchase targets the list tapped last.
     */
    private var curPos = -1
    private var curLifetimePos = -1

    /**
     * Empty body: customer info delivered through this listener leaves the screen unchanged.
     */
    override fun onReceived(customerInfo: CustomerInfo) {
    }

    /**
     * The customer-info request and initInApp's two offering loads all start here, so their
     * answers can arrive in any order relative to each other and to user taps.
     */
    override fun initView() {

        vip_animation_view = findViewById(R.id.vip_animation_view)
        vip_list = findViewById(R.id.vip_list)

        vip_life_time_animation_view = findViewById(R.id.vip_life_time_animation_view)
        vip_list_lifetime = findViewById(R.id.vip_list_lifetime)

        tv_weekly_count = findViewById(R.id.tv_weekly_count)
        tv_monthly_count = findViewById(R.id.tv_monthly_count)
        tv_lifetime_count = findViewById(R.id.tv_lifetime_count)

        val btn_buy = findViewById<AppCompatButton>(R.id.btn_buy)
        val iv_back = findViewById<AppCompatImageView>(R.id.iv_back)
        val tv_restore = findViewById<AppCompatTextView>(R.id.tv_restore)
        val tv_term_of_use = findViewById<AppCompatTextView>(R.id.tv_term_of_use)
        val tv_privacy = findViewById<AppCompatTextView>(R.id.tv_privacy)
        val what_is_gems = findViewById<LinearLayoutCompat>(R.id.what_is_gem)
        val how_to_useGems = findViewById<LinearLayoutCompat>(R.id.how_to_buy)

        // Dropping the cached customer info makes the following getCustomerInfo fetch fresh state
        // rather than a cached copy.
        Purchases.sharedInstance.invalidateCustomerInfoCache()
        Purchases.sharedInstance.getCustomerInfo(object : ReceiveCustomerInfoCallback {
            // A failed fetch is ignored: no order update is posted and the labels are left as they
            // are.
            override fun onError(error: PurchasesError) {

            }

            // On entry the current state is reported with used 0 and the vip entitlement's status
            // and dates; the reply's vip_rest goes to the monthly label if gem_ids is active and
            // to the lifetime label if lifetime_ids is active, so both can show the same number.
            override fun onReceived(customerInfo: CustomerInfo) {
                logd("customerInfo: $customerInfo")
                // The first two entries of getTimeToken are sent as the time and token fields.
                val stringArray: Array<String> = ParamUtils.getTimeToken()
                val userToken = App.prefs.pull("user_token", "")
                // Each date is sent both as its string and as the result of time2long on that
                // string; a missing vip entitlement turns the purchase date into the text null
                // before parsing.
                val endedIntValue = TimeUtils.time2long(customerInfo.latestExpirationDate.toString())
                val purchaseIntValue = TimeUtils.time2long(customerInfo.entitlements["vip"]?.latestPurchaseDate.toString())
                // 1002 = active subscription, 10 = none
                val status = if (customerInfo.entitlements["vip"]?.isActive == true) 1002 else 10
                // Sampled once so user_current_str and user_current_int describe the same instant.
                val curTime = System.currentTimeMillis()
                logd("curTime: $curTime")

                // Form POST to the order endpoint; the reply is parsed into OrderModel, and .life
                // binds the subscription to this activity's lifecycle so its callbacks stop once
                // the screen is gone.
                RxHttp.postForm("http://203.0.113.10:8001/update_order")
                    .add("time", stringArray[0])
                    .add("token", stringArray[1])
                    .add("user_token", userToken)
                    .add("used", 0)
                    .add("is_sub_active", status)
                    .add("sub_type", 1001)
                    .add("device_id", MY_UUID)
                    .add("jsonObject", customerInfo.rawData)
                    .add("customerInfo", customerInfo)
                    .add("last_expire_str", customerInfo.latestExpirationDate.toString())
                    .add("user_current_str", TimeUtils.long2time(curTime))
                    .add("last_phase_str", customerInfo.entitlements["vip"]?.latestPurchaseDate.toString())
                    .add("last_expire_int", endedIntValue)
                    .add("last_phase_int", purchaseIntValue)
                    .add("user_current_int", curTime)
                    .toObservable(OrderModel::class.java)
                    .life(this@GemMarketActivity)
                    .subscribe({ it ->
                        this@GemMarketActivity.runOnUiThread {
                            // Both result handlers switch to the main thread with runOnUiThread
                            // before touching views or logging.
                            logd("order yes: ${it.data?.vip_rest}")

                            if (customerInfo.entitlements["gem_ids"]?.isActive == true) {
                                tv_monthly_count?.text = "${it.data?.vip_rest}"
                            }

                            if (customerInfo.entitlements["lifetime_ids"]?.isActive == true) {
                                tv_lifetime_count?.text = "${it.data?.vip_rest}"
                            }
                        }
                    }, { err ->
                        this@GemMarketActivity.runOnUiThread {
                            logd("order err: ${err.message}")
                        }
                    })
            }
        })


        // Captured so the listeners and SDK callbacks below can refer to the activity by a short
        // name.
        val activity = this@GemMarketActivity

        // Each help row opens its tip dialog only when BtnUtils.isValidClick() returns true; the
        // dialogs get an empty consumer.
        what_is_gems.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                WhatIsGemTipDialog(this@GemMarketActivity, consumer = {}).show()
            }
        }

        how_to_useGems.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                How2UseGemTipDialog(this@GemMarketActivity, consumer = {}).show()
            }
        }

        // Adapters are created with null and receive their package lists later through setList in
        // initInApp.
        proAdapter = GemProAdapter(null)
        emptyView = DefaultView(this@GemMarketActivity)
        lifetimeAdapter = LifetimeProAdapter(null)
        emptyView = DefaultView(this@GemMarketActivity)

        // Tapping a subscription package selects it and clears any lifetime selection; the buy
        // button is enabled only for a position of zero or more.
        proAdapter?.setVipItemClickCallBack(object : GemProAdapter.VipItemClickCallBack {
            override fun onItemClick(position: Int, name: String, product: Package) {
                curPos = position
                curLifetimePos = -1
                if (curPos > -1) btn_buy.isEnabled = true
            }
        })

        // Mirror of the subscription callback: selects a lifetime package and clears curPos.
        lifetimeAdapter?.setVipItemClickCallBack(object : LifetimeProAdapter.VipItemClickCallBack {
            override fun onItemClick(position: Int, name: String, product: Package) {
                curLifetimePos = position
                curPos = -1
                if (curLifetimePos > -1) btn_buy.isEnabled = true
            }
        })

        // Runs after the adapters exist, since the offering callbacks hand lists and empty views
        // to them.
        initInApp()

        iv_back.setOnClickListener {
            onBackPressed()
        }

        // Each list gets a vertical LinearLayoutManager; change animations are turned off on the
        // DefaultItemAnimator so rebinding a changed item does not cross-fade.
        vip_list?.let {
            it.setHasFixedSize(true)
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = proAdapter
            (it.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        }
        vip_list_lifetime?.let {
            it.setHasFixedSize(true)
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = lifetimeAdapter
            (it.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        }

        // The button stays disabled until an adapter callback reports a selection.
        btn_buy.isEnabled = false

        // The subscription branch is tried first; because selections are exclusive, at most one
        // branch can match, and with no selection or an empty list the tap does nothing.
        btn_buy.setOnClickListener {
            if (curPos > -1 && productList.size > 0) {
                // curPos indexes productList directly, so it depends on the adapter showing
                // productList in the same sorted order.
                val product = productList[curPos]
                vip_animation_view?.visibility = View.VISIBLE
                // The cache is dropped before buying so later reads of customer info are fetched
                // again.
                Purchases.sharedInstance.invalidateCustomerInfoCache()
                // On error the toast shows the SDK message and the indicator is hidden;
                // userCancelled is not read, so a cancellation is shown the same way. On success
                // the toast, dialog and analytics run only if gem_ids is active, but the order
                // update below is posted either way, with is_sub_active 10 when it is not. used is
                // 3000 for identifier com.prirara.ai.android.gem01 and 15000 for any other,
                // including a missing entitlement.
                Purchases.sharedInstance.purchaseWith(PurchaseParams.Builder(activity, product).build(),
                    onError = { error, userCancelled ->
                        activity.runOnUiThread {
                            Toast.makeText(activity, error.message, Toast.LENGTH_SHORT).show()
                            vip_animation_view?.visibility = View.GONE
                        }
                    },
                    onSuccess = { transaction, customerInfo ->
                        logd("mmy customerInfo: $customerInfo")
                        logd("mmy product: $transaction")
                        if (customerInfo.entitlements["gem_ids"]?.isActive == true) {
                            // The success block runs on the main thread, hides the loading
                            // indicator and offers the gems dialog.
                            activity.runOnUiThread {
                                Toast.makeText(
                                    activity,
                                    getString(R.string.str_subscription_success),
                                    Toast.LENGTH_SHORT
                                ).show()
                                vip_animation_view?.visibility = View.GONE
                                // A dialog cannot be attached to a finishing or destroyed
                                // activity, so the result dialog is skipped then.
                                if (!activity.isFinishing && !activity.isDestroyed) {
                                    DialogUtils.showGemsGetDialog(activity, forceTheme = false) {}
                                }

                                // Any exception while building or logging the analytics event is
                                // swallowed, so it cannot escape the main-thread block.
                                try {
                                    Firebase.analytics.logEvent("buy_sub_gems_yes", Bundle().also {
                                        it.putString("product_id", product.product.sku)
                                        it.putString(
                                            "product_price", product.product.price.formatted
                                        )
                                        it.putString(
                                            "product_price_unit", product.product.price.currencyCode
                                        )

                                        // transaction is nullable, so the signature may be stored
                                        // as null and the JSON as the text null.
                                        it.putString("product_signature", transaction?.signature)
                                        it.putString(
                                            "product_data_json",
                                            transaction?.originalJson.toString()
                                        )

                                        // commonInfo(activity) adds to the same Bundle before the
                                        // event is logged.
                                        it.commonInfo(activity)
                                    })
                                } catch (e: Exception) {
                                }

                            }
                        }

                        val stringArray: Array<String> = ParamUtils.getTimeToken()
                        val userToken = App.prefs.pull("user_token", "")
                        val endedIntValue = TimeUtils.time2long(customerInfo.latestExpirationDate.toString())
                        val purchaseIntValue = TimeUtils.time2long(customerInfo.entitlements["gem_ids"]?.latestPurchaseDate.toString())
                        val status = if (customerInfo.entitlements["gem_ids"]?.isActive == true) 1002 else 10

                        val used = if (customerInfo.entitlements["gem_ids"]?.productIdentifier == "com.prirara.ai.android.gem01") 3000 else 15000

                        RxHttp.postForm("http://203.0.113.10:8001/update_order")
                            .add("time", stringArray[0])
                            .add("token", stringArray[1])
                            .add("user_token", userToken)
                            .add("used", used)
                            .add("is_sub_active", status)
                            .add("sub_type", 1001)
                            .add("device_id", MY_UUID)
                            .add("jsonObject", customerInfo.rawData)
                            .add("customerInfo", customerInfo)
                            .add("last_expire_str", customerInfo.latestExpirationDate.toString())
                            .add("user_current_str", TimeUtils.long2time(System.currentTimeMillis()))
                            .add(
                                "last_phase_str", customerInfo.entitlements["gem_ids"]?.latestPurchaseDate.toString()
                            )
                            .add("last_expire_int", endedIntValue)
                            .add("last_phase_int", purchaseIntValue)
                            .add("user_current_int", System.currentTimeMillis())
                            .toObservable(OrderModel::class.java)
                            .life(activity)
                            .subscribe({ it ->
                                activity.runOnUiThread {
                                    logd("order vip yes: ${it.data?.vip_rest}")
                                    // The reply's vip_rest goes to the weekly label for
                                    // com.prirara.ai.android.gem01 and to the monthly label
                                    // otherwise, the same split used to choose the used value.
                                    if (customerInfo.entitlements["gem_ids"]?.productIdentifier == "com.prirara.ai.android.gem01") {
                                        tv_weekly_count?.text = "${it.data?.vip_rest}"
                                    } else {
                                        tv_monthly_count?.text = "${it.data?.vip_rest}"
                                    }
                                }
                            }, { err ->
                                activity.runOnUiThread {
                                    logd("order vip err: ${err.message}")
                                }
                            })
                    })
            } else if (curLifetimePos > -1 && productListLifetime.size > 0) {
                val product = productListLifetime[curLifetimePos]
                vip_life_time_animation_view?.visibility = View.VISIBLE
                Purchases.sharedInstance.invalidateCustomerInfoCache()
                // As above, errors show a toast and hide the lifetime indicator; after any
                // successful purchase the order update is posted, with status 1002 only while
                // lifetime_ids is active.
                Purchases.sharedInstance.purchaseWith(PurchaseParams.Builder(activity, product).build(),
                    onError = { error, userCancelled ->
                        activity.runOnUiThread {
                            Toast.makeText(activity, error.message, Toast.LENGTH_SHORT).show()
                            vip_life_time_animation_view?.visibility = View.GONE
                        }
                    },
                    onSuccess = { transaction, customerInfo ->
                        logd("mmy customerInfo: $customerInfo")
                        logd("mmy product: $transaction")
                        if (customerInfo.entitlements["lifetime_ids"]?.isActive == true) {
                            activity.runOnUiThread {
                                Toast.makeText(
                                    activity,
                                    getString(R.string.str_subscription_success),
                                    Toast.LENGTH_SHORT
                                ).show()
                                vip_life_time_animation_view?.visibility = View.GONE
                                // Same guard as the subscription path: no dialog on a finishing or
                                // destroyed activity.
                                if (!activity.isFinishing && !activity.isDestroyed) {
                                    DialogUtils.showGemsGetDialog(activity, forceTheme = false) {}
                                }

                                try {
                                    // Logged under its own event name, separate from
                                    // buy_sub_gems_yes, with the same fields.
                                    Firebase.analytics.logEvent("buy_lifetime_gems_yes", Bundle().also {
                                        it.putString("product_id", product.product.sku)
                                        it.putString(
                                            "product_price", product.product.price.formatted
                                        )
                                        it.putString(
                                            "product_price_unit", product.product.price.currencyCode
                                        )

                                        it.putString("product_signature", transaction?.signature)
                                        it.putString(
                                            "product_data_json",
                                            transaction?.originalJson.toString()
                                        )

                                        it.commonInfo(activity)
                                    })
                                } catch (e: Exception) {
                                }
                            }
                        }

                        val stringArray: Array<String> = ParamUtils.getTimeToken()
                        val userToken = App.prefs.pull("user_token", "")
                        val endedIntValue = TimeUtils.time2long(customerInfo.latestExpirationDate.toString())
                        val purchaseIntValue = TimeUtils.time2long(customerInfo.entitlements["lifetime_ids"]?.latestPurchaseDate.toString())
                        val status = if (customerInfo.entitlements["lifetime_ids"]?.isActive == true) 1002 else 10

                        val used = when (customerInfo.entitlements["lifetime_ids"]?.productIdentifier) {
                            "com.prirara.ai.android.lifetime01" -> 150
                            "com.prirara.ai.android.lifetime02" -> 500
                            "com.prirara.ai.android.lifetime03" -> 1500
                            "com.prirara.ai.android.lifetime04" -> 5000
                            "com.prirara.ai.android.lifetime05" -> 15000
                            else -> {
                                // used maps the five lifetime identifiers to 150, 500, 1500, 5000
                                // and 15000; any other identifier, or a missing entitlement, falls
                                // back to 150, so a lifetime03 purchase sends 1500.
                                150
                            }
                        }

                        RxHttp.postForm("http://203.0.113.10:8001/update_order")
                            .add("time", stringArray[0])
                            .add("token", stringArray[1])
                            .add("user_token", userToken)
                            .add("used", used)
                            .add("is_sub_active", status)
                            .add("sub_type", 1001)
                            .add("device_id", MY_UUID)
                            .add("jsonObject", customerInfo.rawData)
                            .add("customerInfo", customerInfo)
                            .add("last_expire_str", customerInfo.latestExpirationDate.toString())
                            .add("user_current_str", TimeUtils.long2time(System.currentTimeMillis()))
                            .add("last_phase_str", customerInfo.entitlements["lifetime_ids"]?.latestPurchaseDate.toString())
                            .add("last_expire_int", endedIntValue)
                            .add("last_phase_int", purchaseIntValue)
                            .add("user_current_int", System.currentTimeMillis())
                            .toObservable(OrderModel::class.java)
                            .life(activity)
                            .subscribe({ it ->
                                activity.runOnUiThread {
                                    logd("order vip yes: ${it.data?.vip_rest}")
                                    // Here vip_rest always goes to the lifetime label, whichever
                                    // lifetime product was bought.
                                    tv_lifetime_count?.text = "${it.data?.vip_rest}"
                                }
                            }, { err ->
                                activity.runOnUiThread {
                                    logd("order vip err: ${err.message}")
                                }
                            })
                    })
            }
        }
        // Restore shows both indicators and hides both on either result; only success shows a
        // toast, and nothing here refreshes the lists or labels.
        tv_restore.setOnClickListener {
            vip_animation_view?.visibility = View.VISIBLE
            vip_life_time_animation_view?.visibility = View.VISIBLE
            Purchases.sharedInstance.restorePurchasesWith(onError = {
                vip_animation_view?.visibility = View.GONE
                vip_life_time_animation_view?.visibility = View.GONE
            }, onSuccess = {
                vip_animation_view?.visibility = View.GONE
                vip_life_time_animation_view?.visibility = View.GONE
                activity.runOnUiThread {
                    Toast.makeText(
                        activity, R.string.txt_restore_something, Toast.LENGTH_SHORT
                    ).show()
                }
            })
        }
        // Both legal links open PrivacyActivity with source_from set to term_of_use or privacy,
        // then log a separate analytics event for each.
        tv_term_of_use.setOnClickListener {
            ActivityUtils.startIntent(
                this@GemMarketActivity,
                Bundle().also { it.putString("source_from", "term_of_use") },
                PrivacyActivity::class.java,
                false
            )
            Firebase.analytics.logEvent("go_2_term_of_use_from_vip", Bundle().also {
                it.commonInfo(activity)
            })
        }
        tv_privacy.setOnClickListener {
            ActivityUtils.startIntent(
                this@GemMarketActivity,
                Bundle().also { it.putString("source_from", "privacy") },
                PrivacyActivity::class.java,
                false
            )
            Firebase.analytics.logEvent("go_2_privacy_from_vip", Bundle().also {
                it.commonInfo(activity)
            })
        }
    }

    /**
     * Starts two independent offering requests, one per list, each reading its own key from the
     * returned offerings; both lists are hidden and both indicators shown first.
     */
    private fun initInApp() {
        vip_animation_view?.visibility = View.VISIBLE
        vip_life_time_animation_view?.visibility = View.VISIBLE
        vip_list?.visibility = View.GONE
        vip_list_lifetime?.visibility = View.GONE
        // Error path: the subscription indicator is hidden, the list shown, and emptyView set on
        // the adapter after showNoNetwork; for PurchaseNotAllowedError the same view gets
        // showDefaultEmpty and is set again.
        Purchases.sharedInstance.getOfferingsWith(onError = { error ->
            logd("inapp err: ${error.message}, errcode: ${error.code}")
            vip_animation_view?.visibility = View.GONE
            vip_list?.visibility = View.VISIBLE
            emptyView?.showNoNetwork()
            emptyView?.let {
                proAdapter?.setEmptyView(it)
            }
            if (error.code == PurchasesErrorCode.PurchaseNotAllowedError) {
                emptyView?.showDefaultEmpty()
                emptyView?.let {
                    proAdapter?.setEmptyView(it)
                }
            }
        }, onSuccess = { offerings ->
            offerings["gem_ids"]?.let {
                // An offering that is missing or has no packages leaves the indicator visible and
                // the list hidden.
                if (it.availablePackages.isNotEmpty()) {
                    for (pckg in it.availablePackages) {
                        productList.add(pckg)
                    }
                    // Sorting by amountMicros puts the cheapest first: packages at 4.99 and 0.99
                    // hold 4,990,000 and 990,000 micros, so the 0.99 one takes position 0.
                    productList = productList.sortedBy { item -> item.product.price.amountMicros }.toMutableList()
                    // The adapter receives the same list object the buy handler indexes, keeping
                    // positions aligned.
                    proAdapter?.setList(productList)
                    vip_animation_view?.visibility = View.GONE
                    vip_list?.visibility = View.VISIBLE
                }
            }
        })

        val emptyView: DefaultView? = DefaultView(this) // the lifetime list's own (a view has one parent)
        // The lifetime request mirrors the first one, reading lifetime_ids and using the local
        // emptyView and the lifetime indicator.
        Purchases.sharedInstance.getOfferingsWith(onError = { error ->
            logd("inapp err: ${error.message}, errcode: ${error.code}")
            vip_life_time_animation_view?.visibility = View.GONE
            vip_list_lifetime?.visibility = View.VISIBLE
            emptyView?.showNoNetwork()
            emptyView?.let {
                lifetimeAdapter?.setEmptyView(it)
            }
            if (error.code == PurchasesErrorCode.PurchaseNotAllowedError) {
                emptyView?.showDefaultEmpty()
                emptyView?.let {
                    lifetimeAdapter?.setEmptyView(it)
                }
            }
        }, onSuccess = { offerings ->
            offerings["lifetime_ids"]?.let {
                if (it.availablePackages.isNotEmpty()) {
                    for (pckg in it.availablePackages) {
                        productListLifetime.add(pckg)
                    }
                    // Same ascending price order as productList, so lifetime positions map
                    // directly onto productListLifetime.
                    productListLifetime = productListLifetime.sortedBy { item -> item.product.price.amountMicros }.toMutableList()
                    lifetimeAdapter?.setList(productListLifetime)
                    vip_life_time_animation_view?.visibility = View.GONE
                    vip_list_lifetime?.visibility = View.VISIBLE
                }
            }
        })
    }
}
