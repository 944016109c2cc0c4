package com.prirara.ai.android

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.prirara.ai.android.app.App
import com.prirara.ai.android.func.batch.BatchFragment
import com.prirara.ai.android.func.home.HomeFragment
import com.prirara.ai.android.func.home.MainFragment
import com.prirara.ai.android.func.home.MineFragment
import com.prirara.ai.android.func.home.MoreFragment
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start: App from the manifest, the LAUNCHER activity with its five tabs, each showing what it loads. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() = TestServer.start()
    }

    @Test
    fun launcherShowsTheFiveTabsWithTheirData() {
        TestServer.publishToSquare("a lighthouse at dawn")
        val activity = StartScreen.launch()
        val pager = activity.findViewById<ViewPager>(R.id.view_pager)
        val pages = (0 until 5).map { pager.adapter!!.instantiateItem(pager, it) }
        assertEquals(listOf(HomeFragment::class, MainFragment::class, BatchFragment::class, MoreFragment::class,
            MineFragment::class), pages.map { it::class })

        // Home: the square's first page, as the stand-in serves it
        val square = activity.findViewById<RecyclerView>(R.id.show_list_01)
        assertTrue(TestServer.settle(10000) { ((square.adapter as BaseQuickAdapter<*, *>).data.size) > 0 })

        // the creator: the engines of the model list
        pager.currentItem = 1
        val engines = activity.findViewById<RecyclerView>(R.id.engine_list_view)
        assertTrue(TestServer.settle(10000) { (engines.adapter?.itemCount ?: 0) > 0 })

        // Mine: the user's coins from get_user
        pager.currentItem = 4
        val coins = activity.findViewById<TextView>(R.id.coin_count)
        assertTrue(TestServer.settle(10000) { coins.text.toString() == "300" })

        // a proxy that is not the plain-http stand-in keeps https: the app's client sends nothing in clear
        System.clearProperty("stubserver.proxy")
        try {
            val call = App.retrofit.callFactory().newCall(Request.Builder().url("https://storage.example/magicai1/models_new17.json").build())
            assertTrue(runCatching { call.execute().close() }.isFailure)
        } finally {
            System.setProperty("stubserver.proxy", "true")
        }
    }
}
