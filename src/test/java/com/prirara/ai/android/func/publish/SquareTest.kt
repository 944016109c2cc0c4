/*
 * Robolectric tests walk the public square, post details, author pages, the showcase banner,
 * Explore and the gift page end to end against TestServer, which is started once per class and
 * switched online before each test. The companion's helpers carry the shared flow: publishAs seeds
 * posts from other devices, tap clicks only once the app's click filter allows it and then drains
 * the main looper, opened turns the last started Intent into a live activity, and page and prompt
 * read the creator's prompt field from page 1 of the main pager.
 */
package com.prirara.ai.android.func.publish

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.blankj.utilcode.util.ClipboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.prirara.ai.android.R
import com.prirara.ai.android.StartScreen
import com.prirara.ai.android.TestServer
import com.prirara.ai.android.app.App
import com.prirara.ai.android.func.explore.ExploreActivity
import com.prirara.ai.android.func.inapp.CoinsMarketActivity
import com.prirara.ai.android.func.inapp.GiftActivity
import com.prirara.ai.android.func.inapp.GoogleInAppVipActivity
import com.prirara.ai.android.models.PublishImageResultModel
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DataHelperUtils
import com.zhpan.bannerview.BannerViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import java.time.Duration

/** The public square on Home, a post's detail, its author, the showcase banner, Explore and the gift page. */
@RunWith(RobolectricTestRunner::class)
class SquareTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() = TestServer.start()

        /** Waits out the app's double-tap filter (its clock is shared by all tests), then clicks as the user would. */
        fun tap(v: View) {
            // Idles in 100 ms steps until BtnUtils accepts a click, then 600 ms more; assertTrue
            // fails the test if performClick finds no click listener on the view.
            while (!BtnUtils.isValidClick()) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
            assertTrue(v.performClick())
            // Runs whatever the click posted, such as dialogs, started activities or adapter
            // updates, before the caller asserts.
            shadowOf(Looper.getMainLooper()).idle()
        }

        /** The activity that [from] started, created with the Intent the app built. */
        fun <T : Activity> opened(from: Activity, type: Class<T>): T {
            // Takes the Intent off the shadow's queue, so each started activity can be opened only
            // once, and a later call sees the next one or null.
            val intent = shadowOf(from).nextStartedActivity
            assertNotNull("nothing started from ${from.javaClass.simpleName}", intent)
            assertEquals(type.name, intent.component!!.className)
            // setup() takes the activity through create, start and resume, so its views and
            // listeners are ready to tap.
            return Robolectric.buildActivity(type, intent).setup().get()
        }

        fun page(activity: Activity, index: Int): Fragment {
            val pager = activity.findViewById<ViewPager>(R.id.view_pager)
            // Asks the pager's adapter for the page at index; the cast fails the test if that page
            // is not a Fragment.
            return pager.adapter!!.instantiateItem(pager, index) as Fragment
        }

        fun prompt(activity: Activity): String =
            page(activity, 1).requireView().findViewById<TextView>(R.id.et_prompt).text.toString()

        /** Another device publishes a post; returns that author's user_token. */
        fun publishAs(device: String, prompt: String, modelType: Int = 1): String {
            // The author's token comes out of the get_user JSON; the !! fails the test when the
            // reply holds no user_token.
            val user = TestServer.post("http://203.0.113.20:5606/get_user", "device_id" to device)
            val token = Regex("\"user_token\":\"([^\"]+)\"").find(user)!!.groupValues[1]
            // The image URL is built from the prompt's hashCode, so posts with different prompts
            // normally get different images.
            TestServer.post("http://203.0.113.10:5609/square", "user_token" to token, "user_name" to device,
                "image_url" to "http://static.example/${prompt.hashCode()}.png", "image_promot" to prompt,
                "negative_prompt" to "blurry", "seed" to "4242", "engine_name" to "Anime++", "model_type" to "$modelType")
            return token
        }
    }

    @Before
    fun device() = TestServer.online()

    /**
     * The adapter's type arguments are erased at runtime, so the cast to PublishImageResultModel
     * items cannot be checked.
     */
    @Suppress("UNCHECKED_CAST")
    private fun squareItems(list: RecyclerView) = (list.adapter as BaseQuickAdapter<PublishImageResultModel, *>).data

    @Test
    fun squareIsPagedAndAPostCanBeCopiedAndTried() {
        (1..11).forEach { publishAs("square-author", "square post $it") }
        val main = StartScreen.launch()
        val list = main.findViewById<RecyclerView>(R.id.show_list_01)
        // Eleven posts exist, but the first page stops at 10; the newest post, number 11, comes
        // first.
        assertTrue(TestServer.settle(10000) { squareItems(list).size == 10 })
        assertEquals("square post 11", squareItems(list)[0].image_promot)

        // the pull-up at the end of the list loads the next page
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        shadowOf(Looper.getMainLooper()).idle()
        val refresh = main.findViewById<View>(R.id.home_refresh_view)
        // A drag from y=900 up to y=300 within 60 ms, sent to the refresh layout while the list
        // shows its last row, asks for the next page.
        val t = SystemClock.uptimeMillis()
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 900f, 0))
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100f, 300f, 0))
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100f, 300f, 0))
        // More than 10 rows means the second page was appended to the first, not put in its place.
        assertTrue(TestServer.settle(10000) { squareItems(list).size > 10 })

        // a tap opens the post: its prompt, copied on request, then tried in the creator (tab 1)
        list.scrollToPosition(0)
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // list is scrolled back to the top first.
        shadowOf(Looper.getMainLooper()).idle()
        tap(list.findViewHolderForAdapterPosition(1)!!.itemView) // 0 is the banner header
        val detail = opened(main, PublishDetailActivity::class.java)
        assertEquals("square post 11", detail.findViewById<TextView>(R.id.tv_result_title).text.toString())
        assertEquals("4242", detail.findViewById<TextView>(R.id.engine_seed).text.toString())
        // Copies the negative prompt, which publishAs always sends as "blurry".
        tap(detail.findViewById(R.id.copy_negative_result))
        assertEquals(detail.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast())
        assertEquals("blurry", ClipboardUtils.getText().toString())
        tap(detail.findViewById(R.id.btn_try))
        // Try closes the detail, switches Main to tab 1 and fills the creator with the post's
        // prompt.
        assertTrue(detail.isFinishing)
        assertEquals(1, main.findViewById<ViewPager>(R.id.view_pager).currentItem)
        assertEquals("square post 11", prompt(main))
    }

    @Test
    fun theAuthorOpensWithOnlyTheirPosts() {
        // Two posts by author-two and one by another device: the author page must list exactly the
        // two that share the token.
        val author = publishAs("author-two", "author two first")
        publishAs("author-two", "author two second")
        publishAs("someone-else", "not by author two")
        // DataHelperUtils holds the post weakly (as the app's caller holds it strongly): the test keeps it until read
        val post = PublishImageResultModel(image_promot = "author two second", user_token = author, username = "author-two")
        // The detail is built with no Intent, so its post comes only from DataHelperUtils under
        // "key_model".
        DataHelperUtils.getInstance()!!.setData("key_model", post)
        val detail = Robolectric.buildActivity(PublishDetailActivity::class.java).setup().get()
        tap(detail.findViewById(R.id.tv_user_name))
        val user = opened(detail, PublishUserDetailActivity::class.java)
        assertEquals(post.username, user.findViewById<TextView>(R.id.user_name).text.toString())
        val list = user.findViewById<RecyclerView>(R.id.images_list_view)
        assertTrue(TestServer.settle(10000) { squareItems(list).size == 2 })
        // The author's posts are listed newest first, and the count label counts the same two.
        assertEquals(listOf("author two second", "author two first"), squareItems(list).map { it.image_promot })
        assertEquals("2 generated", user.findViewById<TextView>(R.id.tv_count).text.toString())
    }

    @Test
    fun aFlaggedPostStaysHiddenUntilVipAndAgeAreConfirmed() {
        // With this is_nsfw value the detail masks the prompt, disables Try and refuses to copy.
        val flagged = PublishImageResultModel(image_promot = "flagged prompt", user_token = "someone", is_nsfw = 1002)
        DataHelperUtils.getInstance()!!.setData("key_model", flagged)
        var detail = Robolectric.buildActivity(PublishDetailActivity::class.java).setup().get()
        assertEquals("******", detail.findViewById<TextView>(R.id.tv_result_title).text.toString())
        assertFalse(detail.findViewById<View>(R.id.btn_try).isEnabled)
        tap(detail.findViewById(R.id.copy_result))
        assertEquals(detail.getString(R.string.str_pro_see), ShadowToast.getTextOfLatestToast())
        tap(detail.findViewById(R.id.tv_unlock_vip))
        opened(detail, GoogleInAppVipActivity::class.java)

        // The second detail is built after VIP is set, so it reads the flag when it is created.
        App.prefs.push("pref_is_vip", true) // paid, set by the test
        detail = Robolectric.buildActivity(PublishDetailActivity::class.java).setup().get()
        val unlock18 = detail.findViewById<TextView>(R.id.tv_unlock_18)
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.ll_unlock_18).visibility)
        assertEquals(detail.getString(R.string.unlock_18), unlock18.text.toString())
        assertEquals("******", detail.findViewById<TextView>(R.id.tv_result_title).text.toString())
        // the 18+ unlock goes to Google sign-in, which has no service here: the request is made and goes unanswered
        tap(unlock18)
        val signIn = shadowOf(detail).nextStartedActivityForResult.intent
        // The Intent's string form is searched in both spellings, and on failure the assertion
        // message prints the whole Intent.
        assertTrue(signIn.toString(), signIn.toString().contains("SignIn", true) || signIn.toString().contains("SIGN_IN"))
        java.lang.ref.Reference.reachabilityFence(flagged) // DataHelperUtils holds it weakly until the second detail reads it
    }

    @Test
    fun showcaseBannerChecksVipAndCoinsThenFillsTheCreator() {
        val main = StartScreen.launch()
        val banner = main.findViewById<BannerViewPager<*>>(R.id.banner_view)
        // The banner shows three styles: page 2 needs VIP, page 1 costs coins and page 0 is free.
        assertTrue(TestServer.settle(10000) { banner.data.size == 3 })
        // ViewPager2 holds its pages in a RecyclerView as its first child, where the page views
        // can be found by position.
        val pages = (banner.getChildAt(0) as ViewPager2).getChildAt(0) as RecyclerView
        fun openPage(i: Int) {
            (banner.getChildAt(0) as ViewPager2).setCurrentItem(i, false)
            // setCurrentItem without smooth scrolling, then idle, lays out page i so its view
            // holder exists for the tap.
            shadowOf(Looper.getMainLooper()).idle()
            tap(pages.findViewHolderForAdapterPosition(i)!!.itemView)
        }

        // a VIP-only style: without VIP the dialog asks for VIP and stays open
        openPage(2)
        val dialog = ShadowDialog.getLatestDialog()
        tap(dialog.findViewById(R.id.tvConfirm))
        // Without VIP the dialog stays open and Main stays on tab 0; the test closes it itself
        // before opening the next page.
        assertTrue(dialog.isShowing)
        assertEquals(0, main.findViewById<ViewPager>(R.id.view_pager).currentItem)
        dialog.dismiss()

        // a coins style with no coins: the coin store opens
        App.prefs.push("coins", 0)
        openPage(1)
        val art = ShadowDialog.getLatestDialog()
        tap(art.findViewById(R.id.tvConfirm))
        // With 0 coins the confirm opens a MaterialDialog whose positive button leads to the coin
        // store.
        tap((ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE))
        opened(main, CoinsMarketActivity::class.java)
        art.dismiss()

        // a free style fills the creator with it
        openPage(0)
        // The free style needs no VIP or coins: confirming switches Main to the creator and fills
        // its prompt.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm))
        assertEquals(1, main.findViewById<ViewPager>(R.id.view_pager).currentItem)
        assertEquals("Sunset city", prompt(main))
    }

    @Test
    fun exploreListsShowcaseArtAndAPickGoesToTheCreator() {
        // The Explore link sits in the square's header, and the header shows only above posts, so
        // one post is published first.
        publishAs("explore-author", "explore post") // the square's header (banner, Explore link) shows above its posts
        val main = StartScreen.launch() // Home's showcase header opens Explore
        assertTrue(TestServer.settle(10000) { main.findViewById<View>(R.id.tv_explore) != null })
        tap(main.findViewById(R.id.tv_explore))
        val explore = opened(main, ExploreActivity::class.java)
        // Explore's coin label shows the balance kept in the app's prefs.
        assertEquals(App.prefs.pull("coins", 0).toString(), explore.findViewById<TextView>(R.id.tv_coin).text.toString())
        val list = explore.findViewById<RecyclerView>(R.id.show_list_01)
        assertTrue(TestServer.settle(10000) { (list.adapter?.itemCount ?: 0) > 0 })
        // An exact 720 by 1400 measure and layout let the list create the view holder for row 0,
        // which the tap below needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1400, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 1400)
        tap(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.ivExample))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm))
        // Confirming a pick closes Explore and fills the creator on Main with that art's prompt.
        assertTrue(explore.isFinishing)
        assertEquals("Snowy cabin", prompt(main))
    }

    @Test
    fun giftPageShowsTheWeeklyContest() {
        val main = StartScreen.launch()
        tap(main.findViewById(R.id.gift_view))
        val gift = opened(main, GiftActivity::class.java)
        // Waits for the contest text to load from the server before the reward label is checked.
        assertTrue(TestServer.settle(10000) { gift.findViewById<TextView>(R.id.content).text.contains("Spring") })
        assertEquals("1000 coins", gift.findViewById<TextView>(R.id.tvReward1).text.toString())
        tap(gift.findViewById(R.id.copyBtn))
        // The copy button starts an activity whose data link points at Discord.
        assertTrue(shadowOf(gift).nextStartedActivity.dataString.orEmpty().contains("discord"))
    }
}
