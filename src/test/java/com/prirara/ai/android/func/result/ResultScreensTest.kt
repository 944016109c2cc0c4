/*
 * Drives the app's result screens under Robolectric against TestServer, which is started once for
 * the whole class. Each test first makes a picture through the home-tab creator helpers. It then
 * builds the result activity from the intent that creation started, taps its buttons, and polls
 * with TestServer.settle until the server, the DAO tables, the coin balance, a dialog or a started
 * intent shows the expected outcome. The private helpers are shared steps: result builds the
 * screen; downloadAndShare and assertShared follow the saved file and the share chooser; publish
 * walks the sign-in tip and then a signed-in post. Media read permissions are granted before every
 * test.
 */
package com.prirara.ai.android.func.result

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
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
import com.prirara.ai.android.db.MyGallery
import com.prirara.ai.android.dialog.FinishDialog
import com.prirara.ai.android.dialog.HomeDialog
import com.prirara.ai.android.dialog.PublishFinishDialog
import com.prirara.ai.android.dialog.PublishLoginTipDialog
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.cons.storagePath
import com.prirara.ai.android.func.more.ToolSteps
import com.prirara.ai.android.utils.DaoUtils
import com.prirara.ai.android.views.NumberAddSubTextView
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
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
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The result screens as the app opens them: regenerate (coins, or the ad/VIP gate), hires, copy; save, download, share, publish. */
@RunWith(RobolectricTestRunner::class)
class ResultScreensTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() = TestServer.start()
    }

    /** A picture made on tab 1 with [engine], then its ResultActivity. */
    private fun result(engine: Int, prompt: String, count: Int = 1): ResultActivity {
        // Only the creator fragment of the pair returned by open() is needed here.
        val (_, creator) = open()
        // The count set on the stepper is how many pictures one request makes; the regenerate test
        // asks for 2 so it can see the list shrink to 1.
        creator.requireView().findViewById<NumberAddSubTextView>(R.id.num_add_count).value = count
        create(creator, engine, prompt)
        // confirmCost is called only for the COINS engine; FREE goes straight on from create.
        if (engine == COINS) confirmCost()
        // started gives the intent that creation itself started for ResultActivity, so the screen
        // gets the extras the app passed; setup runs it through create, start and resume.
        return Robolectric.buildActivity(ResultActivity::class.java, started(ResultActivity::class.java)).setup().get()
    }

    /**
     * The !! makes the test fail at once when the latest dialog has no window.
     */
    private fun dialogTexts() = StartScreen.visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView)

    /**
     * Runs before each test, so the storage checks behind save, download and share find the
     * permissions already held.
     */
    @Before
    fun storageGranted() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO)

    /** Download (when [download] is given), then share, of the page shown: the picture is fetched into the app's folder, a chooser offers it. */
    private fun downloadAndShare(screen: android.app.Activity, download: Int?, share: Int) {
        // (the album copy that follows the download goes through MediaStore, whose Robolectric stand-in refuses the app's "image/*")
        val folder = File(storagePath)
        // Names present before the tap, so only a file that appears afterwards counts; orEmpty
        // covers a folder that does not exist yet, for which list() gives null.
        val before = folder.list().orEmpty().toSet()
        // The download button is tapped only when an id is given; the Mine screen passes null and
        // only shares.
        download?.let { tap(screen.findViewById(it)) }
        // Waits up to 10 s for a new, non-empty file named MagicAI_….png; a file still being
        // written with length 0 keeps the poll going.
        if (download != null) assertTrue(TestServer.settle(10000) { folder.listFiles()!!.any { it.name !in before && it.name.startsWith("MagicAI_") && it.name.endsWith(".png") && it.length() > 0 } })
        tap(screen.findViewById(share))
        // peekNextStartedActivity leaves the chooser in the queue, so assertShared can still take
        // it.
        assertTrue(TestServer.settle(10000) { shadowOf(screen).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER })
        assertShared(screen)
    }

    /** The chooser the screen started offers a PNG to send (the fallback of BitmapUtils.shareImage wraps it in one more chooser). */
    private fun assertShared(screen: android.app.Activity) {
        // nextStartedActivity removes the intent from the queue, unlike the peek used before.
        var send = shadowOf(screen).nextStartedActivity
        // Unwraps EXTRA_INTENT as long as the intent is a chooser, so one or two nested choosers
        // both reach the inner SEND.
        while (send.action == Intent.ACTION_CHOOSER) send = send.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The shared stream URI must end in .png; toString() of a missing extra gives "null",
        // which fails the check.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM, android.net.Uri::class.java).toString().endsWith(".png"))
    }

    /** Publish: without a Google profile the sign-in tip shows; signed in, the post reaches the square once. */
    private fun publish(screen: android.app.Activity, button: Int, prompt: String) {
        // The first tap happens with no profile in prefs, so it must end at the sign-in tip rather
        // than a post.
        tap(screen.findViewById(button))
        assertTrue(ShadowDialog.getLatestDialog() is PublishLoginTipDialog)
        ShadowDialog.getLatestDialog().dismiss()
        // Writing the profile keys into App.prefs is what makes the second tap count as signed in;
        // publish_tip_show is also set before that tap.
        listOf("email" to "a@b.example", "user_icon_url" to "http://static.example/me.png", "user_id_real" to "ann")
            .forEach { (k, v) -> App.prefs.push(k, v) }
        App.prefs.push("publish_tip_show", true)
        tap(screen.findViewById(button))
        // The signed-in tap must end in PublishFinishDialog within 10 s.
        assertTrue(TestServer.settle(10000) { ShadowDialog.getLatestDialog() is PublishFinishDialog })
        // Reads page 0 of the square straight from the server, so the post is proven to have
        // arrived, not just shown locally.
        assertTrue(TestServer.post("http://203.0.113.10:5609/get_Square_images", "page" to "0").contains(prompt))
        // The app also keeps its own record of the post in the post table.
        assertTrue(TestServer.settle(5000) { DaoUtils.queryAllPostData().any { it.prompt == prompt } })
        // A third tap must only show the already-published toast, which proves the post reaches
        // the square once.
        tap(screen.findViewById(button))
        assertEquals(screen.getString(R.string.str_has_published), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun regenerateOnCoinEngineChargesAfterTheNewPicture() {
        // Two pictures, so that a regenerate which replaces the list (1 entry) can be told apart
        // from one that appends to it (3 entries).
        val result = result(COINS, "an old tram in the rain", count = 2)
        assertEquals(2, result.dataList.size)
        val first = result.dataList[0]
        val before = coins()
        tap(result.findViewById(R.id.result_iv_refresh))
        // mLlDone confirms the regenerate dialog that the refresh tap opened.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.mLlDone))
        // The list must shrink to exactly one entry that differs from the old first picture.
        assertTrue(TestServer.settle(15000) { result.dataList.size == 1 && result.dataList[0] != first })
        // The charge is polled on its own after the new picture, and must be exactly 6 coins; with
        // a balance of 300 it must read 294.
        assertTrue(TestServer.settle(5000) { coins() == before - 6 })
        val url = result.dataList[0]
        // The new URL must be saved in the gallery table.
        assertTrue(TestServer.settle(5000) { DaoUtils.queryAllData().any { it.url == url } })
        assertNotEquals(first, url)
    }

    @Test
    fun hiresOnCoinEngineReplacesThePictureWithoutCharge() {
        val result = result(COINS, "a paper crane on a desk")
        val first = result.dataList[0]
        val before = coins()
        tap(result.findViewById(R.id.btn_hi_res))
        // Hires swaps the picture in place at index 0.
        assertTrue(TestServer.settle(15000) { result.dataList[0] != first })
        val url = result.dataList[0]
        // The saved record of the new URL must carry isHadHires "yes".
        assertTrue(TestServer.settle(5000) { DaoUtils.queryAllData().any { it.url == url && it.isHadHires == "yes" } })
        // The balance is checked right after the hires record exists, and must be unchanged.
        assertEquals(before, coins())
    }

    @Test
    fun regenerateOnAFreeEngineAsksNonVipForAnAdSixTimesADayAndVipNot() {
        val result = result(FREE, "a quiet harbour")
        val refresh = result.findViewById<View>(R.id.result_iv_refresh)
        // Each of the first six refresh taps must show the ad dialog, found by its title text; the
        // dialog is dismissed each time without watching an ad.
        repeat(6) {
            tap(refresh)
            assertTrue(result.getString(R.string.str_dialog_ad_title) in dialogTexts())
            ShadowDialog.getLatestDialog().dismiss()
        }
        // The seventh tap must show a HomeDialog instead of the ad dialog.
        tap(refresh)
        assertTrue(ShadowDialog.getLatestDialog() is HomeDialog)
        ShadowDialog.getLatestDialog().dismiss()

        // a VIP regenerates straight away: a new picture with a new seed
        App.prefs.push("pref_is_vip", true)
        val first = result.dataList[0]
        // The seed is read before the tap; a VIP regenerate must change both the picture and the
        // seed.
        val seed = result.seed
        tap(refresh)
        assertTrue(TestServer.settle(15000) { result.dataList[0] != first })
        assertNotEquals(seed, result.seed)
    }

    @Test
    fun copyPromptAndSeed() {
        val result = result(FREE, "a moth on a lamp")
        // The test reads the app's own clipboard service, the one the copy buttons write to.
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        tap(result.findViewById(R.id.result_iv_copy_prompt))
        assertEquals("a moth on a lamp", clipboard.primaryClip!!.getItemAt(0).text.toString())
        tap(result.findViewById(R.id.result_iv_copy_seed))
        // The seed is copied as its decimal text.
        assertEquals(result.seed.toString(), clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun saveDownloadShareAndPublishTheResult() {
        // Auto-save is switched off before the picture is made, so creation itself stores nothing.
        App.prefs.push("is_open_autosave", false)
        val result = result(FREE, "a kite over the dunes")
        val url = result.dataList[0]
        // with auto-save off the picture is kept only when the user saves it
        TestServer.settle(1000)
        assertTrue(DaoUtils.queryAllData().none { it.url == url })
        tap(result.findViewById(R.id.result_iv_save))
        assertTrue(TestServer.settle(5000) { DaoUtils.queryAllData().any { it.url == url && it.prompt == "a kite over the dunes" } })
        // The result screen uses btn_download and btn_share; the Mine screen below uses other ids
        // for the same steps.
        downloadAndShare(result, R.id.btn_download, R.id.btn_share)
        publish(result, R.id.btn_publish, "a kite over the dunes")
    }

    @Test
    fun hiresFromMineShowsMinesResultScreenWhichKeepsSharesAndPublishes() {
        open()
        // A gallery record built in place; of its fields, the later checks use only the seed
        // "4321" on the saved hires picture and the prompt "a clay owl" in publish.
        val item = MyGallery(7100L, "7100", "a clay owl", "a clay owl", "http://static.example/owl.png", "", "d", "", "3", "-1", "",
            "4321", "0.5", "Anime++", "-1", "-1", "no", "no", "512", "512", "50", "20", "-1",
            "http://203.0.113.10/newgpu_task_id", "http://203.0.113.10/newgpu_task_result", "7.5", System.currentTimeMillis())
        // Posting this event is the only step between open() and the started intent, so it is what
        // leads to MineResultActivity being started.
        EventBus.getDefault().post(MyEvent("use_prompt_hires", item = item))
        val mine = Robolectric.buildActivity(MineResultActivity::class.java, started(MineResultActivity::class.java)).setup().get()
        // single() fails the test unless the Mine screen holds exactly one picture.
        val url = mine.dataList.single()
        // auto-save (on by default) keeps the hires picture in My Gallery
        assertTrue(TestServer.settle(5000) { DaoUtils.queryAllData().any { it.url == url && it.seed == "4321" } })
        // null skips the download tap, so only the share path is checked on this screen.
        downloadAndShare(mine, null, R.id.result_bottom_share_btn)
        publish(mine, R.id.result_bottom_publish_btn, "a clay owl")
    }

    @Test
    fun colourEnhanceOpensItsResultScreenThatDownloadsAndShares() {
        // Opens the More tab, picks the colour tool, confirms its card, feeds it a 40 × 30 PNG and
        // starts the enhancement.
        val more = ToolSteps.moreTab()
        ToolSteps.click(more.requireView().findViewById(R.id.aciv_color))
        ToolSteps.dialogClick(R.id.card_btn)
        ToolSteps.pick(more.requireActivity(), ToolSteps.png("colour-result", 40, 30))
        ToolSteps.dialogClick(R.id.tv_do)
        val intent = started(MoreImageResultActivity::class.java)
        // key_path must be present, or the !! fails the test.
        val path = intent.getStringExtra("key_path")!!
        assertEquals("from_color", intent.getStringExtra("key_source_from"))
        // Row 0 of the colour table must hold exactly one record, with the same path the intent
        // carries.
        assertEquals(path, DaoUtils.queryColorImageData(0).single().path)
        val screen = Robolectric.buildActivity(MoreImageResultActivity::class.java, intent).setup().get()
        // the enhanced picture is already in the picture folder: download confirms it, share offers it
        tap(screen.findViewById(R.id.btnDownload))
        // Because the picture is already saved, download only needs to show FinishDialog.
        assertTrue(TestServer.settle(5000) { ShadowDialog.getLatestDialog() is FinishDialog })
        tap(screen.findViewById(R.id.btnShare))
        // The peek leaves the chooser queued for assertShared, which takes it and unwraps it.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).peekNextStartedActivity().action)
        assertShared(screen)
    }
}
