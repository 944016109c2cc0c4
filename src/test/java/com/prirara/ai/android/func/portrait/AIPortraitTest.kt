package com.prirara.ai.android.func.portrait

import android.Manifest
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.customview.getCustomView
import com.prirara.ai.android.R
import com.prirara.ai.android.StartScreen
import com.prirara.ai.android.TestServer
import com.prirara.ai.android.app.App
import com.prirara.ai.android.cons.faceEnhanceCoinsCount
import com.prirara.ai.android.cons.remakeupCoinsCount
import com.prirara.ai.android.func.inapp.GoogleInAppVipActivity
import com.prirara.ai.android.func.result.PortraitEditResultActivity
import com.prirara.ai.android.func.result.PortraitResultActivity
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

/** AI portraits: More › AI portrait, a model and a style, the VIP gate, coins; the portrait result's face enhance and makeup. */
@RunWith(RobolectricTestRunner::class)
class AIPortraitTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() = TestServer.start()
    }

    @Before
    fun online() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
    }

    private fun tap(v: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        assertTrue(v.performClick())
    }

    private fun coins() = App.prefs.pull("coins", 0)

    /** MainActivity › More › AI portrait, with the user and the style list loaded. */
    private fun openPortrait(): AIPortraitActivity {
        val main = StartScreen.launch()
        assertTrue(TestServer.settle(10000) { App.prefs.pull("user_token", "").isNotBlank() })
        main.findViewById<ViewPager>(R.id.view_pager).currentItem = 3
        tap(main.findViewById(R.id.mcv_ai_portrait))
        val portrait = Robolectric.buildActivity(AIPortraitActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertTrue(TestServer.settle(10000) { portrait.curStyleModel != null })
        return portrait
    }

    /** Opens the style sheet and taps the style named [name]. */
    private fun chooseStyle(portrait: AIPortraitActivity, name: String) {
        tap(portrait.findViewById(R.id.ll_to_src))
        val list = (ShadowDialog.getLatestDialog() as MaterialDialog).getCustomView().findViewById<RecyclerView>(R.id.rv_default_style)
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        val adapter = list.adapter as PortraitStyleAdapter
        val position = adapter.data.indexOfFirst { it.type_name == name }
        tap(list.findViewHolderForAdapterPosition(position)!!.itemView)
        assertEquals(name, portrait.curStyleModel!!.type_name)
    }

    @Test
    fun portraitFromModelAndCoinStyleIsCharged() {
        val portrait = openPortrait()
        // the built-in face model is chosen, the first style is shown
        assertTrue(portrait.curModel != null)
        assertEquals("Business", portrait.findViewById<android.widget.TextView>(R.id.tv_style_name).text.toString())
        chooseStyle(portrait, "Film")
        val before = coins()
        tap(portrait.findViewById(R.id.ll_bottom))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirmView))
        assertTrue(TestServer.settle(15000) { portrait.curTaskId.isNotBlank() })
        assertEquals(before - 4, coins())
    }

    @Test
    fun vipStyleNeedsVipAndTooFewCoinsChargeNothing() {
        val portrait = openPortrait()
        chooseStyle(portrait, "Fantasy")
        // not VIP: the VIP prompt, whose button opens the VIP store
        val vip = ShadowDialog.getLatestDialog() as MaterialDialog
        assertTrue(vip.isShowing)
        vip.getActionButton(WhichButton.POSITIVE).performClick()
        assertEquals(GoogleInAppVipActivity::class.java.name, shadowOf(portrait).nextStartedActivity.component!!.className)

        // a coin style with too few coins: the need-coins dialog, nothing charged, no task
        chooseStyle(portrait, "Film")
        App.prefs.push("coins", 3)
        tap(portrait.findViewById(R.id.ll_bottom))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirmView))
        TestServer.settle(1000)
        val need = ShadowDialog.getLatestDialog()
        assertTrue(StartScreen.visibleTexts(need.window!!.decorView).contains(portrait.getString(R.string.str_coin_not_enough)))
        assertEquals(3, coins())
        assertTrue(portrait.curTaskId.isBlank())
    }

    /** A portrait picture on the stand-in, as a finished generation leaves it. */
    private fun portraitUrl(): String {
        val id = Regex("\"task_id\":\"([^\"]+)\"").find(TestServer.post("http://203.0.113.11:8084/gen_task_id",
            "pos_prompt" to "portrait photo, studio light", "width" to "512", "height" to "600"))!!.groupValues[1]
        val result = TestServer.post("http://203.0.113.11:8084/gen_task_result", "task_id" to id)
        return "http://static.example/" + Regex("\"result\":\\[\"([^\"]+)\"").find(result)!!.groupValues[1]
    }

    @Test
    fun portraitResultEnhancesAndRemakesTheFace() {
        val main = StartScreen.launch()
        assertTrue(TestServer.settle(10000) { App.prefs.pull("user_token", "").isNotBlank() })
        // as Mine › Portraits opens it
        val intent = Intent(main, PortraitResultActivity::class.java).putExtras(Bundle().apply { putString("key_url", portraitUrl()) })
        val screen = Robolectric.buildActivity(PortraitResultActivity::class.java, intent).setup().get()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO)

        // face enhance: coins, then the edited portrait in PortraitEditResultActivity
        var before = coins()
        tap(screen.findViewById(R.id.btn_enhance))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_top_bar_container))
        assertTrue(TestServer.settle(10000) { shadowOf(screen).peekNextStartedActivity() != null })
        assertEquals(before - faceEnhanceCoinsCount, coins())
        val enhanced = shadowOf(screen).nextStartedActivity
        assertEquals(PortraitEditResultActivity::class.java.name, enhanced.component!!.className)
        assertTrue(enhanced.getStringExtra("key_url")!!.startsWith("http://static.example/"))
        Robolectric.buildActivity(PortraitEditResultActivity::class.java, enhanced).setup()

        // re-makeup: coins, the makeup chosen in its dialog, the result shown the same way
        before = coins()
        tap(screen.findViewById(R.id.btn_remakeup))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_top_bar_container))
        assertTrue(TestServer.settle(10000) { coins() == before - remakeupCoinsCount })
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet))
        assertTrue(TestServer.settle(10000) { shadowOf(screen).peekNextStartedActivity() != null })
        assertEquals(PortraitEditResultActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
