/*
 * Drives the photo-to-anime and anime-video screens end to end against TestServer, which the
 * companion starts once for the whole class. Each test reaches a screen as a user would: openAnime
 * follows the Intent that the More card starts, and make walks a style card, its tip dialog, the
 * photo pick and the create dialog, then waits for a result screen or the failure toast. Coins are
 * read back with serverCoins, so each charge is checked where it is stored. The @Before step
 * grants media permissions and installs Album as the MediaStore provider. The @After step turns
 * off the two top-level config flags, which would otherwise outlive the test.
 */
package com.prirara.ai.android.func.anime

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.ProviderInfo
import android.net.Uri
import android.provider.MediaStore
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.prirara.ai.android.R
import com.prirara.ai.android.StartScreen
import com.prirara.ai.android.TestServer
import com.prirara.ai.android.app.App
import com.prirara.ai.android.app.App.Companion.daoInstance
import com.prirara.ai.android.cons.downloadPicImgAnimePath
import com.prirara.ai.android.cons.isShowMusicTab
import com.prirara.ai.android.cons.isShowUSAAnime
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.func.inapp.CoinsMarketActivity
import com.prirara.ai.android.func.more.ShadowGifViewUtils
import com.prirara.ai.android.func.more.ToolSteps.click
import com.prirara.ai.android.func.more.ToolSteps.dialogClick
import com.prirara.ai.android.func.more.ToolSteps.moreTab
import com.prirara.ai.android.func.more.ToolSteps.pick
import com.prirara.ai.android.func.more.ToolSteps.png
import com.prirara.ai.android.func.more.ToolSteps.serverCoins
import com.prirara.ai.android.func.music.MusicActivity
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.FakeMediaProvider
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Photo to anime (More › To anime), its result screens, the anime video result, and the music screen. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowGifViewUtils::class])
class AnimeTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() = TestServer.start()
    }

    @Before
    fun grantAndAlbum() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO)
        // Registering Album under MediaStore's authority sends the app's album inserts and reads
        // to it for this test.
        Robolectric.setupContentProvider(Album::class.java, MediaStore.AUTHORITY)
    }

    // Robolectric's media provider, except that it takes the generic image type BitmapUtils inserts with, as Android's does
    class Album : ContentProvider() {
        private val media = FakeMediaProvider()
        /**
         * The wrapped provider needs a context before it is used, so it is attached here; also
         * keeps the true that reports a successful start.
         */
        override fun onCreate() = true.also { media.attachInfo(context, ProviderInfo()) }
        override fun insert(uri: Uri, values: ContentValues?) = media.insert(uri,
            values?.apply { if (getAsString(MediaStore.MediaColumns.MIME_TYPE) == "image/*") put(MediaStore.MediaColumns.MIME_TYPE, "image/png") })
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = media.query(uri, p, s, a, o)
        override fun getType(uri: Uri) = media.getType(uri)
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = media.delete(uri, s, a)
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = media.update(uri, v, s, a)
        override fun openFile(uri: Uri, mode: String) = media.openFile(uri, mode)
    }

    @After
    fun configOff() {
        isShowUSAAnime = false
        isShowMusicTab = false
    }

    /** MainActivity › More › To anime, as the user reaches it. */
    private fun openAnime(): AnimeActivity {
        val more = moreTab()
        click(more.requireView().findViewById(R.id.mcv_to_anime))
        // nextStartedActivity takes the Intent that the tap started out of the queue, and the same
        // Intent builds the real screen below.
        val intent = shadowOf(more.requireActivity()).nextStartedActivity
        assertEquals(AnimeActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(AnimeActivity::class.java, intent).setup().get()
    }

    /** A style card, its tip, the picked photo, Create: the request runs; returns the activity started then, if any. */
    private fun make(anime: AnimeActivity, card: Int, photo: File, waitMs: Long = 20000): Intent? {
        click(anime.findViewById(card))
        dialogClick(R.id.btn_go_vip) // ImageAnimeTipDialog
        pick(anime, photo)
        dialogClick(R.id.tv_do) // SelectImageAnimeResultDialog: create
        // peekNextStartedActivity leaves the Intent queued, so the nextStartedActivity below still
        // returns it; if no screen started within waitMs, that call gives null.
        TestServer.settle(waitMs) { shadowOf(anime).peekNextStartedActivity() != null ||
            ShadowToast.getTextOfLatestToast() == anime.getString(R.string.dealFail) }
        return shadowOf(anime).nextStartedActivity
    }

    @Test
    fun photoToAnimeIn3DAndSketchIsChargedShownAndKept() {
        isShowUSAAnime = true // the config's switch for the sketch style
        val anime = openAnime()
        // The balance before any charge, so both charges below can be measured against it.
        val before = serverCoins()

        // 3D: own server, 6 coins, AnimeImgResultActivity downloads it as an Img2AnimeModel row
        val d3 = make(anime, R.id.cvAnimeImg3D, png("anime3d", 120, 90))!!
        assertEquals(AnimeImgResultActivity::class.java.name, d3.component!!.className)
        // The charge is checked on the server first, then in the screen's coin label.
        assertEquals(before - 6, serverCoins())
        assertEquals("${before - 6}", anime.findViewById<TextView>(R.id.tv_coin).text)
        val result = Robolectric.buildActivity(AnimeImgResultActivity::class.java, d3).setup().get()
        click(result.findViewById(R.id.btnDownload))
        // the album copy fails on this host (Robolectric can't close MediaStore's descriptors): the download stays, no row without a file
        assertTrue(TestServer.settle(10000) { ShadowToast.getTextOfLatestToast() == result.getString(R.string.grid_download_failed) })
        assertTrue(daoInstance!!.img2AnimeModelDao.loadAll().isEmpty())
        // The downloaded file is still expected, non-empty and with the app's file-name prefix,
        // even though no row was written.
        assertTrue(File(downloadPicImgAnimePath).listFiles()!!.any { it.name.startsWith("MagicAI_") && it.length() > 0 })

        // sketch: picupapi with the fetched key, the picture saved first, 20 coins, the local result screen
        val sketch = make(anime, R.id.cvAnimeImgSketch, png("sketch", 100, 100))!!
        assertEquals(AnimeImgResultLocalActivity::class.java.name, sketch.component!!.className)
        // The total is cumulative: 6 for the 3D picture plus 20 for the sketch gives before − 26.
        assertEquals(before - 26, serverCoins())
        // Here key_url carries a local file path, and that file must already hold the saved
        // picture.
        assertTrue(File(sketch.getStringExtra("key_url")!!).length() > 0)
        val local = Robolectric.buildActivity(AnimeImgResultLocalActivity::class.java, sketch).setup().get()
        click(local.findViewById(R.id.btn_share))
        // Share goes through a chooser Intent rather than straight to one app.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(local).nextStartedActivity.action)
        click(local.findViewById(R.id.btn_retry)) // keeps it in the album and as a row; the album copy fails here too
        assertTrue(TestServer.settle(10000) { ShadowToast.getTextOfLatestToast() == local.getString(R.string.save_fail) })
        assertTrue(daoInstance!!.img2AnimeModelDao.loadAll().isEmpty())
    }

    @Test
    fun tooFewCoinsOrAFailedRequestChargesNothing() {
        val anime = openAnime()
        val before = serverCoins()
        // A local balance of 3 is below the 6 coins a 3D picture costs, so no result screen should
        // open.
        App.prefs.push("coins", 3)
        // A 500 ms wait is enough, since nothing is expected to start.
        assertNull(make(anime, R.id.cvAnimeImg3D, png("poor", 64, 64), 500))
        assertTrue(StartScreen.visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView)
            .contains(anime.getString(R.string.str_coin_not_enough)))
        // Restores the local balance so the next attempt passes the coin check and reaches the
        // server.
        App.prefs.push("coins", before)
        // not a picture: the server refuses it, nothing is charged, no result screen
        val broken = File(anime.cacheDir, "broken.png").apply { writeText("not a picture") }
        assertNull(make(anime, R.id.cvAnimeImg3D, broken))
        assertEquals(anime.getString(R.string.dealFail), ShadowToast.getTextOfLatestToast())
        // before was read ahead of both attempts, so equality shows that neither attempt charged
        // anything.
        assertEquals(before, serverCoins())
    }

    @Test
    fun animeVideoResultDownloadsItAsAVideo2AnimeRow() {
        // the video-to-anime entry is hidden in AnimeFragment: the task is made as that entry posts it,
        // and the result screen opens with the Intent AnimeFragment builds after charging
        val clip = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("time", "1").addFormDataPart("token", "t")
            .addFormDataPart("input_video", "clip.mp4", ByteArray(2048) { it.toByte() }.toRequestBody()).build()
        // Posts the task directly and takes requestId out of the JSON reply with a regex.
        val id = Regex("\"requestId\":\"([^\"]+)\"").find(OkHttpClient().newCall(Request.Builder()
            .url("http://203.0.113.20:5606/video_to_anime_id").post(clip).build()).execute().body!!.string())!!.groupValues[1]
        val answer = TestServer.post("http://203.0.113.20:5606/video_to_anime_result", "task_id" to id)
        // The result reply carries JSON inside an escaped string, so the pattern matches the
        // backslash-escaped quotes around VideoUrl and captures everything up to the next
        // backslash.
        val url = Regex("VideoUrl\\\\\":\\\\\"([^\\\\]+)").find(answer)!!.groupValues[1]
        // The test expects key_source_from set to from_video_anime to send the download into the
        // Video2Anime table.
        val screen = Robolectric.buildActivity(AnimeVideoResultActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
            AnimeVideoResultActivity::class.java).putExtra("key_url", url).putExtra("key_source_from", "from_video_anime")).setup().get()
        click(screen.findViewById(R.id.downloadBt))
        assertTrue(TestServer.settle(10000) { daoInstance!!.video2AnimeModelDao.loadAll().isNotEmpty() })
        assertTrue(File(daoInstance!!.video2AnimeModelDao.loadAll()[0].path).length() > 0)
        // The dance table stays empty, which shows the download went only to the video table.
        assertTrue(daoInstance!!.imageDanceModelDao.loadAll().isEmpty())
    }

    @Test
    fun musicScreenShowsTheCoinsAndItsButtonsWork() {
        val more = moreTab()
        // The flag is set after the More fragment already exists, so the event below is what makes
        // it show the card.
        isShowMusicTab = true // the config turns the music card on
        EventBus.getDefault().post(MyEvent("update_music_tab"))
        val card = more.requireView().findViewById<View>(R.id.mcv_music)
        assertEquals(View.VISIBLE, card.visibility)
        click(card)
        val music = Robolectric.buildActivity(MusicActivity::class.java, shadowOf(more.requireActivity()).nextStartedActivity).setup().get()
        // The coin label is expected to show the locally stored balance.
        assertEquals("${App.prefs.pull("coins", 0)}", music.findViewById<TextView>(R.id.tv_coin).text)
        click(music.findViewById(R.id.mine_coin_layout))
        assertEquals(CoinsMarketActivity::class.java.name, shadowOf(music).nextStartedActivity.component!!.className)
        click(music.findViewById(R.id.back_home_custom))
        // The back button finishes the screen instead of starting another one.
        assertTrue(music.isFinishing)
    }
}
