/*
 * Covers the Batch tab and Mine's batch pages against TestServer, with every test starting the app
 * through StartScreen.launch. The @Before step clears the tap throttle and the default EventBus,
 * so screens left from earlier tests neither block taps nor receive events. Lists are searched
 * only after layout() runs a 720-pixel-wide layout pass, because RecyclerView has no view holders
 * before one. Tests often insert rows straight through DaoUtils to put the app in a given state.
 * picture() makes real tasks on the server so their task ids and URLs resolve. Costs follow 6
 * coins per picture throughout.
 */
package com.prirara.ai.android.func.batch

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import android.widget.ListPopupWindow
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.prirara.ai.android.R
import com.prirara.ai.android.StartScreen
import com.prirara.ai.android.TestServer
import com.prirara.ai.android.app.App
import com.prirara.ai.android.cons.batchFrom
import com.prirara.ai.android.cons.getAiAppDir
import com.prirara.ai.android.db.BatchItemDealingModel
import com.prirara.ai.android.db.BatchItemFinishModel
import com.prirara.ai.android.db.BatchTaskFinishModel
import com.prirara.ai.android.db.BatchTaskDealingModel
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.func.editor.PhotoEditorActivity
import com.prirara.ai.android.func.home.MineFragment
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DaoUtils
import com.prirara.ai.android.views.spinner.NiceSpinner
import com.prirara.ai.android.views.spinner.NiceSpinnerNew
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** The Batch tab (tab 2 of MainActivity): prompt cards, generating them, Mine › Batch and BatchDetailActivity. */
@RunWith(RobolectricTestRunner::class)
class BatchTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() = TestServer.start()
    }

    /**
     * A fresh app start: the device is online (Robolectric's active network has no capabilities until given
     * some), and no tap of an earlier test (same looper clock values) counts as a repeated tap.
     */
    @Before
    fun start() {
        (BtnUtils::class.java.getDeclaredField("lastClickTimes").apply { isAccessible = true }.get(BtnUtils) as MutableMap<*, *>).clear()
        // With the static field cleared, the next EventBus.getDefault() builds a new bus.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null) // no screen of an earlier test listens
        TestServer.online()
    }

    /** Taps as a user would: the app ignores taps closer than 500 ms apart. */
    private fun tap(v: View) {
        // 600 ms of looper time is longer than the 500 ms gap, so the throttle never drops this
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        // performClick returns true only when a click listener ran, so tapping a view without one
        // fails here.
        assertTrue(v.performClick())
        // Runs the work the click posted before the caller asserts anything.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The start, with the user loaded (Mine), then the Batch tab. */
    private fun batchTab(): Pair<FragmentActivity, RecyclerView> {
        val activity = StartScreen.launch() as FragmentActivity
        val pager = activity.findViewById<ViewPager>(R.id.view_pager)
        // Page 4 is Mine, whose load fetches the user; a non-blank token in prefs shows that it
        // arrived, and only then does the test switch to Batch.
        pager.currentItem = 4
        assertTrue(TestServer.settle(10000) { App.prefs.pull("user_token", "").isNotBlank() })
        pager.currentItem = 2
        TestServer.settle(500)
        // BatchFragment is looked up through find, which also searches child fragment managers.
        return activity to activity.supportFragmentManager.find(BatchFragment::class.java)!!.requireView().findViewById(R.id.rv)
    }

    /**
     * Walks up from the list to the first ancestor that holds ll_bottom, the generate button, so
     * the cost label and button come from this tab.
     */
    private fun tab(rv: View): View = generateSequence(rv) { it.parent as? View }.first { it.findViewById<View>(R.id.ll_bottom) != null }

    /**
     * Throws unless the list has been laid out and row i has a holder.
     */
    private fun card(rv: RecyclerView, i: Int) = rv.findViewHolderForAdapterPosition(i)!!.itemView

    private fun layout(v: View) {
        // The width is exactly 720 and the height up to 20000, so every card of these short lists
        // gets laid out and bound.
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        v.layout(0, 0, 720, v.measuredHeight)
    }

    @Test
    fun cardsAreAddedEditedAndRemovedWithTheirCost() {
        val (activity, rv) = batchTab()
        layout(activity.window.decorView)
        val cost = tab(rv).findViewById<TextView>(R.id.tv_coin_count_text)
        assertEquals(2, rv.adapter!!.itemCount) // one card + the "add" footer
        assertEquals(View.GONE, card(rv, 0).findViewById<View>(R.id.iv_delete).visibility) // the first card stays
        assertEquals("60", cost.text.toString()) // 10 pictures × 6 coins

        // The footer is the last item; tapping it adds a card in front of it, so the new card is
        // at position 1.
        tap(card(rv, 1)) // footer: add a card
        layout(activity.window.decorView)
        assertEquals(3, rv.adapter!!.itemCount)
        val second = card(rv, 1)
        assertEquals(View.VISIBLE, second.findViewById<View>(R.id.iv_delete).visibility)
        second.findViewById<TextView>(R.id.et_prompt).text = "a red bicycle"
        val size = second.findViewById<ViewGroup>(R.id.number_add_batch_item)
        // Child 2 of the size control is the plus button, and child 1 shows its count.
        tap(size.getChildAt(2)) // + 10 pictures
        assertEquals("20", (size.getChildAt(1) as TextView).text.toString())
        // The first card's 10 plus the second's 20 make 30 pictures; at 6 coins each that is 180.
        assertEquals("180", cost.text.toString())
        assertTrue(!tab(rv).findViewById<View>(R.id.ll_bottom).isEnabled) // the first card has no prompt yet

        // Deleting the second card brings both the list and the cost back to their starting
        // values.
        tap(second.findViewById(R.id.iv_delete))
        layout(activity.window.decorView)
        assertEquals(2, rv.adapter!!.itemCount)
        assertEquals("60", cost.text.toString())
    }

    @Test
    fun generateChargesTheCoinsAndKeepsTheBatchAsRunningRows() {
        val (activity, rv) = batchTab()
        layout(activity.window.decorView)
        val before = App.prefs.pull("coins", 0)
        card(rv, 0).findViewById<TextView>(R.id.et_prompt).text = "a harbour at night"
        // The popup behind this spinner is the private mPopup field declared on NiceSpinner, its
        // superclass, and is read by reflection below; its item at position 2 is expected to be
        // 3:2.
        val ratio = card(rv, 0).findViewById<NiceSpinnerNew>(R.id.spinner_ratio)
        tap(ratio) // the card's own ratio: 3:2
        (NiceSpinner::class.java.getDeclaredField("mPopup").apply { isAccessible = true }.get(ratio) as ListPopupWindow)
            .listView!!.performItemClick(null, 2, 2L)
        assertEquals("3:2", ratio.text.toString())
        // A task delay this long keeps every picture pending, so the rows stay in the dealing
        // tables for the assertions.
        System.setProperty("stubserver.taskDelayMs", "600000") // the pictures stay in the making
        try {
            tap(tab(rv).findViewById(R.id.ll_bottom))
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.card_btn)) // BatchCostCoinMoreDialog: go
            // One card of 10 pictures at 6 coins each is 60.
            assertTrue(TestServer.settle(10000) { App.prefs.pull("coins", 0) == before - 60 })
            // one request per picture, 6 s apart
            repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); TestServer.settle(300) }
            // Each idleFor moves the looper 6 s ahead to release the next send; ten rounds send
            // all ten.
            assertTrue(TestServer.settle(10000) { DaoUtils.getAllBatchItemDealingCount() == 10L })
        } finally {
            // Cleared in finally so that a failed assertion doesn't leave later tests with slow
            // tasks.
            System.clearProperty("stubserver.taskDelayMs")
        }
        val folder = DaoUtils.queryAllBatchImageDealingData().single().folderId
        // At 3:2 each picture is expected as 768 × 512, since 768 / 512 = 1.5.
        assertEquals(List(10) { 768 to 512 }, DaoUtils.queryFolderBatchItemDealingData(folder).map { it.width to it.height })
    }

    /** A picture made by the stand-in for [prompt], as the app's batch server makes it: (task id, its URL). */
    private fun picture(prompt: String): Pair<String, String> {
        // The two calls follow a task on the server: the first returns its task_id, and the second
        // the finished picture's file name.
        val task = Regex("\"task_id\":\"([^\"]+)").find(TestServer.post("http://203.0.113.10/newgpu_task_id", "prompt" to prompt))!!.groupValues[1]
        val name = Regex("\"result\":\\[\"([^\"]+)").find(TestServer.post("http://203.0.113.10/newgpu_task_result", "task_id" to task))!!.groupValues[1]
        return task to "https://static.cdn-host.example/stable_diffusion/$name"
    }

    /**
     * Requests the picture over plain http and counts only a 200 reply as still served.
     */
    private fun served(url: String) = (URL(url.replace("https:", "http:")).openConnection() as HttpURLConnection).responseCode == 200

    /**
     * Searches depth-first: the manager's own fragments first, then each fragment's child manager,
     * and returns the first match.
     */
    private fun <F : Fragment> FragmentManager.find(type: Class<F>): F? =
        fragments.filterIsInstance(type).firstOrNull() ?: fragments.firstNotNullOfOrNull { it.childFragmentManager.find(type) }

    @Test
    fun minesBatchTabFinishesARunningBatchIntoAFolderThatOpensInDetail() {
        val folder = "31415926"
        // A running batch of 2 whose items carry ids of tasks that picture() has already made on
        // the server, so Mine can fetch their results.
        DaoUtils.insertBatchImageDealingData(BatchTaskDealingModel().apply { id = 31415926L; folderId = folder; batchSize = 2; date = 1 })
        listOf("a quiet lake 1", "a quiet lake 2").forEachIndexed { i, prompt ->
            DaoUtils.insertBatchItemDealingData(BatchItemDealingModel().apply {
                id = 100L + i; taskId = picture(prompt).first; folderId = folder; this.prompt = prompt; promptOrigin = prompt; date = 2L + i
            })
        }
        val activity = StartScreen.launch() as FragmentActivity
        activity.findViewById<ViewPager>(R.id.view_pager).currentItem = 4
        TestServer.settle(500)
        activity.findViewById<ViewPager>(R.id.viewPager).currentItem = 2 // Mine › Batch
        // Finishing moves the folder, leaving one finished row and no running one.
        assertTrue(TestServer.settle(15000) { DaoUtils.getAllBatchImageFinishCount() == 1L && DaoUtils.queryAllBatchImageDealingData().isEmpty() })
        assertEquals(2L, DaoUtils.queryFolderBatchItemFinishCount(folder))
        val finished = activity.supportFragmentManager.find(MineBatchFinishFragment::class.java)!!.requireView().findViewById<RecyclerView>(R.id.recycle_gallery)
        // the folder's row, bound (an empty list also counts one item: its empty view)
        assertTrue(TestServer.settle(5000) { finished.findViewHolderForAdapterPosition(0)?.itemView?.hasOnClickListeners() == true })
        tap(finished.findViewHolderForAdapterPosition(0)!!.itemView)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(BatchDetailActivity::class.java.name, next.component!!.className)
        assertEquals(folder, next.getStringExtra("folder_id"))
    }

    @Test
    fun minesBatchEditModeKeepsTheTickOnItsFolderWhenAnEarlierFolderIsDeleted() {
        (0..2).forEach { i -> DaoUtils.insertBatchImageFinishData(BatchTaskFinishModel().apply { id = 1414L + i; folderId = "${1414 + i}"; batchSize = 1; date = 10L + i }) }
        val activity = StartScreen.launch() as FragmentActivity
        activity.findViewById<ViewPager>(R.id.view_pager).currentItem = 4
        TestServer.settle(500)
        activity.findViewById<ViewPager>(R.id.viewPager).currentItem = 2 // Mine › Batch
        val mine = activity.supportFragmentManager.find(MineFragment::class.java)!!.requireView()
        val finished = activity.supportFragmentManager.find(MineBatchFinishFragment::class.java)!!.requireView().findViewById<RecyclerView>(R.id.recycle_gallery)
        // Lays the list out again before each lookup, because deletes rebind it.
        fun row(i: Int) = layout(finished).let { finished.findViewHolderForAdapterPosition(i)!!.itemView }
        assertTrue(TestServer.settle(5000) { finished.adapter!!.itemCount == 3 })
        tap(mine.findViewById(R.id.iv_edit))
        tap(row(2).findViewById(R.id.imgSel)) // the oldest folder ticked
        assertEquals("(1/3)", mine.findViewById<TextView>(R.id.tv_num_2).text.toString())
        // The long press on row 0 offers delete for the newest folder, not for the ticked one.
        assertTrue(row(0).performLongClick()) // the newest deleted by long press
        TestServer.settle(300)
        // Taps the last view that shows the delete text, which is the one in the menu just opened.
        tap(ArrayList<View>().also { activity.window.decorView.findViewsWithText(it, activity.getString(R.string.delete), View.FIND_VIEWS_WITH_TEXT) }.last())
        assertTrue(TestServer.settle(10000) { DaoUtils.getAllBatchImageFinishCount() == 2L })
        // With the newest folder gone, the oldest moves from row 2 to row 1; it should still carry
        // its tick, so this tap clears it.
        tap(row(1).findViewById(R.id.imgSel)) // the ticked folder, now row 1: the tap unticks it
        assertFalse(row(1).findViewById<View>(R.id.imgSel).isSelected)
        assertEquals("(0/3)", mine.findViewById<TextView>(R.id.tv_num_2).text.toString())
    }

    @Test
    fun aFailedPictureOfTheBatchGivesItsCoinsBackOnce() {
        batchTab() // the app is up: Mine's pages, Batch among them, and the user loaded
        val before = App.prefs.pull("coins", 0)
        // A running batch of one picture whose task id the server doesn't know, so fetching its
        // result fails.
        DaoUtils.insertBatchImageDealingData(BatchTaskDealingModel().apply { id = 16180339L; folderId = "16180339"; batchSize = 1; date = 1 })
        DaoUtils.insertBatchItemDealingData(BatchItemDealingModel().apply {
            id = 300L; taskId = "a-task-the-server-lost"; folderId = "16180339"; prompt = "a lost kite"; promptOrigin = prompt; date = 2L
        })
        batchFrom = 1002 // as the batch request leaves it
        EventBus.getDefault().post(MyEvent("batch_folder_run")) // as the batch request posts for each picture sent
        // The failed picture's 6 coins come back.
        assertTrue(TestServer.settle(15000) { App.prefs.pull("coins", 0) == before + 6 })
        assertTrue(DaoUtils.queryAllBatchImageDealingData().isEmpty())
        // Waiting longer and checking again shows the refund is not paid a second time.
        TestServer.settle(3000)
        assertEquals(before + 6, App.prefs.pull("coins", 0))
    }

    @Test
    fun batchDetailBrowsesShowsInfoPublishesDeletesAndReusesAPrompt() {
        val folder = "27182818"
        val prompts = listOf("a paper boat on a river", "a copper kettle")
        val urls = prompts.mapIndexed { i, prompt ->
            val (task, url) = picture(prompt)
            DaoUtils.insertBatchItemFinishData(BatchItemFinishModel().apply {
                id = 200L + i; this.url = url; taskId = task; folderId = folder; this.prompt = prompt; promptOrigin = prompt
                negative = ""; engineName = "Real Girl"; engine = 450; seed = 7; vip = "10"; date = 10L + i
            })
            url
        }
        // a signed-in Google profile (publishing needs one) that has seen the publish tip
        listOf("email" to "a@b.example", "user_icon_url" to "http://static.example/me.png", "user_id_real" to "ann")
            .forEach { (k, v) -> App.prefs.push(k, v) }
        App.prefs.push("mine_publish_batch_tip_show", true)
        // The main screen starts first, so reusing a prompt has a screen to return to.
        val main = StartScreen.launch()
        val intent = Intent(main, BatchDetailActivity::class.java).putExtra("folder_id", folder)
        val detail = Robolectric.buildActivity(BatchDetailActivity::class.java, intent).setup().get()
        val list = detail.findViewById<RecyclerView>(R.id.my_artworks_recycler_view)
        assertTrue(TestServer.settle(5000) { list.adapter!!.itemCount == 2 })
        layout(detail.window.decorView)
        fun item(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView
        fun text(t: String) = ArrayList<View>().also { detail.window.decorView.findViewsWithText(it, t, View.FIND_VIEWS_WITH_TEXT) }.last()
        // Finds the row that holds the first prompt instead of assuming the insertion order.
        val first = (0..1).first { (item(it).findViewById<TextView>(R.id.tv_prompt)).text == prompts[0] }

        tap(item(first).findViewById(R.id.iv_tip)) // the viewer
        tap(text("Info"))
        assertEquals("ImageBatchInfoDialog", ShadowDialog.getLatestDialog().javaClass.simpleName)
        ShadowDialog.getLatestDialog().dismiss()
        tap(text("Inpaint")) // the photo editor, on this picture
        val editor = shadowOf(detail).nextStartedActivity
        assertEquals(PhotoEditorActivity::class.java.name to urls[0], editor.component!!.className to editor.getStringExtra("key_url"))
        tap(text(detail.getString(R.string.str_publish)))
        // Polls page 0 of the public square until the published prompt shows up.
        assertTrue(TestServer.settle(10000) { TestServer.post("http://203.0.113.10:5609/get_Square_images", "page" to "0").contains(prompts[0]) })

        val other = item(1 - first)
        assertTrue(other.findViewById<View>(R.id.iv_tip).performLongClick())
        tap(text(detail.getString(R.string.delete)))
        // The deleted picture's URL must stop returning 200.
        assertTrue(TestServer.settle(10000) { DaoUtils.queryFolderBatchItemFinishCount(folder) == 1L && !served(urls[1]) })
        assertTrue(served(urls[0])) // the published picture stays on the server

        TestServer.settle(1000) { list.findViewHolderForAdapterPosition(0) != null }
        layout(detail.window.decorView)
        assertTrue(item(0).findViewById<View>(R.id.iv_tip).performLongClick()) // the one left: download it
        tap(text(detail.getString(R.string.download)))
        // The download is expected in the app's directory, named after the URL's hashCode.
        assertTrue(TestServer.settle(10000) { File(detail.getAiAppDir(), "${urls[0].hashCode()}.png").length() > 0 })

        TestServer.settle(1000) { list.findViewHolderForAdapterPosition(0) != null }
        layout(detail.window.decorView)
        tap(item(0).findViewById(R.id.iv_example)) // reuse the prompt in the creator
        assertTrue(detail.isFinishing)
        // Page 1 of the main pager is expected to be the creator, and it shows the reused prompt.
        assertEquals(1, main.findViewById<ViewPager>(R.id.view_pager).currentItem)
        assertTrue(StartScreen.visibleTexts(main.window.decorView).contains(prompts[0]))
    }

    @Test
    fun generateIsRefusedWithoutAPromptOrWithoutEnoughCoins() {
        val (activity, rv) = batchTab()
        layout(activity.window.decorView)
        val before = App.prefs.pull("coins", 0)
        tap(tab(rv).findViewById(R.id.ll_bottom))
        assertEquals(activity.getString(R.string.str_please_check_prompt_fill), ShadowToast.getTextOfLatestToast())

        card(rv, 0).findViewById<TextView>(R.id.et_prompt).text = "a field of tulips"
        val size = card(rv, 0).findViewById<ViewGroup>(R.id.number_add_batch_item)
        // Each plus adds 10: 10 + 9 × 10 = 100 pictures, which cost 600 coins.
        repeat(9) { tap(size.getChildAt(2)) } // 100 pictures: 600 coins
        assertEquals("600", tab(rv).findViewById<TextView>(R.id.tv_coin_count_text).text.toString())
        tap(tab(rv).findViewById(R.id.ll_bottom))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.card_btn))
        // Confirming brings up the not-enough-coins dialog instead of a charge.
        assertTrue(StartScreen.visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView).contains(activity.getString(R.string.str_coin_not_enough)))
        TestServer.settle(1000)
        // A refusal changes neither the coins nor the running rows.
        assertEquals(before, App.prefs.pull("coins", 0))
        assertEquals(0, DaoUtils.queryAllBatchImageDealingData().size)
    }
}
