/*
 * Runs the styled-avatar flow once against TestServer. The More card opens AvatarActivity and the
 * style list loads from the server; then a cropped selfie, the woman, strong and 1:1 options and
 * the first style are chosen. The test expects Create to stay disabled until a photo is picked, a
 * 10-coin charge on the server, and exactly one stored avatar row whose URL is under the server's
 * result path.
 */
package com.prirara.ai.android.func.avatar

import android.os.Looper
import android.view.View
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.prirara.ai.android.R
import com.prirara.ai.android.TestServer
import com.prirara.ai.android.func.more.ToolSteps.click
import com.prirara.ai.android.func.more.ToolSteps.dialogClick
import com.prirara.ai.android.func.more.ToolSteps.moreTab
import com.prirara.ai.android.func.more.ToolSteps.pick
import com.prirara.ai.android.func.more.ToolSteps.png
import com.prirara.ai.android.func.more.ToolSteps.serverCoins
import com.prirara.ai.android.utils.DaoUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Styled avatar: AvatarActivity from the More card, a selfie, a style, the style task and its upscale. */
@RunWith(RobolectricTestRunner::class)
class AvatarTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() = TestServer.start()
    }

    @Test
    fun aSelfieBecomesAStyledAvatarRowAndCostsTenCoins() {
        val more = moreTab()
        click(more.requireView().findViewById(R.id.mcv_avatar))
        val avatar = Robolectric.buildActivity(AvatarActivity::class.java, shadowOf(more.requireActivity()).nextStartedActivity)
            .setup().get()
        val styles = avatar.findViewById<RecyclerView>(R.id.recycler_woman)
        // The style list fills asynchronously, and its adapter can still be null at first, which
        // counts as 0.
        assertTrue(TestServer.settle(10000) { (styles.adapter?.itemCount ?: 0) > 0 })
        TestServer.settle(1000) // the COS keys

        val create = avatar.findViewById<View>(R.id.ll_bottom)
        assertFalse(create.isEnabled) // nothing picked yet
        click(avatar.findViewById(R.id.ll_item))
        dialogClick(R.id.ok_btn) // AvatarNoticeDialog
        pick(avatar, png("selfie", 120, 120), crop = true)
        assertTrue(create.isEnabled)
        click(avatar.findViewById<RadioButton>(R.id.tv_woman))
        click(avatar.findViewById<RadioButton>(R.id.tv_strong))
        click(avatar.findViewById<RadioButton>(R.id.tv_1_1))
        // Lets the option changes settle, so the style's view holder at position 0 is there to
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        click(styles.findViewHolderForAdapterPosition(0)!!.itemView)

        val before = serverCoins()
        click(create)
        dialogClick(R.id.ok_btn) // AvatarCostCoinDialog: 10 coins
        // The failure message includes the latest toast, so a refused request shows its reason.
        assertTrue("toast: ${ShadowToast.getTextOfLatestToast()}", TestServer.settle(20000) { DaoUtils.queryAllAvatarData().isNotEmpty() })
        assertEquals(before - 10, serverCoins())
        // single() also fails if more than one avatar row was stored.
        assertTrue(DaoUtils.queryAllAvatarData().single().url.startsWith("https://static.example/stable_diffusion/"))
    }
}
