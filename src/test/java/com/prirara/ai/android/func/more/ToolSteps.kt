package com.prirara.ai.android.func.more

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.DoubleUtils
import com.prirara.ai.android.R
import com.prirara.ai.android.StartScreen
import com.prirara.ai.android.TestServer
import com.prirara.ai.android.app.App
import com.prirara.ai.android.cons.MY_UUID
import com.prirara.ai.android.func.home.MainActivity
import com.prirara.ai.android.func.home.MoreFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import android.widget.ImageView
import java.awt.image.BufferedImage
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import javax.imageio.ImageIO

/** The user's steps through the More tools, shared by the More, My Magic and avatar tests. */
object ToolSteps {
    private var launches = 0L

    /** Launches the app, shows the More tab and waits for the user token (Mine's get_user) and the COS keys. */
    fun moreTab(): MoreFragment {
        // the pickers' and buttons' double-click filters keep the last click across tests: each launch starts a day later
        ShadowSystemClock.advanceBy(Duration.ofDays(++launches))
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L) // PictureSelector's own clock: another class's picks may lie later
        TestServer.online()
        val main = StartScreen.launch() as MainActivity
        val pager = main.findViewById<ViewPager>(R.id.view_pager)
        pager.currentItem = 3
        val more = pager.adapter!!.instantiateItem(pager, 3) as MoreFragment
        assertTrue(TestServer.settle(15000) { App.prefs.pull("user_token", "").isNotBlank() && more.cosXmlService != null })
        return more
    }

    fun click(v: View) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        v.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Clicks a view of the dialog shown last. */
    fun dialogClick(id: Int) {
        val d = ShadowDialog.getLatestDialog()
        click(requireNotNull(d.findViewById(id)) { "not in ${d.javaClass.name}: ${StartScreen.visibleTexts(d.window!!.decorView)}; toast ${ShadowToast.getTextOfLatestToast()}" })
    }

    /** A small PNG picture written by the test. */
    fun png(name: String, w: Int, h: Int): File {
        val f = File(RuntimeEnvironment.getApplication().cacheDir, "$name-${System.nanoTime()}.png")
        ImageIO.write(BufferedImage(w, h, BufferedImage.TYPE_INT_RGB).apply { setRGB(0, 0, 0xff8800) }, "png", f)
        return f
    }

    /** The picker the app opened answers with [file], as PictureSelector returns a pick (cropped when [crop]). */
    fun pick(activity: Activity, file: File, crop: Boolean = false) {
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PictureSelectorSupporterActivity::class.java.name, started.intent.component!!.className)
        assertTrue(started.intent.filterEquals(shadowOf(activity).nextStartedActivity)) // the same start, also listed as started
        val media = LocalMedia().apply {
            path = file.path; realPath = file.path; mimeType = "image/png"; size = file.length()
            ImageIO.read(file)?.let { width = it.width; height = it.height }
            if (crop) { cutPath = file.path; isCut = true; cropResultAspectRatio = 1f }
        }
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The balance the stand-in keeps for this device. */
    fun serverCoins(): Int = Regex("\"coins\":(\\d+)")
        .find(TestServer.post("http://203.0.113.20:5606/get_user", "device_id" to MY_UUID))!!.groupValues[1].toInt()

    /** Moves coins on the stand-in's ledger for this device (1001 spends, 1002 credits). */
    fun moveCoins(type: Int, coins: Int) {
        TestServer.post("http://203.0.113.20:5606/update_coins", "device_id" to MY_UUID, "type" to "$type", "coins" to "$coins")
    }

    /** Whether the COS bucket holds the object. */
    fun cosHas(bucket: String, key: String): Boolean {
        val c = URL("http://$bucket.cos.na-siliconvalley.myqcloud.com/$key").openConnection() as HttpURLConnection
        return c.responseCode == 200
    }

    /** Waits in real time without running the main thread (so what it would do next waits too). */
    fun waitFor(millis: Long = 10000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) if (done()) return true else Thread.sleep(20)
        return done()
    }
}

/** android-gif-drawable's native library does not load on the host: its views show the drawable as a plain ImageView. */
@Implements(className = "pl.droidsonroids.gif.GifViewUtils")
class ShadowGifViewUtils {
    companion object {
        @JvmStatic
        @Implementation
        fun setResource(view: ImageView, background: Boolean, resId: Int): Boolean = false
    }
}
