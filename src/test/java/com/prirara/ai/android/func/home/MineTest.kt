/*
 * Drives the Mine tab of the running app under Robolectric against the test server, checking what
 * reaches the screen, the prefs, the local tables and the server's files. Each test first seeds
 * the local database or the server, then calls openMine. openMine launches the app, switches the
 * main pager to index 4 and returns MineFragment's view. The tests then tap through shared helpers
 * and read list rows, started intents, toasts and whether a result file is still served. openMine
 * must run before page, the popup-text lookups or shadowOf(activity), because it sets the activity
 * field they read. The @Before step clears the app's double-tap memory so each test's first tap is
 * accepted.
 */
package com.prirara.ai.android.func.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.api.Status
import com.lxj.xpopup.core.BasePopupView
import com.prirara.ai.android.R
import com.prirara.ai.android.StartScreen
import com.prirara.ai.android.TestServer
import com.prirara.ai.android.app.App
import com.prirara.ai.android.cons.GET_USER_URL
import com.prirara.ai.android.cons.MY_UUID
import com.prirara.ai.android.db.AvatarModel
import com.prirara.ai.android.db.ColorModel
import com.prirara.ai.android.db.ControlModel
import com.prirara.ai.android.db.DigitalAvatarFinishModel
import com.prirara.ai.android.db.ImageDanceModel
import com.prirara.ai.android.db.Img2AnimeModel
import com.prirara.ai.android.db.MineImageDealingModel
import com.prirara.ai.android.db.MyDreamModel
import com.prirara.ai.android.db.MyGallery
import com.prirara.ai.android.db.MySRModel
import com.prirara.ai.android.db.Video2AnimeModel
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.func.avatar.AvatarImageFragment
import com.prirara.ai.android.func.editor.PhotoEditorActivity
import com.prirara.ai.android.func.inapp.CoinsMarketActivity
import com.prirara.ai.android.func.more.MyDreamActivity
import com.prirara.ai.android.func.more.MyDreamImageFragment
import com.prirara.ai.android.func.publish.MinePublishImageFragment
import com.prirara.ai.android.func.setting.SettingsActivity
import com.prirara.ai.android.func.user.UserDetailActivity
import com.prirara.ai.android.models.PublishImageResultModel
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DaoUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.greenrobot.eventbus.EventBus
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** Tab 4 of MainActivity, Mine: the account header and the galleries of my works. */
@RunWith(RobolectricTestRunner::class)
class MineTest {

    /**
     * Class-level state: the server is started once before the first test of the class, and
     * started holds the wall-clock time at which the companion was initialised, which clockMovesOn
     * measures against.
     */
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() = TestServer.start()

        /**
         * Prefix that picture puts before the file name the result endpoint returns; the
         * in-progress test expects every finished row's url to begin with it.
         */
        private const val RESULT = "https://static.image-store.example/stable_diffusion/"
        private val started = System.currentTimeMillis()
    }

    /**
     * Robolectric starts each test's clock anew while the app's double-tap guard (BtnUtils) keeps the last tap of
     * the tests before: the clock moves on past them, as it does on a device, and the guard forgets them.
     */
    @Before
    fun clockMovesOn() {
        // Moves Robolectric's clock on by the real time since the companion started, e.g. 4000 ms
        // after it the shadow clock jumps 4000 ms. lastClickTimes, a private map inside BtnUtils,
        // is then emptied by reflection so no tap recorded in an earlier test blocks one here.
        ShadowSystemClock.advanceBy(Duration.ofMillis(System.currentTimeMillis() - started))
        (BtnUtils::class.java.getDeclaredField("lastClickTimes").apply { isAccessible = true }.get(BtnUtils) as MutableMap<*, *>).clear()
    }

    /**
     * Set only by openMine; the lateinit throws if a helper reads it before openMine has run.
     */
    private lateinit var activity: Activity

    /** The app from its start, on the Mine tab; returns the Mine screen's view. */
    private fun openMine(): View {
        // Starts from the launcher screen as a user would, then selects index 4 of the main pager;
        // settle gives the fragment's loads up to 1000 ms.
        activity = StartScreen.launch()
        activity.findViewById<ViewPager>(R.id.view_pager).currentItem = 4
        TestServer.settle(1000)
        // first throws if no MineFragment is attached, and requireView throws if its view does not
        // exist yet.
        return (activity as FragmentActivity).supportFragmentManager.fragments.first { it is MineFragment }.requireView()
    }

    /** A tap as the user makes it: after the app's double-tap guard has let go. */
    private fun tap(v: View) {
        // Runs the main looper 600 ms forward first, so two taps in a row are always 600 ms apart
        // on the clock the app's guard reads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        // performClick returns true only when a click listener ran, so tapping a view with no
        // listener fails the test here.
        assertTrue(v.performClick())
        TestServer.settle(300)
    }

    /**
     * Depth-first search for the first shown TextView, Button included, whose text equals [text]
     * exactly. Returns null when none matches. The tests use it to find popup menu entries by
     * their label.
     */
    private fun text(root: View, text: String): View? = when {
        root is TextView && root.isShown && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { text(root.getChildAt(it), text) }
        else -> null
    }

    /**
     * Returns the adapter's own data list, so it reflects later changes. The cast fails for an
     * adapter that is not a BaseQuickAdapter.
     */
    @Suppress("UNCHECKED_CAST")
    private fun rows(rv: RecyclerView) = (rv.adapter as BaseQuickAdapter<Any, *>).data

    private fun item(rv: RecyclerView, position: Int): View {
        // Measures and lays the list out by hand at 720 × 4000 px so the RecyclerView binds
        // holders. findViewHolderForAdapterPosition returns null for a position with no holder,
        // and the !! then throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 720, 4000)
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** A picture the stand-in generated for [prompt] (as a finished text-to-image task); its result URL. */
    private fun picture(prompt: String): String {
        // Fixed seed 7. The task_id is cut from the raw JSON by regex, and a reply without one
        // throws at the !!.
        val task = TestServer.post("http://203.0.113.10/text2img_task_id", "prompt" to prompt, "seed" to "7")
        val id = Regex("\"task_id\"\\s*:\\s*\"([^\"]+)\"").find(task)!!.groupValues[1]
        val result = TestServer.post("http://203.0.113.10/text2img_task_result", "task_id" to id)
        // Only the first entry of the result array is used, appended to RESULT.
        return RESULT + Regex("\"result\"\\s*:\\s*\\[\\s*\"([^\"]+)\"").find(result)!!.groupValues[1]
    }

    /**
     * Rewrites https to http so the request reaches the test server. It is true only on status
     * 200, which the delete tests use to see that a server copy is gone.
     */
    private fun served(url: String) = (URL(url.replace("https:", "http:")).openConnection() as HttpURLConnection).responseCode == 200

    /** The page fragment of class [cls] among Mine's pages (and their own pages). */
    private fun <T : Fragment> page(cls: Class<T>): T {
        // Flattens the fragment tree parent first, then each child manager recursively, so pages
        // nested inside Mine's pages, such as To Anime's video page, are found too.
        fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
        // first throws when no fragment of [cls] is attached, so callers switch to the right page
        // before asking.
        return cls.cast(all((activity as FragmentActivity).supportFragmentManager).first { cls.isInstance(it) })!!
    }

    /** The media permissions the video and anime galleries ask for, granted. */
    private fun grantMedia() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO)

    /**
     * Writes 64 bytes, 0 to 63, into the app's cache dir, replacing any file of the same name.
     * Returns the File so callers take its path.
     */
    private fun media(name: String) = File(RuntimeEnvironment.getApplication().cacheDir, name).apply { writeBytes(ByteArray(64) { it.toByte() }) }

    /**
     * date orders the image list, with a higher date shown first. The search test relies on prompt
     * and promptOrigin being equal.
     */
    private fun gallery(prompt: String, url: String, date: Long) = MyGallery().apply {
        this.prompt = prompt; promptOrigin = prompt; this.url = url; engine = "1"; style = "0"; negative = ""
        seed = "7"; isHadHires = "no"; isHadSuperRes = "no"; this.date = date
    }

    @Test
    fun headerLoadsTheDeviceUserAndOpensCoinsUserDetailAndSettings() {
        val root = openMine()
        // Asks the server directly for the same device's user, to learn the coin total the header
        // should show.
        val me = TestServer.post(GET_USER_URL, "device_id" to MY_UUID)
        val coins = Regex("\"total_score\"\\s*:\\s*(\\d+)").find(me)!!.groupValues[1]
        val coinCount = root.findViewById<TextView>(R.id.coin_count)
        // Waits up to 10 s for the header to reach that number, since the app loads the user
        // asynchronously.
        assertTrue(TestServer.settle(10000) { coinCount.text.toString() == coins })
        // the token the other features send, and the coins they check
        assertEquals(Regex("\"user_token\"\\s*:\\s*\"([^\"]+)\"").find(me)!!.groupValues[1], App.prefs.pull("user_token", ""))
        // Both prefs must match the server's user: the token and coins other screens read.
        assertEquals(coins.toInt(), App.prefs.pull("coins", -1))

        val shadow = shadowOf(activity)
        // Each nextStartedActivity takes the oldest intent started since the last read, so these
        // checks must follow their taps in this order.
        tap(root.findViewById(R.id.coins_layout))
        assertEquals(CoinsMarketActivity::class.java.name, shadow.nextStartedActivity.component!!.className)
        val name = root.findViewById<TextView>(R.id.user_name)
        tap(name)
        val detail = shadow.nextStartedActivity
        assertEquals(UserDetailActivity::class.java.name, detail.component!!.className)
        // The user detail screen receives the name as shown in the header, not one re-read from
        // the server.
        assertEquals(name.text.toString(), detail.getStringExtra("key_user_name"))
        tap(root.findViewById(R.id.iv_setting))
        assertEquals(SettingsActivity::class.java.name, shadow.nextStartedActivity.component!!.className)
    }

    @Test
    fun imagesListsMyPicturesNewestFirstSearchesByPromptOpensTheViewerAndReusesAPrompt() {
        // Dates 1, 2 and 3 make the whale the newest, so the list's expected order is the reverse
        // of insertion.
        listOf("a red fox", "a grey cat", "a blue whale").forEachIndexed { i, p ->
            DaoUtils.insertData(gallery(p, "http://static.example/mine-$i.png", i + 1L))
        }
        val root = openMine()
        val rv = root.findViewById<RecyclerView>(R.id.rv_mine_finish)
        assertTrue(TestServer.settle(5000) { rows(rv).size == 3 })
        assertEquals(listOf("a blue whale", "a grey cat", "a red fox"), rows(rv).map { (it as MyGallery).prompt })

        // The expand button reveals the search field that is used next.
        tap(root.findViewById(R.id.iv_expand))
        val search = root.findViewById<EditText>(R.id.et_search)
        search.setText("fox")
        // Sends the keyboard's search action as if the user pressed it; "fox" matches only one
        // prompt.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(TestServer.settle(5000) { rows(rv).map { (it as MyGallery).prompt } == listOf("a red fox") })

        // a tap on the picture opens the viewer over the screen
        tap(item(rv, 0).findViewById(R.id.ivRiv))
        // Collects every BasePopupView in the window's view tree; the viewer counts as open if any
        // of them is shown.
        fun popups(v: View): List<View> = if (v is BasePopupView) listOf(v) else if (v is ViewGroup)
            (0 until v.childCount).flatMap { popups(v.getChildAt(it)) } else emptyList()
        assertTrue(popups(activity.window.decorView).any { it.isShown })

        // the prompt row takes the prompt back to the creator (tab 1)
        item(rv, 0).findViewById<View>(R.id.tvItem).performClick()
        // The click above bypasses tap, so this settle is what lets the pager switch and the
        // prompt be filled before the checks.
        TestServer.settle(500)
        assertEquals(1, activity.findViewById<ViewPager>(R.id.view_pager).currentItem)
        assertEquals("a red fox", activity.findViewById<EditText>(R.id.et_prompt).text.toString())
    }

    @Test
    fun imagesDeleteRemovesRowsAndTheServerCopiesOfPicturesNotPublished() {
        // Four real server files. Inserted with dates 1 to 4, "mine del 3" is the newest and sits
        // at position 0.
        val urls = listOf("mine del one", "mine del two", "mine del three", "mine del four").map(::picture)
        urls.forEachIndexed { i, u -> DaoUtils.insertData(gallery("mine del $i", u, i + 1L)) }
        // queryDataByPrompt(..., 0)[0] throws if the row was not inserted.
        DaoUtils.updateIsPublished(DaoUtils.queryDataByPrompt("mine del 2", 0)[0]) // published: its copy stays
        // All four copies must be served beforehand, or the later !served checks would prove
        // nothing.
        assertTrue(urls.all(::served))
        val root = openMine()
        val rv = root.findViewById<RecyclerView>(R.id.rv_mine_finish)
        assertTrue(TestServer.settle(5000) { rows(rv).size == 4 })

        // edit mode: select two (newest first: 3, 2), delete
        tap(root.findViewById(R.id.iv_edit))
        // Positions 0 and 1 are "mine del 3" and "mine del 2", so urls[3] and the published
        // urls[2] are selected.
        tap(item(rv, 0).findViewById(R.id.ivCb))
        tap(item(rv, 1).findViewById(R.id.ivCb))
        // Counter format is selected/total: 2 of 4 rows.
        assertEquals("(2/4)", root.findViewById<TextView>(R.id.tv_num).text.toString())
        tap(root.findViewById(R.id.iv_mine_detele))
        // The row count and the file's removal are awaited together because the server delete may
        // finish after the table is updated.
        assertTrue(TestServer.settle(5000) { DaoUtils.getAllCount() == 2L && !served(urls[3]) })
        // Deleting the published row left its server copy in place.
        assertTrue(served(urls[2]))
        assertEquals(listOf("mine del 1", "mine del 0"), rows(rv).map { (it as MyGallery).prompt })

        // long press, "Delete"
        tap(root.findViewById(R.id.iv_edit))
        // After the delete, position 0 holds "mine del 1"; the long press opens a menu found next
        // by its localised Delete label.
        assertTrue(item(rv, 0).findViewById<View>(R.id.ivRiv).performLongClick())
        TestServer.settle(300)
        tap(text(activity.window.decorView, activity.getString(R.string.delete))!!)
        // Only urls[1] goes; urls[0], never selected, remains served.
        assertTrue(TestServer.settle(5000) { DaoUtils.getAllCount() == 1L && !served(urls[1]) })
        assertTrue(served(urls[0]))
    }

    @Test
    fun imagesInProgressPollsItsTasksAndMovesFinishedOnesToTheFinishedList() {
        // A real task the server can finish; its id is used for the "lake" row.
        val task = TestServer.post("http://203.0.113.10/text2img_task_id", "prompt" to "mine dealing lake", "seed" to "3")
        val id = Regex("\"task_id\"\\s*:\\s*\"([^\"]+)\"").find(task)!!.groupValues[1]
        // Builds an in-progress row carrying the endpoints to poll: the task endpoint and the
        // result endpoint.
        fun dealing(taskId: String, prompt: String) = MineImageDealingModel().apply {
            this.taskId = taskId; this.prompt = prompt; promptOrigin = prompt; negative = ""; engine = 1; style = 0
            engineName = "Magic++"; vip = "10"; isHires = "no"; isSuperRes = "no"; width = 512; height = 512
            httpUrl = "http://203.0.113.10/text2img_task_id"; httpUrlResult = "http://203.0.113.10/text2img_task_result"
            date = System.currentTimeMillis()
        }
        // a hires of a picture (isImg2Img) is upscaled after its task: the upscaled picture is kept, not the task's own
        val hires = Regex("\"task_id\"\\s*:\\s*\"([^\"]+)\"").find(TestServer.post("http://203.0.113.10/text2img_task_id", "prompt" to "mine dealing hills", "seed" to "3"))!!.groupValues[1]
        // The file name the plain task result gives for the hires task, used in the last check to
        // show it was not kept.
        val unscaled = Regex("\"result\"\\s*:\\s*\\[\\s*\"([^\"]+)\"").find(TestServer.post("http://203.0.113.10/text2img_task_result", "task_id" to hires))!!.groupValues[1]
        DaoUtils.insertMineImageDealingData(dealing(id, "mine dealing lake"))
        // An id the server has no task for. The wait below still needs the in-progress table to
        // empty, and only the other two prompts to be finished.
        DaoUtils.insertMineImageDealingData(dealing("a-task-the-server-lost", "mine dealing lost"))
        DaoUtils.insertMineImageDealingData(dealing(hires, "mine dealing hills").apply { isImg2Img = 1002 })
        val root = openMine()
        val rv = root.findViewById<RecyclerView>(R.id.rv_mine_finish)
        // Up to 10 s for the app's polling to empty the in-progress table.
        assertTrue(TestServer.settle(10000) { DaoUtils.queryAllMineImageDealingData().isEmpty() })
        assertTrue(TestServer.settle(5000) { rows(rv).map { (it as MyGallery).prompt }.toSet() == setOf("mine dealing lake", "mine dealing hills") })
        val done = rows(rv).map { it as MyGallery }
        assertTrue(done.all { it.url.startsWith(RESULT) && served(it.url) })
        // The hires row's url must name a different file than the unscaled result of its own task.
        assertFalse(done.single { it.prompt == "mine dealing hills" }.url.endsWith(unscaled))
    }

    @Test
    fun inpaintFromMyPicturesOpensTheEditorAndTheCreatorGetsThePictureAndItsMask() {
        val url = picture("mine inpaint vase")
        DaoUtils.insertData(gallery("mine inpaint vase", url, 1L))
        val root = openMine()
        val rv = root.findViewById<RecyclerView>(R.id.rv_mine_finish)
        assertTrue(TestServer.settle(5000) { rows(rv).size == 1 })
        // Opens the viewer popup; its "Inpaint" entry is matched by exact text.
        tap(item(rv, 0).findViewById(R.id.ivRiv))
        tap(text(activity.window.decorView, "Inpaint")!!)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(PhotoEditorActivity::class.java.name, intent.component!!.className)
        // The editor is told which picture and that it came from Mine's images.
        assertEquals(url to "mine_image", intent.getStringExtra("key_url") to intent.getStringExtra("key_source_from"))
        // Builds the editor from the captured intent to check it finds the row again from the url.
        val editor = Robolectric.buildActivity(PhotoEditorActivity::class.java, intent).setup().get()
        assertEquals(url, editor.myGallery!!.url)

        // the editor's save writes its mask through MediaStore, which Robolectric refuses ("image/*"); what it then posts:
        val mask = media("mine-inpaint-mask.png")
        // Posts, on EventBus, the event the editor sends after saving a mask, with a real file as
        // the mask and the editor's own path and row.
        EventBus.getDefault().post(MyEvent("inpainting_mask_run_for_mine", maskUrl = mask.path, imageUrl = editor.path, item = editor.myGallery))
        TestServer.settle(300)
        val pager = activity.findViewById<ViewPager>(R.id.view_pager)
        assertEquals(1, pager.currentItem)
        // instantiateItem returns the fragment the pager already holds at position 1, the creator.
        val creator = pager.adapter!!.instantiateItem(pager, 1) as MainFragment
        // Reads MainFragment's private fields by reflection, since the test has no other access to
        // its chosen input and mask.
        fun field(name: String) = MainFragment::class.java.getDeclaredField(name).apply { isAccessible = true }.get(creator)
        assertEquals(url to mask.path, field("inputImage") to field("maskImage"))
        assertEquals("mine inpaint vase", creator.requireView().findViewById<EditText>(R.id.et_prompt).text.toString())
    }

    @Test
    fun editModeDeletesOnTheSubTabShownAsInDigitalAvatars() {
        val urls = listOf("mine avatar one", "mine avatar two").map(::picture)
        urls.forEachIndexed { i, u ->
            DaoUtils.insertDigitalAvatarFinishDataData(DigitalAvatarFinishModel().apply { imgUrl = u; type_name = "avatar $i"; date = i + 1L })
        }
        val root = openMine()
        // Index 3 of Mine's own pager, distinct from the main pager at R.id.view_pager.
        root.findViewById<ViewPager>(R.id.viewPager).currentItem = 3 // Digital avatars
        TestServer.settle(500)
        val mine = (activity as FragmentActivity).supportFragmentManager.fragments.first { it is MineFragment }
        val avatars = mine.childFragmentManager.fragments.first { it is MineDigitalAvatarFragment }
        // The avatars page has its own inner pager; its second page lists finished avatars.
        avatars.requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 1 // its "Finished" page
        val rv = avatars.childFragmentManager.fragments.first { it is MineDigitalAvatarFinishFragment }.requireView()
            .findViewById<RecyclerView>(R.id.rcl)
        // Dates 1 and 2: position 0 is urls[1], position 1 is urls[0].
        assertTrue(TestServer.settle(5000) { rows(rv).size == 2 })

        tap(root.findViewById(R.id.iv_edit))
        tap(item(rv, 1).findViewById(R.id.iv_check)) // ticked, then edit mode is left: no longer selected
        tap(root.findViewById(R.id.iv_edit))
        // Lays the list out again after edit mode was left, so rows rebind before the next round;
        // the returned view is not used.
        item(rv, 1)
        tap(root.findViewById(R.id.iv_edit))
        // Ticks position 0, urls[1], in a fresh edit mode.
        tap(item(rv, 0).findViewById(R.id.iv_check))
        tap(root.findViewById(R.id.iv_mine_detele))
        // Only urls[1] is removed, showing the earlier tick on urls[0] did not carry into the new
        // edit mode.
        assertTrue(TestServer.settle(5000) { DaoUtils.getAllDigitalAvatarFinishDataCount() == 1L && !served(urls[1]) })
        assertTrue(served(urls[0]))
        assertEquals(listOf(urls[0]), rows(rv).map { (it as DigitalAvatarFinishModel).imgUrl })
    }

    @Test
    fun googleSignInKeepsTheProfileAndSignOutOrADeletedAccountClearsIt() {
        val root = openMine()
        val name = root.findViewById<TextView>(R.id.user_name)
        val signIn = root.findViewById<View>(R.id.sign_in)
        val signOut = root.findViewById<View>(R.id.sign_out)
        // Waits for the header to load with the sign-in button shown, the signed-out state.
        assertTrue(TestServer.settle(10000) { root.findViewById<View>(R.id.coin_count).isShown && signIn.isShown })
        fun signInAsMia() {
            tap(signIn)
            // The sign-in intent the app started for a result; its intent is what the answer below
            // is matched against.
            val request = shadowOf(activity).nextStartedActivityForResult
            // Google's answer, which no service gives here, comes from the test
            val account = GoogleSignInAccount.zaa("g-mine", null, "mia@example.com", "Mia Example", "Mia", "Example",
                Uri.parse("http://static.example/mia.png"), 4_000_000_000L, "g-mine", emptySet<Scope>())
            // Delivers RESULT_OK with the account and a success status under the extra keys the
            // Google sign-in library reads from the result intent.
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS))
            // Name, sign-out shown and sign-in hidden must all change together.
            assertTrue(TestServer.settle(10000) { name.text.toString() == "Mia Example" && signOut.isShown && !signIn.isShown })
            // The profile is kept in three prefs: email, display name and photo url.
            assertEquals(listOf("mia@example.com", "Mia Example", "http://static.example/mia.png"),
                listOf("email", "user_id_real", "user_icon_url").map { App.prefs.pull(it, "") })
        }
        // Signed out means the three prefs are empty and the header falls back to the user_id
        // pref, or "-" if that pref is unset.
        fun signedOut() {
            assertTrue(signIn.isShown && !signOut.isShown)
            assertEquals(listOf("", "", ""), listOf("email", "user_id_real", "user_icon_url").map { App.prefs.pull(it, "") })
            assertEquals(App.prefs.pull("user_id", "-"), name.text.toString())
        }
        signInAsMia()
        // user_google_info reached the server with the account
        val me = TestServer.post(GET_USER_URL, "device_id" to MY_UUID)
        assertEquals("Mia Example", Regex("\"username\"\\s*:\\s*\"([^\"]*)\"").find(me)!!.groupValues[1])
        tap(signOut)
        signedOut()

        signInAsMia()
        // The same sign-out must follow the account_delete event as followed the button.
        EventBus.getDefault().post(MyEvent("account_delete")) // as Settings posts it once the server wiped the account
        TestServer.settle(300)
        signedOut()
    }

    @Test
    fun eachOtherGalleryListsItsRowsAndATapOpensWhatTheCodeNames() {
        grantMedia()
        // The device user's token is put in prefs so the Publications page requests this user's
        // posts.
        val token = Regex("\"user_token\"\\s*:\\s*\"([^\"]+)\"").find(TestServer.post(GET_USER_URL, "device_id" to MY_UUID))!!.groupValues[1]
        App.prefs.push("user_token", token)
        // nanoTime keeps the post's url unique across runs, so the check looks for this test's own
        // post.
        val post = "http://static.example/mine-post-${System.nanoTime()}.png"
        TestServer.post("http://203.0.113.10:5609/square", "user_token" to token, "image_url" to post,
            "image_promot" to "mine my post", "seed" to "42", "engine_name" to "Anime++", "model_type" to "1")
        // one row of each kind, stored as the app's own result screens store them
        val dance = media("mine-dance.mp4").path
        val anime = media("mine-anime.png").path
        val animeVideo = media("mine-anime.mp4").path
        val now = System.currentTimeMillis()
        DaoUtils.insertAvatarData(AvatarModel(null, "http://static.example/mine-avatar.png", "", now))
        DaoUtils.insertControlData(ControlModel(11L, "11", "mine control", "mine control", "http://static.example/mine-control.png",
            "", MY_UUID, "", "10", "-1", "", "7", "0.5", "Control", "10", "1002", "no", now))
        DaoUtils.insertImageDanceData(ImageDanceModel(12L, "12", "", "", dance, "", MY_UUID, dance, "", "", "", now))
        DaoUtils.insertMyDreamData(MyDreamModel(13L, "13", "mine magic", "mine magic", "http://static.example/mine-magic.png",
            "", MY_UUID, "", "10000", "-1", "", "7", "0.5", "My Magic", "10", "1002", "no", now))
        DaoUtils.insertImg2AnimeData(Img2AnimeModel(14L, "14", "", "", anime, "", MY_UUID, anime, "", "", "", now))
        DaoUtils.insertVideo2AnimeData(Video2AnimeModel(15L, "15", "", "", animeVideo, "", MY_UUID, animeVideo, "", "", "", now))
        DaoUtils.insertColorImageData(ColorModel(16L, "", MY_UUID, anime, token, "", "", now))
        DaoUtils.insertSRData(MySRModel(17L, "17", "http://static.example/mine-sr.png", now))
        val root = openMine()

        // The field each row type is matched on. The else branch assumes a MySRModel and throws
        // for any other type.
        fun key(row: Any): String? = when (row) {
            is PublishImageResultModel -> row.image_url
            is AvatarModel -> row.url
            is ControlModel -> row.url
            is ImageDanceModel -> row.path
            is MyDreamModel -> row.url
            is Img2AnimeModel -> row.path
            is Video2AnimeModel -> row.path
            is ColorModel -> row.path
            else -> (row as MySRModel).url
        }
        // Each entry is (Mine pager index, page fragment class, list id) paired with the key
        // expected among that list's rows; two entries share index 10.
        val lists = listOf(
            Triple(1, MinePublishImageFragment::class.java, R.id.example_list) to post,
            Triple(6, AvatarImageFragment::class.java, R.id.search_rv) to "http://static.example/mine-avatar.png",
            Triple(7, ControlImageFragment::class.java, R.id.rv_myGallery) to "http://static.example/mine-control.png",
            Triple(8, ImageDanceFragment::class.java, R.id.rv) to dance,
            Triple(9, MyDreamImageFragment::class.java, R.id.rv_image) to "http://static.example/mine-magic.png",
            Triple(10, Image2AnimeFragment::class.java, R.id.recycler_view) to anime,
            Triple(10, Video2AnimeFragment::class.java, R.id.ai_gallery_list) to animeVideo,
            Triple(11, MineColorEnhanceFragment::class.java, R.id.rv_my_gallery) to anime,
            Triple(12, MineSRFragment::class.java, R.id.search_list_view) to "http://static.example/mine-sr.png")
        // The outcome of each page is collected instead of asserted inside the loop, so one
        // failure still shows every page's result in the final comparison.
        val shown = lists.map { (where, row) ->
            root.findViewById<ViewPager>(R.id.viewPager).currentItem = where.first
            // Video2AnimeFragment sits on page 1 of To Anime's own pager.
            if (where.second == Video2AnimeFragment::class.java) // the Videos page of To Anime
                page(ToAnimeFragment::class.java).requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 1
            TestServer.settle(300)
            val rv = page(where.second).requireView().findViewById<RecyclerView>(where.third)
            // settle's result is ignored here, since the pair recorded below carries the outcome.
            TestServer.settle(5000) { row in rows(rv).map(::key) && rv.isShown } // Publications also lists this user's posts of other tests
            where.second.simpleName to ((row in rows(rv).map(::key)) to rv.isShown)
        }
        // Every page must report (true to true): its row found and its list shown.
        assertEquals(lists.map { it.first.second.simpleName to (true to true) }, shown)

        // My Magic: a row's "use" opens MyDreamActivity with that picture's prompt
        root.findViewById<ViewPager>(R.id.viewPager).currentItem = 9
        // tv_use on the only My Magic row.
        tap(item(page(MyDreamImageFragment::class.java).requireView().findViewById(R.id.rv_image), 0).findViewById(R.id.tv_use))
        val dream = shadowOf(activity).nextStartedActivity
        assertEquals(MyDreamActivity::class.java.name, dream.component!!.className)
        // The started activity is built from its intent to check the prompt arrives in its field.
        val magic = Robolectric.buildActivity(MyDreamActivity::class.java, dream).setup().get()
        assertEquals("mine magic", magic.findViewById<EditText>(R.id.et_prompt).text.toString())

        // Publications: a post's prompt goes back to the creator
        root.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        // Position 0 must hold this test's post for the prompt check below to pass.
        tap(item(page(MinePublishImageFragment::class.java).requireView().findViewById(R.id.example_list), 0)
            .findViewById(R.id.iv_good_example_promot_layout))
        assertEquals("mine my post", activity.findViewById<EditText>(R.id.et_prompt).text.toString())
        // my publications can't be deleted from here
        tap(root.findViewById(R.id.iv_edit))
        // Delete in edit mode on Publications only toasts.
        tap(root.findViewById(R.id.iv_mine_detele))
        assertEquals(activity.getString(R.string.str_not_delete_tip), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun editModeInImageDanceDeletesTheSelectedRowAndItsVideoFile() {
        grantMedia()
        // Two real files, so the test can check that deleting removes the file itself.
        val videos = (0..1).map { media("mine-dance-del-$it.mp4") }
        // Dates 1 and 2 make videos[1] the newest, at position 0.
        videos.forEachIndexed { i, v ->
            DaoUtils.insertImageDanceData(ImageDanceModel(20L + i, "${20 + i}", "", "", v.path, "", MY_UUID, v.path, "", "", "", i + 1L))
        }
        val root = openMine()
        root.findViewById<ViewPager>(R.id.viewPager).currentItem = 8 // Image dance
        TestServer.settle(300)
        val rv = page(ImageDanceFragment::class.java).requireView().findViewById<RecyclerView>(R.id.rv)
        assertTrue(TestServer.settle(5000) { rows(rv).size == 2 })

        // edit mode stays on its own page: a swipe or another tab leaves it, and the edit button hides where the code says
        val pager = root.findViewById<ViewPager>(R.id.viewPager)
        val deleteBar = root.findViewById<View>(R.id.iv_mine_detele)
        tap(root.findViewById(R.id.iv_edit))
        // Leaving the page through the pager ends edit mode, so the delete bar is hidden.
        pager.currentItem = 7
        assertEquals(View.GONE, deleteBar.visibility)
        tap(root.findViewById(R.id.iv_edit))
        // The tab strip's first child holds the tab views; child 5 is Sing & dance.
        val tabs = root.findViewById<ViewGroup>(R.id.tab).getChildAt(0) as ViewGroup
        tap(tabs.getChildAt(5)) // Sing & dance
        assertEquals(5 to View.GONE, pager.currentItem to deleteBar.visibility)
        // On Sing & dance the edit button itself is hidden.
        assertEquals(View.GONE, root.findViewById<View>(R.id.iv_edit).visibility)
        tap(tabs.getChildAt(8))
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.iv_edit).visibility)

        tap(root.findViewById(R.id.iv_edit))
        // With no selection the delete only toasts.
        tap(root.findViewById(R.id.iv_mine_detele)) // nothing selected yet
        assertEquals(activity.getString(R.string.str_select_items), ShadowToast.getTextOfLatestToast())
        tap(item(rv, 0).findViewById(R.id.iv_cb)) // the newest: video 1
        tap(root.findViewById(R.id.iv_mine_detele))
        // Both the row count and the file's removal are awaited; videos[0] stays.
        assertTrue(TestServer.settle(5000) { DaoUtils.getAllImageDanceCount() == 1L && !videos[1].exists() })
        assertTrue(videos[0].exists())
        assertTrue(TestServer.settle(5000) { rows(rv).map { (it as ImageDanceModel).path } == listOf(videos[0].path) })
    }
}
