package com.prirara.ai.android.func.result

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import com.prirara.ai.android.R
import com.prirara.ai.android.StartScreen
import com.prirara.ai.android.TestServer
import com.prirara.ai.android.func.home.ImageCreatorTest.Companion.COINS
import com.prirara.ai.android.func.home.ImageCreatorTest.Companion.FREE
import com.prirara.ai.android.func.home.ImageCreatorTest.Companion.coins
import com.prirara.ai.android.func.home.ImageCreatorTest.Companion.confirmCost
import com.prirara.ai.android.func.home.ImageCreatorTest.Companion.create
import com.prirara.ai.android.func.home.ImageCreatorTest.Companion.open
import com.prirara.ai.android.func.home.ImageCreatorTest.Companion.started
import com.prirara.ai.android.func.home.ImageCreatorTest.Companion.tap
import com.prirara.ai.android.app.App
import com.prirara.ai.android.dialog.HomeDialog
import com.prirara.ai.android.utils.DaoUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** ResultActivity as the creator opens it: regenerate (coins, or the ad/VIP gate), hires, copy. */
@RunWith(RobolectricTestRunner::class)
class ResultScreensTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() = TestServer.start()
    }

    /** A picture made on tab 1 with [engine], then its ResultActivity. */
    private fun result(engine: Int, prompt: String): ResultActivity {
        val (_, creator) = open()
        create(creator, engine, prompt)
        if (engine == COINS) confirmCost()
        return Robolectric.buildActivity(ResultActivity::class.java, started(ResultActivity::class.java)).setup().get()
    }

    private fun dialogTexts() = StartScreen.visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView)

    @Test
    fun regenerateOnCoinEngineChargesAfterTheNewPicture() {
        val result = result(COINS, "an old tram in the rain")
        val first = result.dataList[0]
        val before = coins()
        tap(result.findViewById(R.id.result_iv_refresh))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.mLlDone))
        assertTrue(TestServer.settle(15000) { result.dataList.size == 1 && result.dataList[0] != first })
        assertTrue(TestServer.settle(5000) { coins() == before - 6 })
        val url = result.dataList[0]
        assertTrue(TestServer.settle(5000) { DaoUtils.queryAllData().any { it.url == url } })
        assertNotEquals(first, url)
    }

    @Test
    fun hiresOnCoinEngineReplacesThePictureWithoutCharge() {
        val result = result(COINS, "a paper crane on a desk")
        val first = result.dataList[0]
        val before = coins()
        tap(result.findViewById(R.id.btn_hi_res))
        assertTrue(TestServer.settle(15000) { result.dataList[0] != first })
        val url = result.dataList[0]
        assertTrue(TestServer.settle(5000) { DaoUtils.queryAllData().any { it.url == url && it.isHadHires == "yes" } })
        assertEquals(before, coins())
    }

    @Test
    fun regenerateOnAFreeEngineAsksNonVipForAnAdSixTimesADayAndVipNot() {
        val result = result(FREE, "a quiet harbour")
        val refresh = result.findViewById<View>(R.id.result_iv_refresh)
        repeat(6) {
            tap(refresh)
            assertTrue(result.getString(R.string.str_dialog_ad_title) in dialogTexts())
            ShadowDialog.getLatestDialog().dismiss()
        }
        tap(refresh)
        assertTrue(ShadowDialog.getLatestDialog() is HomeDialog)
        ShadowDialog.getLatestDialog().dismiss()

        // a VIP regenerates straight away: a new picture with a new seed
        App.prefs.push("pref_is_vip", true)
        val first = result.dataList[0]
        val seed = result.seed
        tap(refresh)
        assertTrue(TestServer.settle(15000) { result.dataList[0] != first })
        assertNotEquals(seed, result.seed)
    }

    @Test
    fun copyPromptAndSeed() {
        val result = result(FREE, "a moth on a lamp")
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        tap(result.findViewById(R.id.result_iv_copy_prompt))
        assertEquals("a moth on a lamp", clipboard.primaryClip!!.getItemAt(0).text.toString())
        tap(result.findViewById(R.id.result_iv_copy_seed))
        assertEquals(result.seed.toString(), clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
}
