package com.prirara.ai.android.func.portrait

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.customview.getCustomView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.DoubleUtils
import com.prirara.ai.android.R
import com.prirara.ai.android.StartScreen
import com.prirara.ai.android.TestServer
import com.prirara.ai.android.app.App
import com.prirara.ai.android.cons.MY_UUID
import com.prirara.ai.android.cons.UPDATE_COINS_URL
import com.prirara.ai.android.cons.discountDigitalAvatarCoinCount
import com.prirara.ai.android.cons.faceEnhanceCoinsCount
import com.prirara.ai.android.cons.getStoragePath
import com.prirara.ai.android.cons.remakeupCoinsCount
import com.prirara.ai.android.db.DigitalAvatarDealingModel
import com.prirara.ai.android.db.DigitalAvatarFinishModel
import com.prirara.ai.android.db.PortraitFinishModel
import com.prirara.ai.android.func.home.MineDigitalAvatarFinishFragment
import com.prirara.ai.android.func.home.MineDigitalAvatarFragment
import com.prirara.ai.android.func.home.MineFragment
import com.prirara.ai.android.func.home.MinePortraitFinishFragment
import com.prirara.ai.android.func.home.MinePortraitFragment
import com.prirara.ai.android.func.inapp.GoogleInAppVipActivity
import com.prirara.ai.android.func.result.PortraitEditResultActivity
import com.prirara.ai.android.func.result.PortraitResultActivity
import com.prirara.ai.android.utils.DaoUtils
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
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * AI portraits: More › AI portrait, a model and a style, the VIP gate, coins, the portrait kept in Mine; training a digital
 * avatar from checked photos; the portrait result's face enhance and makeup.
 */
@RunWith(RobolectricTestRunner::class)
class AIPortraitTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() = TestServer.start()
    }

    @Before
    fun online() {
        TestServer.online()
        // the picker's double-click guard is a static of the library: a new test's clock starts below it
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, -1_000_000)
    }

    private fun tap(v: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        assertTrue(v.performClick())
    }

    private fun coins() = App.prefs.pull("coins", 0)

    private lateinit var main: Activity

    /** MainActivity › More › AI portrait, with the user and the style list loaded. */
    private fun openPortrait(): AIPortraitActivity {
        main = StartScreen.launch()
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

    /** The rows of a list of Mine (tab 4): the list [id] of page [F] under sub-tab [P]. */
    private inline fun <reified P : Fragment, reified F : Fragment> mineRows(id: Int): List<Any?> {
        main.findViewById<ViewPager>(R.id.view_pager).currentItem = 4
        TestServer.settle(500)
        val mine = (main as FragmentActivity).supportFragmentManager.fragments.first { it is MineFragment }
        val page = mine.childFragmentManager.fragments.first { it is P }.childFragmentManager.fragments.first { it is F }
        return (page.requireView().findViewById<RecyclerView>(id).adapter as BaseQuickAdapter<*, *>).data
    }

    @Test
    fun portraitFromModelAndCoinStyleIsChargedAndAFailedOneRefunds() {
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
        // the portrait is kept and shown in Mine › Portraits (finished)
        val kept = { DaoUtils.queryAllPortraitFinishDataData().firstOrNull { it.taskId == portrait.curTaskId } }
        assertTrue(TestServer.settle(15000) { kept() != null })
        assertTrue(kept()!!.imgUrl.startsWith("https://static.example/"))
        assertTrue(TestServer.settle(5000) { mineRows<MinePortraitFragment, MinePortraitFinishFragment>(R.id.search_rec_view)
            .any { (it as PortraitFinishModel).taskId == portrait.curTaskId } })

        // the style list names a face template the CDN no longer holds: the task fails and its coins come back
        val done = portrait.curTaskId
        portrait.curStyleModel!!.gpu_image_urls = mutableListOf("http://static.example/portrait/gone.png")
        val held = coins()
        tap(portrait.findViewById(R.id.ll_bottom))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirmView))
        assertTrue(TestServer.settle(15000) { portrait.curTaskId != done && ShadowToast.getTextOfLatestToast() == portrait.getString(R.string.all_generate_fail) })
        assertTrue(TestServer.settle(5000) { coins() == held })
        assertTrue(DaoUtils.queryAllPortraitFinishDataData().none { it.taskId == portrait.curTaskId })
    }

    @Test
    fun portraitContinuedInTheBackgroundFinishesInMine() {
        val portrait = openPortrait()
        chooseStyle(portrait, "Film")
        TestServer.slowTasks(4000) {
            tap(portrait.findViewById(R.id.ll_bottom))
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirmView))
            assertTrue(TestServer.settle(15000) { portrait.curTaskId.isNotBlank() })
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvClickNotice)) // continue in the background
        }
        val task = portrait.curTaskId
        assertTrue(TestServer.settle(5000) { DaoUtils.queryAllPortraitDealingDataData().any { it.taskId == task } })
        // Mine › Portraits › in progress polls it and files it under the finished portraits
        assertTrue(TestServer.settle(20000) { DaoUtils.queryAllPortraitDealingDataData().isEmpty() })
        assertTrue(TestServer.settle(5000) { mineRows<MinePortraitFragment, MinePortraitFinishFragment>(R.id.search_rec_view)
            .any { (it as PortraitFinishModel).taskId == task } })
    }

    /** A [side] px photo as the picker hands it back. */
    private fun photo(name: String, side: Int): LocalMedia {
        val f = File(RuntimeEnvironment.getApplication().cacheDir, "$name.png")
        f.outputStream().use { Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFFC08060.toInt()) }
            .compress(Bitmap.CompressFormat.PNG, 100, it) }
        return LocalMedia.generateLocalMedia(f.path, "image/png").apply { realPath = f.path; width = side; height = side; size = f.length() }
    }

    /** Opens the gallery from [screen]'s "from album" choice and answers with [media], as PictureSelector does. */
    private fun pick(screen: Activity, opener: View, vararg media: LocalMedia) {
        tap(opener)
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.linearGenerate))
        val gallery = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).clearNextStartedActivities()
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, arrayListOf(*media)))
        TestServer.settle(500)
    }

    /** A training costs 120 coins: the account is topped up as a purchase would (other tests spend from it too). */
    private fun topUp() = TestServer.post(UPDATE_COINS_URL, "device_id" to MY_UUID, "type" to "1002", "coins" to "$discountDigitalAvatarCoinCount")

    @Test
    fun digitalAvatarIsTrainedFromCheckedPhotosAndChosenAsTheFaceModel() {
        topUp()
        val portrait = openPortrait()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO)
        // three photos, one too small to show a face
        pick(portrait, portrait.findViewById(R.id.ll_sampling), photo("da-face-a", 256), photo("da-face-b", 300), photo("da-tiny", 32))
        val select = Robolectric.buildActivity(SelectPhotoResultActivity::class.java, shadowOf(portrait).nextStartedActivity).setup().get()
        TestServer.settle(1500)
        tap(select.ll_bottom!!)
        // each photo goes to COS and the face check: the rejected one is listed apart, two are too few to train
        assertTrue(TestServer.settle(10000) { select.invalidUrlList.size == 1 && select.finalUrlList.size == 2 })
        assertTrue(select.findViewById<View>(R.id.ll_fail_title).isShown)
        assertTrue(!select.ll_bottom!!.isEnabled)

        // a third photo: all three pass, then the cost dialog, the coins and the training
        pick(select, select.findViewById(R.id.ll_add), photo("da-face-c", 280))
        tap(select.ll_bottom!!)
        assertTrue(TestServer.settle(10000) { select.finalUrlList.size == 3 })
        val before = coins()
        tap(select.ll_bottom!!)
        assertTrue(TestServer.settle(3000) { ShadowDialog.getLatestDialog().let { it.isShowing && it.findViewById<View>(R.id.tvOriginCost) != null } })
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.linearGenerate))
        assertTrue(TestServer.settle(15000) { DaoUtils.queryAllDigitalAvatarFinishDataData().isNotEmpty() })
        assertEquals(before - discountDigitalAvatarCoinCount, coins())
        val avatar = DaoUtils.queryAllDigitalAvatarFinishDataData()[0]
        assertTrue(avatar.imgUrl.contains(".myqcloud.com/portrait_imgs/da-face-") && avatar.resultToken.isNotBlank())
        assertTrue(TestServer.settle(5000) { mineRows<MineDigitalAvatarFragment, MineDigitalAvatarFinishFragment>(R.id.rcl)
            .any { (it as DigitalAvatarFinishModel).imgUrl == avatar.imgUrl } })

        // back in AI portrait, my avatar is offered as a face model and chosen
        tap(portrait.findViewById(R.id.ll_upload_photo))
        val mine = (ShadowDialog.getLatestDialog() as MaterialDialog).getCustomView().findViewById<RecyclerView>(R.id.rv_my_model)
        mine.measure(0, 0); mine.layout(0, 0, 1000, 4000)
        tap(mine.findViewHolderForAdapterPosition(0)!!.itemView)
        assertEquals(avatar.resultToken, portrait.curModel!!.resultToken)
    }

    @Test
    fun fewerThanThreePhotosCannotStartTheCheck() {
        val portrait = openPortrait()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO)
        pick(portrait, portrait.findViewById(R.id.ll_sampling), photo("da-only-one", 256))
        val select = Robolectric.buildActivity(SelectPhotoResultActivity::class.java, shadowOf(portrait).nextStartedActivity).setup().get()
        TestServer.settle(1500)
        assertFalse(select.ll_bottom!!.isEnabled) // else the check of one photo would never close its dialog
    }

    @Test
    fun trainingRunsOneAtATimeAndAFailedTrainingRefunds() {
        topUp()
        val portrait = openPortrait()
        // another training is running: the photo screen (as AI portrait starts it with the picked photos) refuses
        val running = DigitalAvatarDealingModel().apply { taskId = "da-running"; date = 1L }
        DaoUtils.insertDigitalAvatarDealingDataData(running)
        val photos = arrayListOf("da-fail-a", "da-fail-b", "da-fail-c").map { photo(it, 256).realPath }
        val select = Robolectric.buildActivity(SelectPhotoResultActivity::class.java, Intent(portrait, SelectPhotoResultActivity::class.java)
            .putExtras(Bundle().apply { putStringArrayList("key_datas", ArrayList(photos)) })).setup().get()
        TestServer.settle(1500)
        assertEquals(select.getString(R.string.str_task_run_tip), select.tv_bottom_create!!.text.toString())
        tap(select.ll_bottom!!)
        TestServer.settle(1000)
        assertEquals(select.getString(R.string.str_task_run_tip), ShadowToast.getTextOfLatestToast())
        assertTrue(select.finalUrlList.isEmpty())

        // the photos pass the check, then are gone from COS: the training fails and its coins come back
        DaoUtils.deleteDigitalAvatarDealingDataData(running)
        tap(select.ll_bottom!!)
        assertTrue(TestServer.settle(10000) { select.finalUrlList.size == 3 })
        select.finalUrlList.forEach { (URL(it.replace("https:", "http:")).openConnection() as HttpURLConnection).apply { requestMethod = "DELETE" }.responseCode }
        App.prefs.push("is_digital_avatar_not_remind", true) // no cost dialog: charged at once
        val before = coins()
        tap(select.ll_bottom!!)
        assertTrue(TestServer.settle(15000) { select.curTaskId.isNotBlank() && ShadowToast.getTextOfLatestToast() == select.getString(R.string.str_server_busy) })
        assertTrue(TestServer.settle(5000) { coins() == before })
        assertTrue(DaoUtils.queryAllDigitalAvatarFinishDataData().isEmpty())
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

    /** Download ([url] lands in the app's folder as a MagicAI_ PNG), then share (a chooser sends a PNG the app wrote). */
    private fun downloadAndShare(screen: Activity, download: Int, share: Int, url: String) {
        // (the album copy after it goes through MediaStore, whose file descriptors Robolectric can't close on this JVM)
        val folder = File(getStoragePath())
        val before = folder.list().orEmpty().toSet()
        val picture = URL(url).readBytes()
        tap(screen.findViewById(download))
        assertTrue(TestServer.settle(10000) { folder.listFiles()!!.any { it.name !in before && it.name.matches(Regex("MagicAI_\\d+\\.png")) && it.readBytes().contentEquals(picture) } })
        tap(screen.findViewById(share))
        assertTrue(TestServer.settle(10000) { shadowOf(screen).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER })
        val send = shadowOf(screen).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM, android.net.Uri::class.java).toString().let { it.startsWith("content://") && it.endsWith(".png") })
    }

    @Test
    fun portraitResultDownloadsSharesEnhancesAndRemakesTheFace() {
        val main = StartScreen.launch()
        assertTrue(TestServer.settle(10000) { App.prefs.pull("user_token", "").isNotBlank() })
        // as Mine › Portraits opens it
        val url = portraitUrl()
        val intent = Intent(main, PortraitResultActivity::class.java).putExtras(Bundle().apply { putString("key_url", url) })
        val screen = Robolectric.buildActivity(PortraitResultActivity::class.java, intent).setup().get()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO)
        downloadAndShare(screen, R.id.btn_download, R.id.btn_share, url)

        // face enhance: coins, then the edited portrait in PortraitEditResultActivity
        var before = coins()
        tap(screen.findViewById(R.id.btn_enhance))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_top_bar_container))
        assertTrue(TestServer.settle(10000) { shadowOf(screen).peekNextStartedActivity() != null })
        assertEquals(before - faceEnhanceCoinsCount, coins())
        val enhanced = shadowOf(screen).nextStartedActivity
        assertEquals(PortraitEditResultActivity::class.java.name, enhanced.component!!.className)
        assertTrue(enhanced.getStringExtra("key_url")!!.startsWith("http://static.example/"))
        downloadAndShare(Robolectric.buildActivity(PortraitEditResultActivity::class.java, enhanced).setup().get(),
            R.id.result_save_btn, R.id.result_share_btn, enhanced.getStringExtra("key_url")!!)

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
