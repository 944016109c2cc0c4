/*
 * Drives the singing-video flow under Robolectric against the test server. openSing launches the
 * app, waits for a user token and opens ImageSingActivity from the main pager's tab 3. pickBoth
 * answers the picker for a face photo and an audio file, then either keeps the audio whole or
 * trims it in AudioCropExplorerActivity. The tests tap the generate button and check the coins
 * pref, the task id, dialogs, toasts, started activities and rows kept locally.
 * pickBothWithABrokenPhoto replaces the photo with bytes that are no image, and the refund tests
 * build on it. Each coin check compares with a value read just before the charge.
 */
package com.prirara.ai.android.func.imagedance

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.slider.RangeSlider
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.DoubleUtils
import com.prirara.ai.android.R
import com.prirara.ai.android.StartScreen
import com.prirara.ai.android.TestServer
import com.prirara.ai.android.app.App
import com.prirara.ai.android.app.App.Companion.daoInstance
import com.prirara.ai.android.func.home.MineFragment
import com.prirara.ai.android.utils.DaoUtils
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
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** Singing videos: More › Sing, a face photo and an audio file picked, coins, COS, the dance task, the result screen. */
@RunWith(RobolectricTestRunner::class)
class SingingVideoTest {

    /**
     * The server starts once, before the first test of the class.
     */
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() = TestServer.start()
    }

    /**
     * Before each test the server is put online, and DoubleUtils.lastClickTime, a private static,
     * is set to -1,000,000 so the picker's guard treats the first tap as long after the last.
     */
    @Before
    fun deviceState() {
        TestServer.online()
        // the picker's double-click guard is a static of the library: a new test's clock starts below it
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, -1_000_000)
    }

    /**
     * Idles 700 ms before the click but does not settle after it, so callers wait for its effects
     * themselves.
     */
    private fun tap(v: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        assertTrue(v.performClick())
    }

    /**
     * Set by openSing; continueInBackgroundQueuesTheTaskForMine reads it to reach Mine's lists.
     */
    private lateinit var main: Activity

    /** The sing screen as the app reaches it: MainActivity › More › Sing; waits for the user and the COS keys. */
    private fun openSing(): Pair<ImageSingActivity, FaceDanceFragment> {
        main = StartScreen.launch()
        // Waits up to 10 s for a user token, which the flow needs before it can charge.
        assertTrue(TestServer.settle(10000) { App.prefs.pull("user_token", "").isNotBlank() })
        main.findViewById<ViewPager>(R.id.view_pager).currentItem = 3
        tap(main.findViewById(R.id.mcv_image_sing))
        // Builds the activity from the intent the tap started, so it receives the same extras.
        val sing = Robolectric.buildActivity(ImageSingActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        TestServer.settle(1500)
        // Throws if the container holds anything but a FaceDanceFragment.
        return sing to sing.supportFragmentManager.findFragmentById(R.id.container) as FaceDanceFragment
    }

    /** The picker's answer as PictureSelector hands it back to the fragment that opened it. */
    private fun pick(activity: Activity, media: LocalMedia) {
        // Answers the pending picker start with a one-item list under PictureSelector's result
        // key.
        val started = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, arrayListOf(media)))
        // Clearing the queue keeps later nextStartedActivity reads to starts made after this pick.
        shadowOf(activity).clearNextStartedActivities()
        TestServer.settle(500)
    }

    private fun file(name: String, bytes: ByteArray) =
        File(RuntimeEnvironment.getApplication().cacheDir, name).apply { writeBytes(bytes) }

    private fun face(): LocalMedia {
        // A real 256×256 PNG of one colour, so the photo decodes as an image.
        val png = java.io.ByteArrayOutputStream().also {
            Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFFC08060.toInt()) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        val f = file("face.png", png)
        return LocalMedia.generateLocalMedia(f.path, "image/png").apply { realPath = f.path; size = f.length() }
    }

    private fun song(seconds: Long): LocalMedia {
        // 4096 bytes, each the index times 7, truncated to a byte. duration is in ms, e.g. 15 s
        // gives 15000.
        val f = file("song.mp3", ByteArray(4096) { (it * 7).toByte() })
        return LocalMedia.generateLocalMedia(f.path, "audio/mpeg").apply { realPath = f.path; size = f.length(); duration = seconds * 1000 }
    }

    /** Picks the face, then the audio: kept untrimmed in the cut dialog, or trimmed to [trimTo] s in AudioCropExplorerActivity. */
    private fun pickBoth(sing: ImageSingActivity, fragment: FaceDanceFragment, audioSeconds: Long, trimTo: Float? = null) {
        App.prefs.push("is_sing_sing_not_remind", true)
        tap(fragment.requireView().findViewById(R.id.ll_item))
        pick(sing, face())
        tap(fragment.requireView().findViewById(R.id.ll_item_audio))
        val audio = song(audioSeconds)
        pick(sing, audio)
        // After the audio pick, the latest dialog is the cut dialog. NEGATIVE keeps the audio
        // whole; POSITIVE leads to the crop screen.
        val cut = ShadowDialog.getLatestDialog() as MaterialDialog
        if (trimTo == null) {
            cut.getActionButton(WhichButton.NEGATIVE).performClick()
            return
        }
        // the MP3 as the platform's media readers see it: its length and one audio track of its bytes
        ShadowMediaMetadataRetriever.addMetadata(audio.realPath, MediaMetadataRetriever.METADATA_KEY_DURATION, "${audioSeconds * 1000}")
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(audio.realPath), MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, 44100, 2), File(audio.realPath).readBytes())
        cut.getActionButton(WhichButton.POSITIVE).performClick()
        val started = shadowOf(sing).nextStartedActivityForResult
        shadowOf(sing).clearNextStartedActivities()
        // Built from the intent the sing screen started for a result, so it opens the same file.
        val crop = Robolectric.buildActivity(AudioCropExplorerActivity::class.java, started.intent).setup().get()
        // Keeps 0 to trimTo seconds, e.g. 0 to 12 of a 15 s song.
        crop.findViewById<RangeSlider>(R.id.seek_bar).values = listOf(0f, trimTo)
        tap(crop.findViewById(R.id.save))
        // Saving finishes the crop screen asynchronously.
        assertTrue(TestServer.settle(5000) { crop.isFinishing })
        // The crop screen's own result code and intent are handed back to the sing screen.
        shadowOf(sing).receiveResult(started.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        TestServer.settle(300)
    }

    /**
     * Coins as the app last stored them, 0 if unset.
     */
    private fun coins() = App.prefs.pull("coins", 0)

    /** Audio and a "photo" that is no picture (the stand-in's dance task fails), charged without the cost dialog. */
    private fun pickBothWithABrokenPhoto(sing: ImageSingActivity, fragment: FaceDanceFragment) {
        // An 8 s song kept whole, then the face is closed and replaced.
        pickBoth(sing, fragment, 8)
        val broken = file("broken.png", ByteArray(64) { 1 })
        tap(fragment.requireView().findViewById(R.id.iv_input_close))
        tap(fragment.requireView().findViewById(R.id.ll_item))
        // 64 bytes of value 1 under an image mime type.
        pick(sing, LocalMedia.generateLocalMedia(broken.path, "image/png").apply { realPath = broken.path; size = 64 })
        App.prefs.push("is_my_sing_not_remind", true)
    }

    @Test
    fun singingVideoIsChargedMadeAndDownloaded() {
        val (sing, fragment) = openSing()
        // 15 s trimmed to 12 s.
        pickBoth(sing, fragment, 15, trimTo = 12f)
        val before = coins()
        tap(fragment.ll_bottom!!)
        // the cost dialog: 60 coins + 6 a second past 10 s of the trimmed audio
        val cost = ShadowDialog.getLatestDialog()
        tap(cost.findViewById(R.id.cl_container))
        // Up to 20 s for the task to finish and the result screen to start.
        assertTrue(TestServer.settle(20000) { shadowOf(sing).peekNextStartedActivity() != null })
        // 12 s of audio: 60 + (12 − 10) × 6 = 72 coins.
        assertEquals(before - 72, coins())
        val result = shadowOf(sing).nextStartedActivity
        assertEquals(FaceDanceVideoResultActivity::class.java.name, result.component!!.className)
        val url = result.getStringExtra("key_url")!!
        // The url is also the message when the check fails.
        assertTrue(url, url.endsWith(".mp4"))

        // the result screen: download keeps the video and an ImageSingModel row
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO)
        val screen = Robolectric.buildActivity(FaceDanceVideoResultActivity::class.java, result).setup().get()
        tap(screen.findViewById<Button>(R.id.btn_download))
        // Download is done once an ImageSingModel row exists; its file must be non-empty.
        assertTrue(TestServer.settle(10000) { daoInstance!!.imageSingModelDao.loadAll().isNotEmpty() })
        val saved = File(daoInstance!!.imageSingModelDao.loadAll()[0].path)
        assertTrue(saved.length() > 0)
    }

    @Test
    fun continueInBackgroundQueuesTheTaskForMine() {
        val (sing, fragment) = openSing()
        pickBoth(sing, fragment, 8)
        App.prefs.push("is_my_sing_not_remind", true) // no cost dialog: charged at once
        val before = coins()
        tap(fragment.ll_bottom!!)
        // 8 s of audio is not past 10 s, so the charge is the base 60.
        assertTrue(TestServer.settle(10000) { fragment.curTaskId.isNotBlank() })
        assertTrue(TestServer.settle(10000) { coins() == before - 60 }) // the charge's answer may come after the task id
        // tvClickNotice, in the latest dialog, sends the task to the background.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvClickNotice))
        // queued with its coins; Mine › Sing & dance polls it and files it under its finished videos
        val inMine = { (DaoUtils.queryAllImageSingDealingData().map { it.taskId to it.coins } +
            DaoUtils.queryAllImageSingTaskFinishData().map { it.taskId to it.coins }).contains(fragment.curTaskId to 60) }
        assertTrue(TestServer.settle(10000) { inMine() && DaoUtils.queryAllImageSingTaskFinishData().isNotEmpty() })

        // Mine › Sing & dance › Finished: a long press, "Delete": the row and the server's copy go
        val video = DaoUtils.queryAllImageSingTaskFinishData().single().url
        fun served(url: String) = (URL(url.replace("https:", "http:")).openConnection() as HttpURLConnection).responseCode == 200
        assertTrue(served(video))
        // Opens Mine so its Sing & dance page, and the finished list on page 1 of that page's
        // pager, can be reached.
        main.findViewById<ViewPager>(R.id.view_pager).currentItem = 4
        val finished = (main as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<MineFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<MyFaceDanceFragment>().single().also {
                it.requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 1
            }.childFragmentManager.fragments.filterIsInstance<MyFaceDanceTaskFinishFragment>().single()
        val list = finished.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(TestServer.settle(5000) { list.adapter?.itemCount == 1 })
        // Manual layout, as RecyclerView binds no holder until measured and laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 2000)
        assertTrue(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_example).performLongClick())
        TestServer.settle(300)
        // findViewsWithText matches any view whose text contains the label, ignoring case; the
        // last match is tapped.
        tap(ArrayList<View>().also { main.window.decorView.findViewsWithText(it, main.getString(R.string.del), View.FIND_VIEWS_WITH_TEXT) }.last())
        // The row and the server file must both be gone.
        assertTrue(TestServer.settle(5000) { DaoUtils.queryAllImageSingTaskFinishData().isEmpty() && !served(video) })
    }

    @Test
    fun aTaskThatFailsInTheBackgroundGivesTheCoinsBack() {
        val (sing, fragment) = openSing()
        pickBothWithABrokenPhoto(sing, fragment)
        val before = coins()
        // The tap, the charge check and the background tap all run inside slowTasks(3000).
        TestServer.slowTasks(3000) {
            tap(fragment.ll_bottom!!)
            assertTrue(TestServer.settle(10000) { fragment.curTaskId.isNotBlank() && coins() == before - 60 })
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvClickNotice))
        }
        // Mine's in-progress list sees it fail: MainActivity gives the 60 coins back
        assertTrue(TestServer.settle(20000) { DaoUtils.queryAllImageSingDealingData().isEmpty() && coins() == before })
        TestServer.settle(2000)
        // The server's own total must also be back; the check matches "total_score":<before> with
        // no spaces.
        assertTrue(TestServer.post("http://203.0.113.20:5606/get_user", "user_token" to App.prefs.pull("user_token", ""))
            .contains("\"total_score\":$before"))
    }

    @Test
    fun missingInputsAndTooFewCoinsStopBeforeCharging() {
        val (sing, fragment) = openSing()
        // nothing picked: the button stays off
        assertTrue(!fragment.ll_bottom!!.isEnabled)
        pickBoth(sing, fragment, 15)
        // 20 coins is below the 60 charged for a song up to 10 s.
        App.prefs.push("coins", 20)
        tap(fragment.ll_bottom!!)
        // Confirms the cost dialog, which leads to the coin check.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.cl_container))
        TestServer.settle(1000)
        // too few coins: the need-coins dialog, nothing charged, no task
        assertEquals(20, coins())
        assertTrue(fragment.curTaskId.isBlank())
        val need = ShadowDialog.getLatestDialog()
        // The need-coins dialog is found by its text among the visible texts of the latest dialog.
        assertTrue(StartScreen.visibleTexts(need.window!!.decorView).contains(sing.getString(R.string.str_coin_not_enough)))
    }

    @Test
    fun failedTaskGivesTheCoinsBack() {
        val (sing, fragment) = openSing()
        pickBothWithABrokenPhoto(sing, fragment)
        val before = coins()
        TestServer.slowTasks(3000) { // the charge is seen before the task fails
            tap(fragment.ll_bottom!!)
            assertTrue(TestServer.settle(10000) { fragment.curTaskId.isNotBlank() })
            assertTrue(TestServer.settle(10000) { coins() == before - 60 }) // the charge's answer may come after the task id
        }
        // Up to 15 s for the refund.
        assertTrue(TestServer.settle(15000) { coins() == before })
        assertEquals(sing.getString(R.string.Check_gen_fail), ShadowToast.getTextOfLatestToast())
        // null means no result screen was started after the failure.
        assertEquals(null, shadowOf(sing).nextStartedActivity)
    }
}
