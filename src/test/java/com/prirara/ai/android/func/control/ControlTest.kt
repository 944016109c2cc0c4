/*
 * Drives the Control feature end to end under Robolectric against TestServer, which starts once
 * for the class and is switched online before every test. Each test launches the app through
 * StartScreen and waits with TestServer.settle until the token or the model list has arrived. It
 * then taps real views and checks the outcome in started intents, prefs coins, DaoUtils rows and
 * the server's own user record. Helpers must run in order: control() builds and lays out the
 * screen, then pickPose and prompt fill it, then a tap on ll_bottom opens the cost dialog. Static
 * debounce clocks in BtnUtils and DoubleUtils are reset in start() because they are static and
 * outlive a single test.
 */
package com.prirara.ai.android.func.control

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.api.Status
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.DoubleUtils
import com.prirara.ai.android.R
import com.prirara.ai.android.StartScreen
import com.prirara.ai.android.TestServer
import com.prirara.ai.android.app.App
import com.prirara.ai.android.dialog.PublishFinishDialog
import com.prirara.ai.android.func.home.MineFragment
import com.prirara.ai.android.func.publish.PublishDetailActivity
import com.prirara.ai.android.models.PublishImageResultModel
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DaoUtils
import com.prirara.ai.android.utils.DataHelperUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** Control (More's card, PublishDetail's "try"): a pose photo plus a prompt, and ControlResultActivity. */
@RunWith(RobolectricTestRunner::class)
class ControlTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() = TestServer.start()
    }

    /** A fresh app start on an online device (see BatchTest); PictureSelector's double-tap clock too. */
    @Before
    fun start() {
        (BtnUtils::class.java.getDeclaredField("lastClickTimes").apply { isAccessible = true }.get(BtnUtils) as MutableMap<*, *>).clear()
        // PictureSelector's debounce time is a static long; setting it to 0 through reflection
        // makes the first gallery tap of a test count as a fresh one.
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        // The app's start requests need answers, so every test begins with the server reachable,
        // whatever mode an earlier test left it in.
        TestServer.online()
    }

    /**
     * Advancing the fake clock 600 ms first lets debounced buttons accept the click. performClick
     * must report a handled click, and the last idle runs whatever the click posted.
     */
    private fun tap(v: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertTrue(v.performClick())
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Measures and lays out the whole window at exactly 720×1520 so RecyclerViews bind their
     * holders; without it findViewHolderForAdapterPosition returns null.
     */
    private fun layout(a: Activity) = a.window.decorView.let {
        it.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1520, View.MeasureSpec.EXACTLY))
        it.layout(0, 0, 720, 1520)
    }

    /** The start, the user loaded (Mine), then the Control screen as More's card opens it. */
    private fun control(): ControlActivity {
        val main = StartScreen.launch()
        val pager = main.findViewById<ViewPager>(R.id.view_pager)
        // Page 4 is shown so the user gets loaded; the wait below needs a non-blank user_token in
        // prefs before any coin work is tried.
        pager.currentItem = 4
        assertTrue(TestServer.settle(10000) { App.prefs.pull("user_token", "").isNotBlank() })
        // More's Control card starts the screen with this plain intent
        return Robolectric.buildActivity(ControlActivity::class.java, Intent(main, ControlActivity::class.java)).setup().get().also { layout(it) }
    }

    /** The pose photo, picked in the gallery (PictureSelector answers the fragment with the pick). */
    private fun pickPose(activity: ControlActivity) {
        tap(activity.findViewById(R.id.ll_item))
        // The item tap starts PictureSelector for a result; its request intent is kept so the
        // answer is routed back to that same request.
        val request = shadowOf(activity).nextStartedActivityForResult
        val file = File(activity.cacheDir, "pose.png")
        // A real 512×768 PNG is written so the screen receives an existing file; the LocalMedia
        // fields repeat that size, and the ratio 512/768 is about 0.667.
        file.outputStream().use { Bitmap.createBitmap(512, 768, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val media = LocalMedia().apply {
            path = file.path; realPath = file.path; mimeType = "image/png"; width = 512; height = 768; size = file.length()
            cropResultAspectRatio = 512f / 768
        }
        // Answers with RESULT_OK and a one-item selection under EXTRA_RESULT_SELECTION, the extra
        // the picker's listener reads.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, arrayListOf(media)))
        shadowOf(Looper.getMainLooper()).idle()
        // Consumes that start so later peeks at started activities only see what comes after the
        // pick.
        shadowOf(activity).nextStartedActivity // the gallery has closed
    }

    /**
     * Works on any activity with an et_prompt view; the tests call it on ControlActivity only.
     */
    private fun prompt(activity: Activity, text: String) = activity.findViewById<TextView>(R.id.et_prompt).setText(text)

    @Test
    fun theModelListLoadsAndAModelIsPicked() {
        val activity = control()
        val models = activity.findViewById<RecyclerView>(R.id.model_recyclerView)
        // At least two models are needed, because position 1 is tapped below.
        assertTrue(TestServer.settle(10000) { (models.adapter?.itemCount ?: 0) > 1 })
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_model_empty).visibility) // "No models available" is not shown over them
        // Laid out again after the adapter filled, so holders exist for positions 0 and 1.
        layout(activity)
        tap(models.findViewHolderForAdapterPosition(1)!!.itemView)
        layout(activity)
        // Selection is exclusive: the tapped item is selected and item 0 is not.
        assertTrue(models.findViewHolderForAdapterPosition(1)!!.itemView.isSelected)
        assertTrue(!models.findViewHolderForAdapterPosition(0)!!.itemView.isSelected)
    }

    @Test
    fun aPosePhotoAndAPromptMakeAPictureThatIsChargedAndShown() {
        val activity = control()
        // The generate path needs a model list, so the test waits for at least one entry.
        assertTrue(TestServer.settle(10000) { (activity.findViewById<RecyclerView>(R.id.model_recyclerView).adapter?.itemCount ?: 0) > 0 })
        val before = App.prefs.pull("coins", 0)
        prompt(activity, "a dancer on a rooftop")
        pickPose(activity)
        // ll_bottom opens the cost dialog; nothing is sent until its card_btn is tapped.
        tap(activity.findViewById(R.id.ll_bottom))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.card_btn)) // ControlCostCoinDialog: go
        // Waits up to 20 s for any start, then the start is taken and checked to be
        // ControlResultActivity.
        assertTrue(TestServer.settle(20000) { shadowOf(activity).peekNextStartedActivity() != null })
        val result = shadowOf(activity).nextStartedActivity
        assertEquals(ControlResultActivity::class.java.name, result.component!!.className)
        // The local balance falls by 6 coins, e.g. 100 before gives 94 after.
        assertEquals(before - 6, App.prefs.pull("coins", 0))
        assertEquals("a dancer on a rooftop", result.getStringExtra("key_prompt"))
        // The picked file is uploaded under img_2_imgs and the result screen gets that address, so
        // the file name pose.png appears in it.
        assertTrue(result.getStringExtra("key_init_image_url")!!.contains("img_2_imgs/pose.png"))
    }

    @Test
    fun aRefusedPromptOrTooFewCoinsCostNothing() {
        val activity = control()
        // The result is not asserted: the coin check later only needs the list to be there.
        TestServer.settle(10000) { (activity.findViewById<RecyclerView>(R.id.model_recyclerView).adapter?.itemCount ?: 0) > 0 }
        val before = App.prefs.pull("coins", 0)
        pickPose(activity)
        prompt(activity, "a nude dancer") // the server refuses it (the local word filter is off in this config)
        tap(activity.findViewById(R.id.ll_bottom))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.card_btn))
        // A refused prompt only shows the nsfw toast text.
        assertTrue(TestServer.settle(10000) { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.str_nsfw_tip) })
        prompt(activity, "a dancer")
        // 5 is below the 6 coins charged in the previous test, so the next go must show the
        // not-enough text instead of starting work.
        App.prefs.push("coins", 5) // the balance Mine showed last
        tap(activity.findViewById(R.id.ll_bottom))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.card_btn))
        assertTrue(StartScreen.visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView).contains(activity.getString(R.string.str_coin_not_enough)))
        // Lets a second of fake time pass so any stray request would have run before the check
        // that nothing was started.
        TestServer.settle(1000)
        assertEquals(null, shadowOf(activity).peekNextStartedActivity())
        // The server's total_score still equals the balance read before both tries, so neither try
        // was charged there.
        val user = TestServer.post("http://203.0.113.20:5606/get_user", "user_token" to App.prefs.pull("user_token", ""))
        assertTrue(user.contains("\"total_score\":$before"))
    }

    @Test
    fun theResultIsSavedCopiedRegeneratedAndPublished() {
        val main = StartScreen.launch().let { it.findViewById<ViewPager>(R.id.view_pager).currentItem = 4; it }
        assertTrue(TestServer.settle(10000) { App.prefs.pull("user_token", "").isNotBlank() })
        // The Mine › Control list is taken before the result screen opens, so the test can see it
        // update.
        val mineControl = (main as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<MineFragment>().single()
            .controlImageFragment!!.requireView().findViewById<RecyclerView>(R.id.rv_myGallery)
        val before = App.prefs.pull("coins", 0)
        // the extras CoinsUpdateSuccessConsumer gives the screen, for a picture the stand-in made
        val task = Regex("\"task_id\":\"([^\"]+)").find(TestServer.post("http://203.0.113.10:8080/control_net_task_id", "prompt" to "a juggler"))!!.groupValues[1]
        val name = Regex("\"result\":\\[\"([^\"]+)").find(TestServer.post("http://203.0.113.10:8080/get_control_net_result/", "task_id" to task))!!.groupValues[1]
        // ControlResultActivity is built straight from extras: URLs, prompts, seed, size and model
        // type 10.
        val intent = Intent(main, ControlResultActivity::class.java)
            .putExtra("key_url", "https://static.example/stable_diffusion/$name").putExtra("key_prompt", "a juggler")
            .putExtra("key_prompt_origin", "a juggler").putExtra("key_negative_prompt", "blurry").putExtra("key_engine_name", "Pose")
            .putExtra("key_seed", 1234L).putExtra("key_task_id_url", "http://203.0.113.2:8080/control_net_task_id")
            .putExtra("key_task_result_url", "http://203.0.113.10:8080/control_net_task_result")
            .putExtra("key_steps", 50).putExtra("key_width", 512).putExtra("key_height", 768).putExtra("key_model_type", 10)
            .putExtra("key_init_image_url", "https://example-bucket-1250000000.cos.na-siliconvalley.myqcloud.com/img_2_imgs/pose.png")
        val activity = Robolectric.buildActivity(ControlResultActivity::class.java, intent).setup().get()
        layout(activity)

        // auto-save is on until the user turns it off: the picture is kept as it opens
        assertEquals(View.GONE, activity.findViewById<View>(R.id.iv_save).visibility)
        // Auto-save writes one control row; queryControlData(0) then returns exactly that row.
        assertTrue(TestServer.settle(5000) { DaoUtils.getAllControlCount() == 1L })
        assertEquals("a juggler", DaoUtils.queryControlData(0).single().prompt)
        assertTrue(TestServer.settle(5000) { mineControl.adapter?.itemCount == 1 }) // Mine › Control is told

        // The seed extra is a Long, copied as text: 1234L becomes "1234".
        tap(activity.findViewById(R.id.iv_prompt_seed))
        val clip = activity.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text
        assertEquals("1234", clip.toString())
        tap(activity.findViewById(R.id.iv_copy_prompt_negative))
        assertEquals("blurry", activity.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString())

        // Reads the balance the server holds for this token, as an Int, to tell when the server
        // side has charged.
        fun ledger() = Regex("\"total_score\":(\\d+)").find(TestServer.post("http://203.0.113.20:5606/get_user",
            "user_token" to App.prefs.pull("user_token", "")))!!.groupValues[1].toInt()
        // Tasks stay pending for 1500 ms inside this block, so the regenerate has to poll until
        // the task ends.
        TestServer.slowTasks(1500) { // the task is pending at first: the poll waits for its end
            tap(activity.findViewById(R.id.iv_refresh)) // regenerate: cost dialog, then the "not saved" tip
            // mLlDone accepts the cost; tv_confirm is tapped only if the newest dialog has one.
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.mLlDone))
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm)?.let { tap(it) }
            assertTrue(TestServer.settle(20000) { ledger() == before - 6 }) // charged on the server after the new picture came
        }
        // the app keeps the balance, and the new picture is shown and saved
        assertTrue(TestServer.settle(5000) { App.prefs.pull("coins", 0) == before - 6 && DaoUtils.getAllControlCount() == 2L })
        // The saved rows hold exactly the original key_url and the regenerated picture that is now
        // dataList's single entry.
        assertEquals(DaoUtils.queryControlData(0).map { it.url }.toSet(), setOf(activity.dataList.single(), intent.getStringExtra("key_url")))

        // publish without a Google profile: the sign-in tip, Google's answer (from the test), then the post
        App.prefs.push("publish_login_tip_show", true)
        App.prefs.push("publish_tip_show", true)
        // With no Google profile the tap starts an activity for a result; that request is answered
        // below with RESULT_OK and an account built with GoogleSignInAccount.zaa.
        tap(activity.findViewById(R.id.iv_publish))
        val account = GoogleSignInAccount.zaa("g-control", null, "ann@example.com", "Ann", "Ann", "Example",
            Uri.parse("http://static.example/ann.png"), 4_000_000_000L, "g-control", emptySet<Scope>())
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS))
        // Page 0 of the square, fetched from the server, must contain the prompt once the post has
        // gone out.
        assertTrue(TestServer.settle(10000) { TestServer.post("http://203.0.113.10:5609/get_Square_images", "page" to "0").contains("a juggler") })
        // The DAO marks the shown picture's URL as posted.
        assertTrue(TestServer.settle(5000) { DaoUtils.queryPostData(activity.dataList.single()) })
        assertTrue(ShadowDialog.getLatestDialog() is PublishFinishDialog) // the confirmation
        // A second publish only shows the has-published toast; the text is compared exactly.
        tap(activity.findViewById(R.id.iv_publish)) // now signed in: a second tap does not publish it again
        assertEquals(activity.getString(R.string.str_has_published), ShadowToast.getTextOfLatestToast())
        // the regenerated picture is the one published, by its full address
        val post = Regex("\\{[^{}]*\"a juggler\"[^{}]*}").find(TestServer.post("http://203.0.113.10:5609/get_Square_images", "page" to "0"))!!.value
        // The published file name differs from the original one, so the regenerated picture was
        // posted; post is the failure message.
        assertTrue(post, Regex("\"https://static.example/stable_diffusion/([^\"]+)\"").find(post)!!.groupValues[1] != name)
    }

    @Test
    fun tryingAControlPostOfTheSquareOpensControlWithItsPrompt() {
        StartScreen.launch()
        val post = PublishImageResultModel(image_url = "http://static.example/p.png", image_promot = "a robot waving",
            prompt = "a robot waving", model_type = 10, seed = 99)
        // PublishDetailActivity is built with no intent, so it reads its model from
        // DataHelperUtils under key_model.
        DataHelperUtils.instance!!.setData("key_model", post) // as Home's square does on a tap
        val detail = Robolectric.buildActivity(PublishDetailActivity::class.java).setup().get()
        tap(detail.findViewById(R.id.btn_try))
        val next = shadowOf(detail).nextStartedActivity
        assertEquals(ControlActivity::class.java.name, next.component!!.className)
        // ControlActivity is built from the exact intent the try button started, so its extras
        // fill the prompt field.
        val control = Robolectric.buildActivity(ControlActivity::class.java, next).setup().get()
        assertEquals("a robot waving", control.findViewById<TextView>(R.id.et_prompt).text.toString())
    }
}
