/*
 * Drives the More tab's tools through Robolectric against the shared test server, started once per
 * class. Each test gets the tab from ToolSteps.moreTab and opens a tool with click. It confirms
 * the tool's dialogs with dialogClick and feeds a generated PNG through pick. It then checks the
 * outcome on the server side (coin balance, bucket objects), in local storage (saved files, DAO
 * rows) and in the started activities. ShadowGifViewUtils is installed for every test.
 */
package com.prirara.ai.android.func.more

import android.view.View
import android.widget.RadioButton
import com.prirara.ai.android.R
import com.prirara.ai.android.StartScreen
import com.prirara.ai.android.TestServer
import com.prirara.ai.android.app.App
import com.prirara.ai.android.cons.downloadPicPath
import com.prirara.ai.android.func.anime.AnimeVideoResultActivity
import com.prirara.ai.android.func.avatar.AvatarActivity
import com.prirara.ai.android.func.control.ControlActivity
import com.prirara.ai.android.func.home.MoreFragment
import com.prirara.ai.android.func.imagedance.ImageSingActivity
import com.prirara.ai.android.func.inapp.CoinsMarketActivity
import com.prirara.ai.android.func.more.ToolSteps.click
import com.prirara.ai.android.func.more.ToolSteps.cosHas
import com.prirara.ai.android.func.more.ToolSteps.dialogClick
import com.prirara.ai.android.func.more.ToolSteps.moreTab
import com.prirara.ai.android.func.more.ToolSteps.pick
import com.prirara.ai.android.func.more.ToolSteps.png
import com.prirara.ai.android.func.more.ToolSteps.serverCoins
import com.prirara.ai.android.func.portrait.AIPortraitActivity
import com.prirara.ai.android.func.result.MoreImageResultActivity
import com.prirara.ai.android.utils.DaoUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** More tab (MainActivity tab 3): colour enhance, super-resolution, photo animation and the tool cards. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGifViewUtils::class])
class MoreToolsTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() = TestServer.start()
    }

    @Test
    fun colourEnhanceSavesTheReturnedPictureAndChargesCoins() {
        val more = moreTab()
        val before = serverCoins()
        // The existing download files are noted first, so the new picture can be found by
        // difference; orEmpty covers a directory that does not exist yet.
        val old = File(downloadPicPath).list().orEmpty().toSet()
        click(more.requireView().findViewById(R.id.aciv_color))
        dialogClick(R.id.card_btn) // CoinDialog: 15 coins
        // A 40×30 picture is well inside the accepted width.
        pick(more.requireActivity(), png("colour", 40, 30))
        dialogClick(R.id.tv_do) // SelectImageResultDialog: create
        // The charge shows on the server as exactly 15 coins.
        assertTrue(TestServer.settle(15000) { serverCoins() == before - 15 })
        // single fails if the run saved no file or more than one.
        val saved = File(downloadPicPath).listFiles()!!.single { it.name !in old }
        assertTrue(saved.name.startsWith("MagicAI_") && saved.length() > 0)
    }

    @Test
    fun colourEnhanceRefusesWithoutEnoughCoinsOrAnOversizedPicture() {
        // with fewer coins than the price (15), the coins page is offered instead of the picker
        val coins = serverCoins()
        // Moving coins - 10 leaves 10 coins, below the price of 15; for a balance of 100, 90 are
        // moved. The finally block moves the same amount with the other code, and the wait for the
        // full balance after it confirms the round trip.
        ToolSteps.moveCoins(1001, coins - 10)
        var more: MoreFragment
        try {
            more = moreTab()
            assertTrue(TestServer.settle(10000) { App.prefs.pull("coins", 0) == 10 })
            click(more.requireView().findViewById(R.id.aciv_color))
            dialogClick(R.id.card_btn)
            // No picker was started, so the refusal happens before any picture is chosen.
            assertNull(shadowOf(more.requireActivity()).nextStartedActivityForResult)
            assertTrue(more.getString(R.string.str_coin_not_enough) in
                StartScreen.visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView))
        } finally {
            ToolSteps.moveCoins(1002, coins - 10)
        }

        // a picture wider than 3000 px is refused before any request
        more = moreTab()
        assertTrue(TestServer.settle(10000) { App.prefs.pull("coins", 0) == coins })
        click(more.requireView().findViewById(R.id.aciv_color))
        dialogClick(R.id.card_btn)
        // The coin dialog is kept so the test can show that no later dialog replaced it.
        val coinDialog = ShadowDialog.getLatestDialog()
        // 3200 px is over the 3000 px limit, so the width check fires.
        pick(more.requireActivity(), png("wide", 3200, 8))
        assertEquals(more.getString(R.string.str_width_out_range), ShadowToast.getTextOfLatestToast())
        assertTrue(ShadowDialog.getLatestDialog() === coinDialog) // no confirmation dialog
    }

    @Test
    fun superResolutionChargesCoinsAndAFailedTaskDeletesTheUpload() {
        val more = moreTab() // once: each launch moves the clock on, and later tests expect only one per test
        // Picks 4x, confirms the SR cost dialog, picks the photo, confirms creation and waits for
        // the upload to reach the bucket.
        fun srOf(photo: File) {
            click(more.requireView().findViewById<RadioButton>(R.id.rb_4))
            click(more.requireView().findViewById(R.id.aciv_super_resolution))
            dialogClick(R.id.layout_confirm) // SRCoinDialog
            pick(more.requireActivity(), photo)
            dialogClick(R.id.tv_do)
            // the photo reaches the bucket under img_2_imgs/ (the main thread waits meanwhile), then t_super_id is polled
            assertTrue(ToolSteps.waitFor { cosHas("your-bucket-appid", "img_2_imgs/${photo.name}") })
        }
        val before = serverCoins()
        val photo = png("sr", 64, 48)
        srOf(photo)
        assertTrue(TestServer.settle(15000) { serverCoins() == before - 25 }) // 15 + 10 for 4x
        assertTrue(cosHas("your-bucket-appid", "img_2_imgs/${photo.name}"))
        // Exactly one super-resolution row is stored.
        assertTrue(TestServer.settle(5000) { DaoUtils.getAllSRCount() == 1L })
        val shown = shadowOf(more.requireActivity()).nextStartedActivity // the result, kept for Mine › Super-resolution
        // The result screen and its source tag are compared as one pair.
        assertEquals(MoreImageResultActivity::class.java.name to "from_sr", shown.component!!.className to shown.getStringExtra("key_source_from"))
        // The path shown is the URL kept in the stored row.
        assertEquals(shown.getStringExtra("key_path"), DaoUtils.querySRData(0).single().url)
        assertEquals(before - 25, App.prefs.pull("coins", 0)) // the app keeps the new balance

        // a file the server cannot read as a picture: the task fails, the uploaded object is deleted, no coins
        val broken = File(photo.parent, "sr-broken-${System.nanoTime()}.png").apply { writeText("not a picture") }
        srOf(broken)
        assertTrue(TestServer.settle(15000) { !cosHas("your-bucket-appid", "img_2_imgs/${broken.name}") })
        // The balance stays at its value after the first task, so the failed task is not charged.
        assertEquals(before - 25, serverCoins())
        assertEquals(more.getString(R.string.str_create_failed), ShadowToast.getTextOfLatestToast()) // the user is told
    }

    @Test
    fun animatePhotoSubmitsTheFaceDrivenTaskChargesAndShowsTheVideo() {
        val more = moreTab()
        val main = more.requireActivity()
        val before = serverCoins()
        click(more.requireView().findViewById(R.id.mcv_image_live))
        dialogClick(R.id.btn_go_vip) // ImageDanceNoticeDialog
        val photo = png("live", 96, 96)
        // crop = true sends the pick through the crop step this tool uses.
        pick(main, photo, crop = true)
        dialogClick(R.id.tv_do) // SelectImageDanceResultDialog, first template (type 0: 80 coins discounted)
        // Waits for the upload under video_img/.
        assertTrue(ToolSteps.waitFor { cosHas("your-bucket-appid", "video_img/${photo.name}") })
        // peek leaves the intent in place, so the next line can take it.
        assertTrue(TestServer.settle(20000) { shadowOf(main).peekNextStartedActivity() != null })
        val result = shadowOf(main).nextStartedActivity
        assertEquals(AnimeVideoResultActivity::class.java.name, result.component!!.className)
        assertTrue(result.getStringExtra("key_url")!!.endsWith(".mp4"))
        assertEquals(before - 80, serverCoins())
        // The uploaded photo is removed from the bucket after success as well.
        assertFalse(cosHas("your-bucket-appid", "video_img/${photo.name}"))
    }

    @Test
    fun moreCardsOpenTheOtherTools() {
        val more = moreTab()
        val view = more.requireView()
        // Each click's intent is taken at once, so every iteration reads only the activity its own
        // card started.
        val opened = listOf(R.id.mcv_my_dream, R.id.mcv_avatar, R.id.mcv_control, R.id.mcv_image_sing, R.id.mcv_ai_portrait,
            R.id.mll_coins).map { id ->
            click(view.findViewById(id))
            shadowOf(more.requireActivity()).nextStartedActivity.component!!.className
        }
        assertEquals(listOf(MyDreamActivity::class, AvatarActivity::class, ControlActivity::class, ImageSingActivity::class,
            AIPortraitActivity::class, CoinsMarketActivity::class).map { it.java.name }, opened)
        assertEquals(View.GONE, view.findViewById<View>(R.id.mcv_music).visibility) // the music flag is off
    }
}
