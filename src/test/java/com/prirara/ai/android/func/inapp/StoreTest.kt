/*
 * Exercises the coin, VIP and gem store screens and the ad-gated hi-res flow in Robolectric
 * against the shared test server. The server is started once per class and set online before each
 * test. The tests either navigate from the start screen or build an activity directly. They then
 * wait on screen or preference state through TestServer.settle, each within its own time bound.
 * The paid test skips the store query: it feeds hand-made packages into the coins list and calls
 * updateCoinsServer itself, checking the local "coins" preference and the server's total_score.
 */
package com.prirara.ai.android.func.inapp

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.prirara.ai.android.R
import com.prirara.ai.android.StartScreen
import com.prirara.ai.android.TestServer
import com.prirara.ai.android.app.App
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.func.privacy.PrivacyActivity
import com.prirara.ai.android.func.publish.SquareTest.Companion.opened
import com.prirara.ai.android.func.publish.SquareTest.Companion.page
import com.prirara.ai.android.func.publish.SquareTest.Companion.tap
import com.prirara.ai.android.func.result.ResultActivity
import com.prirara.ai.android.func.setting.SettingsTest.Companion.account
import com.prirara.ai.android.func.setting.SettingsTest.Companion.ownUser
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PackageType
import com.revenuecat.purchases.models.Price
import com.revenuecat.purchases.models.TestStoreProduct
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The coin, VIP and gem stores answer unpaid here; a paid answer (set by the test) credits coins; ads load nothing. */
@RunWith(RobolectricTestRunner::class)
class StoreTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() = TestServer.start()

        /**
         * Collects the text of every TextView under v, depth first, so buttons and edit fields
         * count too; visibility is not checked, so callers that care about what is seen must check
         * it separately.
         */
        fun texts(v: View): List<String> = when (v) {
            is TextView -> listOf(v.text.toString())
            is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else -> emptyList()
        }

        /**
         * Builds a CUSTOM package whose id, title and description are all the sku; the price label
         * uses whole dollars by integer division, so 1_990_000 micros shows "$1" and 11_940_000
         * shows "$11".
         */
        fun pack(sku: String, micros: Long) = Package(sku, PackageType.CUSTOM,
            TestStoreProduct(sku, sku, sku, Price("$" + micros / 1_000_000, micros, "USD"), null, null, null), "coins_ids_new")
    }

    @Before
    fun device() = TestServer.online()

    @Test
    fun coinStoreFindsNoOffersAndItsLinksOpen() {
        val main = StartScreen.launch()
        tap(page(main, 0).requireView().findViewById(R.id.ll_coin))
        val store = opened(main, CoinsMarketActivity::class.java)
        val unpaid = store.getString(R.string.pay_err_tip)
        val coins = store.findViewById<RecyclerView>(R.id.rv_coins).adapter as BaseQuickAdapter<*, *>
        // Waits until the adapter's empty layout holds the unpaid-error text, which is how the
        // coin list reports that no offers came back.
        assertTrue(TestServer.settle(20000) { coins.emptyLayout?.let { unpaid in texts(it) } == true })
        assertTrue(coins.emptyLayout!!.isShown && coins.emptyLayout!!.height > 0) // the user sees it
        // With no offers the buy button must stay disabled.
        assertFalse(store.findViewById<View>(R.id.btn_buy).isEnabled)
        tap(store.findViewById(R.id.tv_restore))
        // Only gives the restore request time to run; the result is not asserted.
        TestServer.settle(3000)
        tap(store.findViewById(R.id.tv_vip))
        opened(store, GoogleInAppVipActivity::class.java)
        tap(store.findViewById(R.id.tv_privacy))
        val privacy = opened(store, PrivacyActivity::class.java)
        assertEquals("https://docs.example/privacy-policy",
            shadowOf(privacy.findViewById<WebView>(R.id.login_web_view)).lastLoadedUrl)
    }

    @Test
    fun vipStoreFindsNoOffersRestoreAnswersAndVipStaysOff() {
        val main = StartScreen.launch()
        tap(page(main, 0).requireView().findViewById(R.id.iv_gold))
        val vip = opened(main, GoogleInAppVipActivity::class.java)
        val waiting = vip.findViewById<View>(R.id.vip_animation_view)
        // The animation view going GONE marks the end of loading, and the same check is reused
        // after restore.
        assertTrue(TestServer.settle(20000) { waiting.visibility == View.GONE })
        assertFalse(vip.findViewById<View>(R.id.btn_buy).isEnabled)
        assertEquals(View.GONE, vip.findViewById<View>(R.id.ll_lifetime).visibility)
        tap(vip.findViewById(R.id.btn_restore))
        assertTrue(TestServer.settle(20000) { waiting.visibility == View.GONE })
        // A restore with nothing paid must leave the VIP flag false.
        assertFalse(App.prefs.pull("pref_is_vip", false))
        tap(vip.findViewById(R.id.btn_term))
        val terms = opened(vip, PrivacyActivity::class.java)
        assertEquals("https://docs.example/terms-of-service",
            shadowOf(terms.findViewById<WebView>(R.id.login_web_view)).lastLoadedUrl)
        // MainActivity keeps pref_is_vip in step with the store's answers
        EventBus.getDefault().post(MyEvent("sub_yes"))
        // Both directions are checked, starting from the false value asserted after restore.
        assertTrue(App.prefs.pull("pref_is_vip", false))
        EventBus.getDefault().post(MyEvent("sub_no"))
        assertFalse(App.prefs.pull("pref_is_vip", false))
    }

    @Test
    fun gemStoreFindsNoOffers() {
        // Built directly rather than reached by navigation, so only the gem screen's own loading
        // is exercised.
        val gems = Robolectric.buildActivity(GemMarketActivity::class.java).setup().get()
        val noNetwork = gems.getString(R.string.str_no_network)
        // Searches the whole window, since the no-network text is not tied to one known view id.
        assertTrue(TestServer.settle(20000) { noNetwork in texts(gems.window.decorView) })
        assertEquals(View.GONE, gems.findViewById<View>(R.id.vip_animation_view).visibility)
        assertFalse(gems.findViewById<View>(R.id.btn_buy).isEnabled)
    }

    @Test
    fun aPaidAnswerCreditsTheTierWithTheVipBonus() {
        // The returned token is what account() reads total_score with at the end.
        val token = ownUser("store-paid")
        App.prefs.push("pref_is_vip", true) // paid, set by the test
        val store = Robolectric.buildActivity(CoinsMarketActivity::class.java).setup().get()
        // the six coin packs as the store would offer them, cheapest first
        val packs = (1..6).map { pack("com.prirara.ai.android.buy0$it", it * 1_990_000L) }
        val list = store.findViewById<RecyclerView>(R.id.rv_coins)
        (list.adapter as CoinsAdapter).setList(packs)
        // Measure and layout create the view holders; before that,
        // findViewHolderForAdapterPosition finds nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 3000)
        // Position 5 is the sixth and dearest pack, buy06, priced 6 × 1_990_000 = 11_940_000
        // micros.
        tap(list.findViewHolderForAdapterPosition(5)!!.itemView)
        assertTrue(store.findViewById<TextView>(R.id.tv_tip).text.contains("46000"))
        // Called directly with the chosen pack, standing in for a finished purchase.
        store.updateCoinsServer(packs[5], null)
        // The credited total is 300 above the 46000 shown in the tip.
        assertTrue(TestServer.settle(10000) { App.prefs.pull("coins", 0) == 46300 })
        assertEquals("46300", account(token, "total_score"))

        // a VIP subscription with bonus coins (sub04: 500)
        val vip = Robolectric.buildActivity(GoogleInAppVipActivity::class.java).setup().get()
        vip.updateCoinsServer(pack("com.prirara.ai.android.sub04", 9_990_000L), null, 500)
        // The sub04 bonus of 500 added to 46300 gives 46800.
        assertTrue(TestServer.settle(10000) { App.prefs.pull("coins", 0) == 46800 })
    }

    @Test
    fun adsLoadNothingAndTheHiresGateEndsAtTheVipPrompt() {
        val main = StartScreen.launch() // not VIP, 0 coins: rewarded and interstitial preloads start
        TestServer.settle(3000)
        EventBus.getDefault().post(MyEvent("back_from_result")) // the interstitial is not ready: nothing shows
        // The start screen is still alive after the back-from-result event.
        assertFalse(main.isFinishing)

        // The extras make ResultActivity treat the image as a free-engine result, so hi-res goes
        // through the rewarded-ad ask instead of coins.
        val intent = Intent(RuntimeEnvironment.getApplication(), ResultActivity::class.java)
            .putExtra("key_prompt", "a red kite").putExtra("key_url", "http://static.example/kite.png")
            .putStringArrayListExtra("key_url_array", arrayListOf("http://static.example/kite.png"))
            .putExtra("key_model_type", 1).putExtra("key_engine_coins", "-1").putExtra("key_is_coins", false)
        val result = Robolectric.buildActivity(ResultActivity::class.java, intent).setup().get()
        // hires for a free engine asks for a rewarded ad: AdMob has no fill, then MAX has none either
        tap(result.findViewById(R.id.btn_hi_res))
        // Taps the confirm button of the newest MaterialDialog, accepting the ad.
        tap((ShadowDialog.getShownDialogs().last { it is MaterialDialog } as MaterialDialog).getActionButton(WhichButton.POSITIVE))
        val needPro = result.getString(R.string.str_need_pro_unlock)
        // Once both ad networks fail, the newest dialog must carry the need-pro text.
        assertTrue(TestServer.settle(15000) { needPro in texts(ShadowDialog.getLatestDialog().window!!.decorView) })
        // No loading dialog may remain on screen after the failure.
        assertTrue(ShadowDialog.getShownDialogs().none { it is LoadingDialog && it.isShowing })
        assertFalse(App.prefs.pull("pref_is_vip", false))
        // The need-pro dialog's confirm leads to the VIP screen.
        tap((ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE))
        opened(result, GoogleInAppVipActivity::class.java)
        // five asks a day; the sixth goes straight to the VIP offer
        repeat(4) { tap(result.findViewById(R.id.btn_hi_res)) }
        // The dialog count before the sixth tap, so the dialogs that tap adds can be isolated.
        val asks = ShadowDialog.getShownDialogs().size
        tap(result.findViewById(R.id.btn_hi_res))
        // single() fails unless the sixth tap shows exactly one new dialog: the VIP offer rather
        // than another ad ask.
        val offer = ShadowDialog.getShownDialogs().drop(asks).single()
        tap(offer.findViewById(R.id.btn_go_vip))
        opened(result, GoogleInAppVipActivity::class.java)
    }
}
