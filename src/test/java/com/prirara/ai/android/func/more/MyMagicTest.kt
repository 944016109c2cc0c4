/*
 * Tests the My Magic text-to-picture flow against the shared test server. The More card starts
 * MyDreamActivity, and the test builds it from that intent and waits for its three-item example
 * gallery. create types a prompt, confirms the cost dialog and returns whatever activity the task
 * started. That intent is then used to build MyMagicResultActivity, and the test checks the coin
 * charges, the stored MyDreamModel rows, the clipboard and regeneration.
 */
package com.prirara.ai.android.func.more

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prirara.ai.android.R
import com.prirara.ai.android.TestServer
import com.prirara.ai.android.func.control.MyMagicResultActivity
import com.prirara.ai.android.func.more.ToolSteps.click
import com.prirara.ai.android.func.more.ToolSteps.dialogClick
import com.prirara.ai.android.func.more.ToolSteps.moreTab
import com.prirara.ai.android.func.more.ToolSteps.serverCoins
import com.prirara.ai.android.utils.DaoUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** My Magic: MyDreamActivity from the More card, the task, and MyMagicResultActivity. */
@RunWith(RobolectricTestRunner::class)
class MyMagicTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() = TestServer.start()
    }

    /** MyDreamActivity as the More card opens it, with its example gallery loaded. */
    private fun myDream(): MyDreamActivity {
        val more = moreTab()
        click(more.requireView().findViewById(R.id.mcv_my_dream))
        // Robolectric records the started intent without launching it, so the activity is built
        // from that intent by hand.
        val dream = Robolectric.buildActivity(MyDreamActivity::class.java, shadowOf(more.requireActivity()).nextStartedActivity)
            .setup().get()
        val gallery = dream.findViewById<RecyclerView>(R.id.rv_words_library)
        // The gallery must hold exactly three examples before the screen is handed back.
        assertTrue(TestServer.settle(10000) { (gallery.adapter?.itemCount ?: 0) == 3 })
        return dream
    }

    /** Writes the prompt and confirms the cost dialog; returns what the screen started once the task ended. */
    private fun create(dream: MyDreamActivity, prompt: String): Intent? {
        dream.findViewById<EditText>(R.id.et_prompt).setText(prompt)
        click(dream.findViewById(R.id.control_btn_linear))
        dialogClick(R.id.layoutRoot) // MyDreamCostCoinDialog: 6 coins
        // The NSFW and generic failure toasts are the two ways a task ends without a new screen.
        val ends = listOf(dream.getString(R.string.str_nsfw_tip), dream.getString(R.string.fail_tips))
        // The result of the wait is ignored, and the caller judges the outcome from the returned
        // intent.
        TestServer.settle(15000) { shadowOf(dream).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() in ends }
        // Returns null when the task ended with a toast rather than a new screen.
        return shadowOf(dream).nextStartedActivity
    }

    @Test
    fun myMagicShowsTheResultSavesItCopiesThePromptAndRegenerates() {
        val dream = myDream()
        // a tap on an example's "use" fills the prompt
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val gallery = dream.findViewById<RecyclerView>(R.id.rv_words_library)
        // Position 1 is the second example.
        click(gallery.findViewHolderForAdapterPosition(1)!!.itemView.findViewById(R.id.tv_use))
        assertEquals("a tea house in the mountains, morning mist", dream.findViewById<EditText>(R.id.et_prompt).text.toString())

        val before = serverCoins()
        val prompt = "a paper boat on a quiet lake, my magic test"
        val intent = create(dream, prompt)!!
        assertEquals(MyMagicResultActivity::class.java.name, intent.component!!.className)
        // One create costs 6 coins.
        assertEquals(before - 6, serverCoins())

        // the result screen keeps the picture as a MyDreamModel row (auto-save is on by default)
        val result = Robolectric.buildActivity(MyMagicResultActivity::class.java, intent).setup().get()
        assertTrue(TestServer.settle(5000) { DaoUtils.queryMyDreamData(0).size == 1 })
        val first = DaoUtils.queryMyDreamData(0).single()
        // The stored row pairs the typed prompt with the URL the result screen was given.
        assertEquals(prompt to intent.getStringExtra("key_url"), first.prompt to first.url)

        click(result.findViewById(R.id.iv_copy_prompt))
        val clip = result.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copy button puts the exact prompt on the clipboard.
        assertEquals(prompt, clip.primaryClip!!.getItemAt(0).text.toString())

        // regenerate: the cost dialog, a new task, 6 more coins, the new picture shown and saved
        click(result.findViewById(R.id.btn_refresh))
        dialogClick(R.id.mLlDone) // ResultCostCoinDialog
        // The regenerated picture replaces the only shown item, and a second row is stored.
        assertTrue(TestServer.settle(15000) { result.dataList.single() != first.url && DaoUtils.queryMyDreamData(0).size == 2 })
        // Two tasks at 6 coins each make 12.
        assertEquals(before - 12, serverCoins())
        // MyDreamActivity's header shows the new balance
        assertEquals("${before - 12}", dream.findViewById<TextView>(R.id.tv_coin_curr).text.toString())
    }

    @Test
    fun aPromptTheServerRefusesChargesNothing() {
        val dream = myDream()
        val before = serverCoins()
        // The refused prompt starts no screen, so create returns null.
        assertNull(create(dream, "a naked statue in a museum"))
        assertEquals(dream.getString(R.string.str_nsfw_tip), ShadowToast.getTextOfLatestToast())
        assertEquals(before, serverCoins())
        // No MyDreamModel row is stored for a refused prompt.
        assertFalse(DaoUtils.queryMyDreamData(0).isNotEmpty())
    }
}
