package com.prirara.ai.android.func.home

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lxj.xpopup.core.BasePopupView
import com.prirara.ai.android.R
import com.prirara.ai.android.StartScreen
import com.prirara.ai.android.TestServer
import com.prirara.ai.android.app.App
import com.prirara.ai.android.cons.GET_USER_URL
import com.prirara.ai.android.cons.MY_UUID
import com.prirara.ai.android.db.DigitalAvatarFinishModel
import com.prirara.ai.android.db.MineImageDealingModel
import com.prirara.ai.android.db.MyGallery
import com.prirara.ai.android.func.inapp.CoinsMarketActivity
import com.prirara.ai.android.func.setting.SettingsActivity
import com.prirara.ai.android.func.user.UserDetailActivity
import com.prirara.ai.android.utils.DaoUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** Tab 4 of MainActivity, Mine: the account header and the galleries of my works. */
@RunWith(RobolectricTestRunner::class)
class MineTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() = TestServer.start()

        private const val RESULT = "https://static.image-store.example/stable_diffusion/"
        private val started = System.currentTimeMillis()
    }

    /**
     * Robolectric starts each test's clock anew while the app's double-tap guard (BtnUtils) keeps the last tap of
     * the tests before: the clock moves on past them, as it does on a device.
     */
    @Before
    fun clockMovesOn() = ShadowSystemClock.advanceBy(Duration.ofMillis(System.currentTimeMillis() - started))

    private lateinit var activity: Activity

    /** The app from its start, on the Mine tab; returns the Mine screen's view. */
    private fun openMine(): View {
        activity = StartScreen.launch()
        activity.findViewById<ViewPager>(R.id.view_pager).currentItem = 4
        TestServer.settle(1000)
        return (activity as FragmentActivity).supportFragmentManager.fragments.first { it is MineFragment }.requireView()
    }

    /** A tap as the user makes it: after the app's double-tap guard has let go. */
    private fun tap(v: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertTrue(v.performClick())
        TestServer.settle(300)
    }

    private fun text(root: View, text: String): View? = when {
        root is TextView && root.isShown && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { text(root.getChildAt(it), text) }
        else -> null
    }

    @Suppress("UNCHECKED_CAST")
    private fun rows(rv: RecyclerView) = (rv.adapter as BaseQuickAdapter<Any, *>).data

    private fun item(rv: RecyclerView, position: Int): View {
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 720, 4000)
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** A picture the stand-in generated for [prompt] (as a finished text-to-image task); its result URL. */
    private fun picture(prompt: String): String {
        val task = TestServer.post("http://203.0.113.10/text2img_task_id", "prompt" to prompt, "seed" to "7")
        val id = Regex("\"task_id\"\\s*:\\s*\"([^\"]+)\"").find(task)!!.groupValues[1]
        val result = TestServer.post("http://203.0.113.10/text2img_task_result", "task_id" to id)
        return RESULT + Regex("\"result\"\\s*:\\s*\\[\\s*\"([^\"]+)\"").find(result)!!.groupValues[1]
    }

    private fun served(url: String) = (URL(url.replace("https:", "http:")).openConnection() as HttpURLConnection).responseCode == 200

    private fun gallery(prompt: String, url: String, date: Long) = MyGallery().apply {
        this.prompt = prompt; promptOrigin = prompt; this.url = url; engine = "1"; style = "0"; negative = ""
        seed = "7"; isHadHires = "no"; isHadSuperRes = "no"; this.date = date
    }

    @Test
    fun headerLoadsTheDeviceUserAndOpensCoinsUserDetailAndSettings() {
        val root = openMine()
        val me = TestServer.post(GET_USER_URL, "device_id" to MY_UUID)
        val coins = Regex("\"total_score\"\\s*:\\s*(\\d+)").find(me)!!.groupValues[1]
        val coinCount = root.findViewById<TextView>(R.id.coin_count)
        assertTrue(TestServer.settle(10000) { coinCount.text.toString() == coins })
        // the token the other features send, and the coins they check
        assertEquals(Regex("\"user_token\"\\s*:\\s*\"([^\"]+)\"").find(me)!!.groupValues[1], App.prefs.pull("user_token", ""))
        assertEquals(coins.toInt(), App.prefs.pull("coins", -1))

        val shadow = shadowOf(activity)
        tap(root.findViewById(R.id.coins_layout))
        assertEquals(CoinsMarketActivity::class.java.name, shadow.nextStartedActivity.component!!.className)
        val name = root.findViewById<TextView>(R.id.user_name)
        tap(name)
        val detail = shadow.nextStartedActivity
        assertEquals(UserDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(name.text.toString(), detail.getStringExtra("key_user_name"))
        tap(root.findViewById(R.id.iv_setting))
        assertEquals(SettingsActivity::class.java.name, shadow.nextStartedActivity.component!!.className)
    }

    @Test
    fun imagesListsMyPicturesNewestFirstSearchesByPromptOpensTheViewerAndReusesAPrompt() {
        listOf("a red fox", "a grey cat", "a blue whale").forEachIndexed { i, p ->
            DaoUtils.insertData(gallery(p, "http://static.example/mine-$i.png", i + 1L))
        }
        val root = openMine()
        val rv = root.findViewById<RecyclerView>(R.id.rv_mine_finish)
        assertTrue(TestServer.settle(5000) { rows(rv).size == 3 })
        assertEquals(listOf("a blue whale", "a grey cat", "a red fox"), rows(rv).map { (it as MyGallery).prompt })

        tap(root.findViewById(R.id.iv_expand))
        val search = root.findViewById<EditText>(R.id.et_search)
        search.setText("fox")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(TestServer.settle(5000) { rows(rv).map { (it as MyGallery).prompt } == listOf("a red fox") })

        // a tap on the picture opens the viewer over the screen
        tap(item(rv, 0).findViewById(R.id.ivRiv))
        fun popups(v: View): List<View> = if (v is BasePopupView) listOf(v) else if (v is ViewGroup)
            (0 until v.childCount).flatMap { popups(v.getChildAt(it)) } else emptyList()
        assertTrue(popups(activity.window.decorView).any { it.isShown })

        // the prompt row takes the prompt back to the creator (tab 1)
        item(rv, 0).findViewById<View>(R.id.tvItem).performClick()
        TestServer.settle(500)
        assertEquals(1, activity.findViewById<ViewPager>(R.id.view_pager).currentItem)
        assertEquals("a red fox", activity.findViewById<EditText>(R.id.et_prompt).text.toString())
    }

    @Test
    fun imagesDeleteRemovesRowsAndTheServerCopiesOfPicturesNotPublished() {
        val urls = listOf("mine del one", "mine del two", "mine del three", "mine del four").map(::picture)
        urls.forEachIndexed { i, u -> DaoUtils.insertData(gallery("mine del $i", u, i + 1L)) }
        DaoUtils.updateIsPublished(DaoUtils.queryDataByPrompt("mine del 2", 0)[0]) // published: its copy stays
        assertTrue(urls.all(::served))
        val root = openMine()
        val rv = root.findViewById<RecyclerView>(R.id.rv_mine_finish)
        assertTrue(TestServer.settle(5000) { rows(rv).size == 4 })

        // edit mode: select two (newest first: 3, 2), delete
        tap(root.findViewById(R.id.iv_edit))
        tap(item(rv, 0).findViewById(R.id.ivCb))
        tap(item(rv, 1).findViewById(R.id.ivCb))
        assertEquals("(2/4)", root.findViewById<TextView>(R.id.tv_num).text.toString())
        tap(root.findViewById(R.id.iv_mine_detele))
        assertTrue(TestServer.settle(5000) { DaoUtils.getAllCount() == 2L && !served(urls[3]) })
        assertTrue(served(urls[2]))
        assertEquals(listOf("mine del 1", "mine del 0"), rows(rv).map { (it as MyGallery).prompt })

        // long press, "Delete"
        tap(root.findViewById(R.id.iv_edit))
        assertTrue(item(rv, 0).findViewById<View>(R.id.ivRiv).performLongClick())
        TestServer.settle(300)
        tap(text(activity.window.decorView, activity.getString(R.string.delete))!!)
        assertTrue(TestServer.settle(5000) { DaoUtils.getAllCount() == 1L && !served(urls[1]) })
        assertTrue(served(urls[0]))
    }

    @Test
    fun imagesInProgressPollsItsTasksAndMovesFinishedOnesToTheFinishedList() {
        val task = TestServer.post("http://203.0.113.10/text2img_task_id", "prompt" to "mine dealing lake", "seed" to "3")
        val id = Regex("\"task_id\"\\s*:\\s*\"([^\"]+)\"").find(task)!!.groupValues[1]
        fun dealing(taskId: String, prompt: String) = MineImageDealingModel().apply {
            this.taskId = taskId; this.prompt = prompt; promptOrigin = prompt; negative = ""; engine = 1; style = 0
            engineName = "Magic++"; vip = "10"; isHires = "no"; isSuperRes = "no"; width = 512; height = 512
            httpUrl = "http://203.0.113.10/text2img_task_id"; httpUrlResult = "http://203.0.113.10/text2img_task_result"
            date = System.currentTimeMillis()
        }
        DaoUtils.insertMineImageDealingData(dealing(id, "mine dealing lake"))
        DaoUtils.insertMineImageDealingData(dealing("a-task-the-server-lost", "mine dealing lost"))
        val root = openMine()
        val rv = root.findViewById<RecyclerView>(R.id.rv_mine_finish)
        assertTrue(TestServer.settle(10000) { DaoUtils.queryAllMineImageDealingData().isEmpty() })
        assertTrue(TestServer.settle(5000) { rows(rv).map { (it as MyGallery).prompt } == listOf("mine dealing lake") })
        val done = rows(rv)[0] as MyGallery
        assertTrue(done.url.startsWith(RESULT) && served(done.url))
    }

    @Test
    fun editModeDeletesOnTheSubTabShownAsInDigitalAvatars() {
        val urls = listOf("mine avatar one", "mine avatar two").map(::picture)
        urls.forEachIndexed { i, u ->
            DaoUtils.insertDigitalAvatarFinishDataData(DigitalAvatarFinishModel().apply { imgUrl = u; type_name = "avatar $i"; date = i + 1L })
        }
        val root = openMine()
        root.findViewById<ViewPager>(R.id.viewPager).currentItem = 3 // Digital avatars
        TestServer.settle(500)
        val mine = (activity as FragmentActivity).supportFragmentManager.fragments.first { it is MineFragment }
        val avatars = mine.childFragmentManager.fragments.first { it is MineDigitalAvatarFragment }
        avatars.requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 1 // its "Finished" page
        val rv = avatars.childFragmentManager.fragments.first { it is MineDigitalAvatarFinishFragment }.requireView()
            .findViewById<RecyclerView>(R.id.rcl)
        assertTrue(TestServer.settle(5000) { rows(rv).size == 2 })

        tap(root.findViewById(R.id.iv_edit))
        tap(item(rv, 0).findViewById(R.id.iv_check))
        tap(root.findViewById(R.id.iv_mine_detele))
        assertTrue(TestServer.settle(5000) { DaoUtils.getAllDigitalAvatarFinishDataCount() == 1L && !served(urls[1]) })
        assertTrue(served(urls[0]))
        assertEquals(listOf(urls[0]), rows(rv).map { (it as DigitalAvatarFinishModel).imgUrl })
    }
}
