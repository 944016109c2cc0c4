package com.prirara.ai.android

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubserver.StubServer
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Starts the server stand-in (stubs/server) in this JVM on a free port and points the proxy setting at it. */
object TestServer {
    fun start() {
        if (System.getProperty("http.proxyHost") != null) return
        val server = StubServer.start(0)
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", server.port().toString())
        System.setProperty("stubserver.proxy", "true")
    }

    /** The device is online: Robolectric's active network lacks the INTERNET capability that NetUtils checks. */
    fun online() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
    }

    /** Runs [block] while the stand-in's tasks take [millis] to finish (a task still running when the user moves on). */
    fun slowTasks(millis: Long, block: () -> Unit) {
        System.setProperty("stubserver.taskDelayMs", "$millis")
        try {
            block()
        } finally {
            System.clearProperty("stubserver.taskDelayMs")
        }
    }

    /** Idles the main looper while background requests come back, until [done] or [millis] have passed. */
    fun settle(millis: Long = 3000, done: () -> Boolean = { false }): Boolean {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return done()
    }

    /** Posts a form to one of the app's hosts through the stand-in, as another device would; returns the body. */
    fun post(url: String, vararg fields: Pair<String, String>): String {
        val c = URL(url).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        val form = (fields.toList() + ("time" to "1") + ("token" to "t"))
            .joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }
        c.outputStream.use { it.write(form.toByteArray()) }
        return c.inputStream.use { String(it.readBytes()) }
    }

    /** Another user publishes a picture to the square (so that the square has something to show). */
    fun publishToSquare(prompt: String) {
        val user = post("http://203.0.113.20:5606/get_user", "device_id" to "other-device")
        val token = Regex("\"user_token\":\"([^\"]+)\"").find(user)!!.groupValues[1]
        post("http://203.0.113.10:5609/square", "user_token" to token, "image_url" to "http://static.example/${prompt.hashCode()}.png",
            "image_promot" to prompt, "seed" to "42", "engine_name" to "Anime++", "model_type" to "1")
    }
}
