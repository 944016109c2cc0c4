/*
 * Runs a paywall screen that loads subscription packages and a lifetime package from the
 * RevenueCat SDK, lets the user pick one, and then runs a purchase or a restore. initView binds
 * the views and click handlers and calls initInApp, which fills productList (sorted by price) and
 * vipLifetime from the offerings. The selection state in curPos and isLifetimeClick decides which
 * package btn_buy sends to purchaseWith. On success, the active entitlement and the product sku
 * decide how many coins updateCoinsServer asks the server to add; it then stores the new total,
 * shows a result dialog and logs analytics. VIP status reaches the rest of the app through the
 * "pref_is_vip" preference and the EventBus "sub_yes"/"sub_no" events.
 */
package com.prirara.ai.android.func.inapp

import android.annotation.SuppressLint
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.app.BaseActivity
import com.prirara.ai.android.cons.MY_UUID
import com.prirara.ai.android.cons.UPDATE_COINS_URL
import com.prirara.ai.android.cons.UPDATE_COINS_URL_NEW
import com.prirara.ai.android.cons.commonInfo
import com.prirara.ai.android.cons.isOpenNewDB
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.cons.reportCount
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.func.privacy.PrivacyActivity
import com.prirara.ai.android.models.UserModel
import com.prirara.ai.android.utils.ActivityUtils
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DialogUtils
import com.prirara.ai.android.utils.HexUtils
import com.prirara.ai.android.views.CornerTransform
import com.prirara.ai.android.views.DefaultView
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesErrorCode
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.purchaseWith
import com.revenuecat.purchases.restorePurchasesWith
import com.revenuecat.purchases.interfaces.UpdatedCustomerInfoListener
import com.revenuecat.purchases.models.StoreTransaction
import com.rxjava.rxlife.life
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp
import java.util.Locale

/**
 * Registered as an UpdatedCustomerInfoListener, but onReceived does nothing, so this screen learns
 * about entitlement changes only from the purchase and restore callbacks below.
 */
class GoogleInAppVipActivity: BaseActivity(), UpdatedCustomerInfoListener {
    
    /**
     * Lifetime card. Its selected state marks the lifetime choice, and its visibility depends on
     * whether offerings loaded.
     */
    private var ll_lifetime: LinearLayoutCompat? = null
    private var tv_lifetime_price: TextView? = null
    /**
     * Shows the intro-phase price of the lifetime product. It is visible only when that product
     * has an intro phase; otherwise it is hidden.
     */
    private var tv_lifetime_price_offer: TextView? = null
    
    private var vip_list: RecyclerView? = null
    /**
     * Packages of the current offering, sorted by ascending price and handed to proAdapter. The
     * buy handler indexes this list with curPos, so it must hold the same order as the adapter's
     * rows.
     */
    private var productList: MutableList<Package> = mutableListOf()
    
    private var btn_buy: AppCompatButton? = null
    
    /**
     * First package of the "vip_lifetime" offering. It stays null until offerings load, and a
     * lifetime buy tap while it is null does nothing.
     */
    private var vipLifetime: Package? = null
    
    /**
     * Lottie view used as a busy overlay. It is shown when an SDK or server call starts and hidden
     * by that call's result handlers.
     */
    var vip_animation_view: LottieAnimationView? = null
    
    private var proAdapter: ProAdapter? = null
    
    private var emptyView: DefaultView? = null
    
    /**
     * Index of the selected grid package, where -1 means none. The grid callback sets it, and the
     * lifetime card resets it to -1.
     */
    private var curPos = -1
    /**
     * True while the lifetime card is the selection. The grid callback clears it and the lifetime
     * handler sets it, so at most one of this flag or a curPos above -1 drives the buy button.
     */
    private var isLifetimeClick = false
    @SuppressLint("SetTextI18n", "WrongConstant")
    override fun initView() {
        vip_animation_view = findViewById(R.id.vip_animation_view)
        vip_list = findViewById(R.id.vip_list)
        
        tv_lifetime_price = findViewById(R.id.tv_lifetime_price)
        tv_lifetime_price_offer = findViewById(R.id.tv_lifetime_price_offer)
        // The extra-coins banner views are local but captured by the click lambdas below, which
        // show or hide the banner for each selection.
        var ll_extra_coins = findViewById<LinearLayoutCompat>(R.id.ll_extra_coins)
        var tv_extra_coins = findViewById<TextView>(R.id.tv_extra_coins)
        ll_lifetime = findViewById(R.id.ll_lifetime)
        btn_buy = findViewById(R.id.btn_buy)
        val btn_back: AppCompatImageView = findViewById(R.id.btn_back)
        val close_start_vip = findViewById<ImageView>(R.id.close_start_vip)
        
        val btn_restore = findViewById<AppCompatTextView>(R.id.btn_restore)
        val btn_term = findViewById<AppCompatTextView>(R.id.btn_term)
        val btn_privacy = findViewById<AppCompatTextView>(R.id.btn_privacy)
        
        // One DefaultView instance serves as the adapter's empty view when loading offerings
        // fails.
        emptyView = DefaultView(this)
        proAdapter = ProAdapter(null)
        proAdapter?.setVipItemClickCallBack(object : ProAdapter.VipItemClickCallBack {
            override fun onItemClick(
                pos: Int,
                vipType: String,
                info: Package
            ) {
                curPos = pos
                
                // Any real position enables buying, and it also deselects the lifetime card so
                // that the buy handler reads productList[curPos].
                if (curPos > -1) {
                    btn_buy?.isEnabled = true
                    isLifetimeClick = false
                    ll_lifetime?.isSelected = false
                    btn_buy?.text = getString(R.string.text_vip_i_want_it)
                }
                var product = info.product
                
                // Only sub03 and sub04 show the extra-coins banner, each with its own text. These
                // are the same two skus that the purchase success path credits with 100 and 500
                // coins; every other sku hides the banner.
                when(product.sku) {
                    "com.prirara.ai.android.sub03" -> {
                        ll_extra_coins.visibility  = View.VISIBLE
                        tv_extra_coins.text = getString(R.string.text_lifetime_extra_coins)
                    }
                    "com.prirara.ai.android.sub04" -> {
                        ll_extra_coins.visibility  = View.VISIBLE
                        tv_extra_coins.text = getString(R.string.text_lifetime_extra_coins_3)
                    }
                    else -> {
                        ll_extra_coins.visibility = View.GONE
                    }
                }
            }
            
        })
        
        
        ll_lifetime?.setOnClickListener {
            // Ignores the tap when BtnUtils.isValidClick rejects it, so none of the selection
            // state changes.
            if (!BtnUtils.isValidClick()) {
                return@setOnClickListener
            }
            ll_lifetime?.isSelected = true
            // Clears the grid highlight and sets curPos to -1, so the buy handler falls through to
            // vipLifetime.
            proAdapter?.clearClick()
            curPos = -1
            isLifetimeClick = true
            btn_buy?.isEnabled = true
            btn_buy?.text = getString(R.string.text_vip_lifetime_i_want_it)
            
            ll_extra_coins.visibility = View.VISIBLE
            tv_extra_coins.text = getString(R.string.text_lifetime_extra_coins_1)
        }
        
        // Starts the offerings request. Its callback fills proAdapter, which is attached to
        // vip_list a few steps below.
        initInApp()
        
        btn_back.setOnClickListener {
            onBackPressed()
        }
        
        Glide.with(this)
            .load(R.drawable.ic_launcher_foreground)
            .transform(CornerTransform( this, 12))
            .into(close_start_vip)
        
        vip_list?.setHasFixedSize(true)
        // Two-column grid of subscription packages.
        vip_list?.layoutManager = GridLayoutManager(this@GoogleInAppVipActivity, 2)
        vip_list?.adapter = proAdapter
        (vip_list?.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        
        // Stays disabled until either a grid item or the lifetime card is selected.
        btn_buy?.isEnabled = false
        
        btn_buy?.setOnClickListener {
            
            // Buys only when a grid item is chosen and the list is non-empty, or when the lifetime
            // card is chosen. For example, with curPos 1 and three sorted packages, the
            // second-cheapest package is bought.
            if ((curPos > -1 && productList.size > 0) || isLifetimeClick) {
                val info = if (isLifetimeClick) {
                    vipLifetime
                } else {
                    productList[curPos]
                }
                
                // A lifetime tap before vipLifetime has loaded leaves info null, so the tap ends
                // here with no purchase.
                info ?: return@setOnClickListener
                
                vip_animation_view?.visibility = View.VISIBLE
                // Marks the cached customer info as stale, so the customerInfo returned after
                // purchase is fetched fresh rather than served from cache.
                Purchases.sharedInstance.invalidateCustomerInfoCache()
                val purchaseParams = PurchaseParams.Builder(this, info).build()
                // The first lambda handles failure with (error, userCancelled), and the second
                // handles success with (transaction, customerInfo). Both switch to the UI thread
                // before touching views.
                Purchases.sharedInstance.purchaseWith(purchaseParams,
                    { error, userCancelled ->
                        runOnUiThread {
                            // Every failure, a user cancel included, hides the overlay, stores
                            // pref_is_vip as false and posts "sub_no".
                            Toast.makeText(this, error.message, Toast.LENGTH_SHORT).show()
                            vip_animation_view?.visibility = View.GONE
                            
                            App.prefs.push("pref_is_vip", false)
                            EventBus.getDefault().post(MyEvent("sub_no"))
                            
                            // The analytics bundle carries the package's sku, formatted price,
                            // currency and purchasing data. commonInfo adds the fields shared with
                            // the other events.
                            val bundle = Bundle().apply {
                                putString("product_id", info.product.sku)
                                putString("product_price", info.product.price.formatted)
                                putString("product_price_unit", info.product.price.currencyCode)
                                putString("product_data_json",info.product.purchasingData.toString())
                                putString("err_msg", error.message)
                                
                                commonInfo(this@apply, this@GoogleInAppVipActivity)
                            }
                            Firebase.analytics.logEvent("buy_vip_err", bundle)
                        }
                    },
                    { product, customerInfo ->
                        logd("mmy customerInfo: $customerInfo")
                        logd("mmy product: $product")
                        runOnUiThread {
                            // Lifetime is checked first, so it wins even when "vip" is also
                            // active. It credits 100 * 20 = 2000 coins, and the return skips the
                            // subscription branch.
                            if (customerInfo.entitlements["vip_lifetime"]?.isActive == true) {
                                App.prefs.push("pref_is_vip", true)
                                EventBus.getDefault().post(MyEvent("sub_yes"))
                                // updateCoinsServer owns the success toast, hides the overlay and
                                // shows the result dialog for this path once the server answers.
                                updateCoinsServer(info, product, 100 * 20)

                                // Exceptions from building or logging the analytics bundle are
                                // swallowed, so they cannot interrupt the success flow.
                                try {
                                    val bundle = Bundle().apply {
                                        putString("product_id", info.product.sku)
                                        putString("product_price", info.product.price.formatted)
                                        putString("product_price_unit", info.product.price.currencyCode)
                                        putString("product_signature",product?.signature)
                                        putString("product_data_json",product?.originalJson.toString())
                                        commonInfo(this@apply, this@GoogleInAppVipActivity)
                                    }
                                    Firebase.analytics.logEvent("buy_vip_lifetime_yes", bundle)
                                } catch (e: Exception) {
                                }
                                
                                return@runOnUiThread
                            }
                            
                            // With the "vip" entitlement active, sub03 credits 100 coins and sub04
                            // credits 500. Both leave the toast, overlay and dialog to
                            // updateCoinsServer.
                            if (customerInfo.entitlements["vip"]?.isActive == true) {
                                when(info.product.sku) {
                                    "com.prirara.ai.android.sub03" -> {
                                        App.prefs.push("pref_is_vip", true)
                                        EventBus.getDefault().post(MyEvent("sub_yes"))
                                        updateCoinsServer(info, product, 100)
                                    }
                                    "com.prirara.ai.android.sub04" -> {
                                        App.prefs.push("pref_is_vip", true)
                                        EventBus.getDefault().post(MyEvent("sub_yes"))
                                        updateCoinsServer(info, product, 500)
                                    }
                                    else -> {
                                        // 其他场景不判断是否升级，就直接成功
                                        Toast.makeText(this, getString(R.string.str_subscription_success), Toast.LENGTH_SHORT).show()
                                        // Any other sku credits no coins, so this branch finishes
                                        // the success UI itself.
                                        App.prefs.push("pref_is_vip", true)
                                        vip_animation_view?.visibility = View.GONE
                                        // The dialog and the "sub_yes" event happen only while the
                                        // activity is still alive. The preference above is stored
                                        // either way.
                                        if (!isFinishing && !isDestroyed) {
                                            DialogUtils.showResultVipDialog(this, false) {
                                            }
                                            EventBus.getDefault().post(MyEvent("sub_yes"))
                                        }
                                        try {
                                            val bundle = Bundle().apply {
                                                putString("product_id", info.product.sku)
                                                putString("product_price", info.product.price.formatted)
                                                putString("product_price_unit", info.product.price.currencyCode)
                                                putString("product_signature",product?.signature)
                                                putString("product_data_json",product?.originalJson.toString())
                                                commonInfo(this@apply, this@GoogleInAppVipActivity)
                                            }
                                            Firebase.analytics.logEvent("buy_vip_yes", bundle)

                                            // Logs the same "purchase" event reportCount times.
                                            // For example, a reportCount of 3 sends three
                                            // identical events, and 0 sends none.
                                            repeat(reportCount) {
                                                val bundle = Bundle().apply {
                                                    putString("product_id", info.product.sku)
                                                    putString("product_price", info.product.price.formatted)
                                                    putString("product_price_unit", info.product.price.currencyCode)
                                                    putString("product_signature",product?.signature)
                                                    putString("product_data_json",product?.originalJson.toString())
                                                    commonInfo(this@apply, this@GoogleInAppVipActivity)
                                                }
                                                Firebase.analytics.logEvent("purchase", bundle)
                                            }
                                            
                                        } catch (e: Exception) {
                                        }
                                    }
                                }
                            }
                            
                            
                        }
                    }
                )
            }
        }
        
        // Restores earlier purchases and updates the stored VIP flag from the restored
        // entitlements.
        btn_restore.setOnClickListener {
            vip_animation_view?.visibility = View.VISIBLE
            // A restore error only hides the overlay and leaves pref_is_vip unchanged.
            Purchases.sharedInstance.restorePurchasesWith(onError = {
                vip_animation_view?.visibility = View.GONE
            }, onSuccess = {
                vip_animation_view?.visibility = View.GONE
                if (it.entitlements["vip_lifetime"]?.isActive == true) {
                    // An active lifetime entitlement takes priority over "vip" here too, and it
                    // shows the lifetime result dialog.
                    runOnUiThread {
                        App.prefs.push("pref_is_vip", true)
                        EventBus.getDefault().post(MyEvent("sub_yes"))
                        if (!isDestroyed && !isFinishing) {
                            // The nested post checks again whether the activity is finishing or
                            // destroyed just before showing the dialog.
                            runOnUiThread {
                                if (!isDestroyed && !isFinishing) {
                                    DialogUtils.showResultLifetimeVipDialog(this, true) {
                                    }
                                }
                            }
                        }
                    }
                } else if (it.entitlements["vip"]?.isActive == true) {
                    runOnUiThread {
                        App.prefs.push("pref_is_vip", true)
                        EventBus.getDefault().post(MyEvent("sub_yes"))
                        if (!isDestroyed && !isFinishing) {
                            runOnUiThread {
                                if (!isDestroyed && !isFinishing) {
                                    DialogUtils.showResultVipDialog(this, true) {
                                    }
                                }
                            }
                        }
                    }
                } else if (it.entitlements["vip"] != null) {
                    // Reached when a "vip" entitlement exists but is inactive, so the flag is
                    // cleared. When no "vip" entitlement exists at all, the stored flag is left as
                    // it was.
                    App.prefs.push("pref_is_vip", false)
                    EventBus.getDefault().post(MyEvent("sub_no"))
                }
                
                val bundle = Bundle().apply {
                    // The restore event is logged after every successful restore, whatever the
                    // entitlements turned out to be.
                    commonInfo(this, this@GoogleInAppVipActivity)
                }
                Firebase.analytics.logEvent("buy_vip_restore", bundle)
            })
        }
        
        // Terms and privacy both open PrivacyActivity. Only the "source_from" extra ("term_of_use"
        // or "privacy") tells them apart.
        btn_term.setOnClickListener {
            ActivityUtils.startIntent(this@GoogleInAppVipActivity, Bundle().apply {
                putString("source_from", "term_of_use")
            }, PrivacyActivity::class.java, false)
    
            val bundle = Bundle().apply {
                commonInfo(this, this@GoogleInAppVipActivity)
            }
            Firebase.analytics.logEvent("go_2_term_of_use_from_vip", bundle)
        }
    
        btn_privacy.setOnClickListener {
            ActivityUtils.startIntent(this@GoogleInAppVipActivity, Bundle().apply {
                putString("source_from", "privacy")
            }, PrivacyActivity::class.java, false)
            
            val bundle = Bundle().apply {
                commonInfo(this, this@GoogleInAppVipActivity)
            }
            Firebase.analytics.logEvent("go_2_privacy_from_vip", bundle)
        }
    
    }
    
    /**
     * Layout inflated for this screen.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_inapp_vip
    }
    
    /**
     * Left empty, so customer info pushed through this listener has no effect on the screen.
     */
    override fun onReceived(customerInfo: CustomerInfo) {
        
    }
    
    /**
     * Shows the overlay, hides the grid, then loads offerings. The first lambda handles errors and
     * the second handles the loaded offerings.
     */
    private fun initInApp() {
        vip_animation_view?.visibility = View.VISIBLE
        vip_list?.visibility = View.GONE
        
        // Marks customer info stale before the offerings request.
        Purchases.sharedInstance.invalidateCustomerInfoCache()
        Purchases.sharedInstance.getOfferingsWith(
            {
                logd("inapp err: ${it.message}, errcode: ${it.code}")
                vip_animation_view?.visibility = View.GONE
                ll_lifetime?.visibility = View.GONE
                vip_list?.visibility = View.VISIBLE
                emptyView?.showNoNetwork()
                emptyView?.let {
                    proAdapter?.setEmptyView(it)
                }
                if (it.code == PurchasesErrorCode.PurchaseNotAllowedError) {
                    emptyView?.showDefaultEmpty()
                    emptyView?.let {
                        proAdapter?.setEmptyView(it)
                    }
                }
            }, {
                // Only the current offering fills the grid. If it is missing or has no packages,
                // the overlay stays up and the grid stays hidden.
                val currentOfferings = it.current
                currentOfferings?.let { offering ->
                    offering.availablePackages.takeIf { it.isNotEmpty() }?.let {
                        it.forEach {
                            productList.add(it)
                        }
                        
                        // sortedBy returns a new list, so productList is replaced by a copy sorted
                        // by price in micros. For example, a 9.99 package (9,990,000 micros) comes
                        // before a 19.99 package (19,990,000 micros).
                        productList = productList.sortedBy { item ->
                            item.product.price.amountMicros
                        }.toMutableList()
                        
                        proAdapter?.setList(productList)
                        
                        vip_animation_view?.visibility = View.GONE
                        vip_list?.visibility = View.VISIBLE
                        ll_lifetime?.visibility = View.VISIBLE
                    }
                }
                
                // Looks up the offering with identifier "vip_lifetime" and uses its first package
                // for the lifetime card.
                it["vip_lifetime"]?.let { offering ->
                    offering.availablePackages.takeIf { it.isNotEmpty() }?.let {
                        vipLifetime = it[0]
                        
                        vipLifetime?.let { info ->
                            if (info.product.defaultOption?.introPhase == null) {
                                tv_lifetime_price_offer?.visibility = View.GONE
                                tv_lifetime_price?.text = info.product.price.formatted ?: ""
                                tv_lifetime_price?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20F)
                            } else {
                                tv_lifetime_price_offer?.visibility = View.VISIBLE
                                tv_lifetime_price_offer?.text =
                                    info.product.defaultOption?.introPhase?.price?.formatted
                                        ?: ""
                                tv_lifetime_price?.text = info.product.price.formatted ?: ""
                                tv_lifetime_price?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15F)
                                tv_lifetime_price?.typeface = Typeface.DEFAULT
                                // Assigning flags replaces every existing paint flag with
                                // strike-through alone, which is why anti-aliasing is switched
                                // back on right after.
                                tv_lifetime_price?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG //中划线
                                
                                tv_lifetime_price?.paint?.isAntiAlias = true // 抗锯齿
                            }
                            
                            ll_lifetime?.visibility = View.VISIBLE
                        } ?: run {
                            ll_lifetime?.visibility = View.GONE
                        }
                    }
                }
            }
        )
    }
    
    
    /**
     * Asks the server to add needAddCoins to the user's coins after a purchase. Whatever the
     * server returns, it then ends the purchase UI with a success toast and dialog.
     */
    fun updateCoinsServer(
        item: Package,
        product: StoreTransaction?,
        needAddCoins: Int
    ) {
        logd("updateCoinsServer run:")
        // The millisecond timestamp is sent as "time", and "token" is derived from that same
        // string plus a fixed suffix through HexUtils.md5ToString, then lowercased.
        val time = (System.currentTimeMillis()).toString() + ""
        val token = HexUtils.md5ToString(time + "YOUR_TOKEN_SALT").lowercase(Locale.getDefault())
        // Reads the stored user token, using an empty string when none is saved.
        val userToken = App.prefs.pull("user_token", "")
        // Chooses the endpoint with isOpenNewDB, posts the form fields (time, token, device id,
        // user token, the fixed type code and the coin amount) and parses the reply as a
        // UserModel.
        val lifecycleType =
            RxHttp.postForm(if (isOpenNewDB()) UPDATE_COINS_URL_NEW else UPDATE_COINS_URL)
                .add("time", time)
                .add("token", token)
                .add("device_id", MY_UUID)
                .add("user_token", userToken)
                .add("type", 1002)
                .add("coins", needAddCoins)
                .toObservable(UserModel::class.java)
        
        // Binds the request to this activity's lifecycle through rxlife, so the result handlers
        // are tied to the screen that started it.
        lifecycleType.life(this)
            .subscribe({ it ->
                runOnUiThread {
                    logd("coins mall it.code: ${it.code}")
                    logd("coins mall it.data: ${it.data}")
                    // A reply without data still tells the user the subscription succeeded. It
                    // leaves the stored coin count untouched, and only the "update_coins_fail"
                    // analytics event records the difference.
                    if (it.data == null) {
                        Toast.makeText(this, getString(R.string.str_subscription_success), Toast.LENGTH_SHORT).show()
                        vip_animation_view?.visibility = View.GONE
                        
                        if (!isFinishing && !isDestroyed) {
                            DialogUtils.showResultVipDialog(this, false) {
                            }
                        }
                        
                        val bundle = Bundle().apply {
                            putString("product_id", item.product.sku)
                            putString("product_price", item.product.price.formatted)
                            putString("product_price_unit", item.product.price.currencyCode)
                            putString("product_signature",product?.signature)
                            putString("product_data_json",product?.originalJson.toString())
                            
                            commonInfo(this@apply, this@GoogleInAppVipActivity)
                        }
                        Firebase.analytics.logEvent("buy_vip_yes_update_coins_fail", bundle)
                        return@runOnUiThread
                    }
    
                    // With data present, total_score is broadcast as "update_coins" and saved
                    // under "coins". A null total_score becomes 0 in both places.
                    if (it.data != null) {
                        logd("coins mall update_score: ${it.data?.total_score}")
        
                        EventBus.getDefault().post(MyEvent("update_coins", coins = it.data?.total_score ?: 0))
        
        
                        App.prefs.push("coins", it.data?.total_score ?: 0);

                        Toast.makeText(this, getString(R.string.str_subscription_success), Toast.LENGTH_SHORT).show()
                        vip_animation_view?.visibility = View.GONE
        
        
                        if (!isFinishing && !isDestroyed) {
                            DialogUtils.showResultVipDialog(this, false) {
                            }
                        }
        
                        try {
                            val bundle = Bundle().apply {
                                putString("product_id", item.product.sku)
                                putString("product_price", item.product.price.formatted)
                                putString("product_price_unit", item.product.price.currencyCode)
                                putString("product_signature", product?.signature)
                                putString("product_data_json", product?.originalJson.toString())
    
                                commonInfo(this@apply, this@GoogleInAppVipActivity)
                            }
                            Firebase.analytics.logEvent("buy_vip_yes", bundle)

                            // As in the purchase path, the "purchase" event is repeated
                            // reportCount times.
                            repeat(reportCount) {
                                val bundle = Bundle().apply {
                                    putString("product_id", item.product.sku)
                                    putString("product_price", item.product.price.formatted)
                                    putString("product_price_unit", item.product.price.currencyCode)
                                    putString("product_signature", product?.signature)
                                    putString("product_data_json", product?.originalJson.toString())

                                    commonInfo(this@apply, this@GoogleInAppVipActivity)
                                }
                                Firebase.analytics.logEvent("purchase", bundle)
                            }
                        } catch (e: Exception) {
                        }
                    }
                }
            }, {
                // A network or parse error also ends in the success toast and dialog. It logs
                // "buy_vip_yes_update_coins_err" with the error message, and the stored coins stay
                // unchanged.
                runOnUiThread {
                    logd("update_score err: ${it.message}")
                    Toast.makeText(this, getString(R.string.str_subscription_success), Toast.LENGTH_SHORT).show()
                    vip_animation_view?.visibility = View.GONE
                    
                    if (!isFinishing && !isDestroyed) {
                        DialogUtils.showResultVipDialog(this, false) {
                        }
                    }
                    
                    val bundle = Bundle().apply {
                        putString("product_id", item.product.sku)
                        putString("product_price", item.product.price.formatted)
                        putString("product_price_unit", item.product.price.currencyCode)
                        putString("product_signature",product?.signature)
                        putString("product_data_json",product?.originalJson.toString())
                        putString("err_msg", it.message)
                        
                        commonInfo(this@apply, this@GoogleInAppVipActivity)
                    }
                    Firebase.analytics.logEvent("buy_vip_yes_update_coins_err", bundle)
                }
            })
    }
}
