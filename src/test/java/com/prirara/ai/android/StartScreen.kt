package com.prirara.ai.android

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import org.greenrobot.eventbus.EventBus
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): the server stand-in, then what Android does — App from the manifest, the LAUNCHER
 * activity — then the screen's visible texts on stdout and its picture in target/start-screen.png.
 * `-Dstart.tab=N` shows tab N of MainActivity first. Not part of `mvn test` (the pom's `start` profile runs it).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class StartScreen {

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            TestServer.start()
            listOf("a lighthouse at dawn", "a cat in a space suit", "a forest of glass").forEach(TestServer::publishToSquare)
        }

        fun launch(): Activity {
            // EventBus outlives a test: the screens of the tests before stop hearing events, as if the app had restarted
            val bus = EventBus.getDefault()
            (EventBus::class.java.getDeclaredField("typesBySubscriber").apply { isAccessible = true }.get(bus) as Map<*, *>)
                .keys.toList().forEach { bus.unregister(it) }
            val app = RuntimeEnvironment.getApplication()
            val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            return Robolectric.buildActivity(type, intent).setup().get()
        }

        fun visibleTexts(view: View, out: MutableList<String> = mutableListOf()): List<String> {
            if (!view.isShown) return out
            if (view is TextView && view.text.isNotBlank()) out += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) visibleTexts(view.getChildAt(i), out)
            return out
        }
    }

    @Test
    fun start() {
        val activity = launch()
        TestServer.settle()
        System.getProperty("start.tab")?.toIntOrNull()?.let { tab ->
            activity.findViewById<ViewPager>(R.id.view_pager)?.currentItem = tab
            TestServer.settle()
        }
        val root = activity.window.decorView
        println("== ${activity.javaClass.simpleName}")
        visibleTexts(root).forEach { println(it) }
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1520, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 720, 1520)
        val bitmap = Bitmap.createBitmap(720, 1520, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/start-screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screen written to ${png.absolutePath}")
    }
}
