/*
 * Tests the settings screen and the user detail screen under Robolectric against TestServer. The
 * companion helpers register this device as a user of its own and keep its token in App.prefs,
 * read account fields back from get_user with a regex, flatten a view tree, and open the main
 * screen on tab 4 once its coin count reads 300. Each test is put online first, then taps from
 * Mine into SettingsActivity or UserDetailActivity and checks the outcome both in local prefs and
 * on the server account. The test itself supplies the sign-in answer and the picked photo, through
 * receiveResult and ToolSteps.pick.
 */
package com.prirara.ai.android.func.setting

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.api.Status
import com.luck.picture.lib.utils.DoubleUtils
import com.prirara.ai.android.R
import com.prirara.ai.android.StartScreen
import com.prirara.ai.android.TestServer
import com.prirara.ai.android.app.App
import com.prirara.ai.android.func.more.ToolSteps
import com.prirara.ai.android.func.publish.SquareTest.Companion.opened
import com.prirara.ai.android.func.publish.SquareTest.Companion.page
import com.prirara.ai.android.func.publish.SquareTest.Companion.tap
import com.prirara.ai.android.func.user.UserDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Settings (reset, 18+ with sign-in, links) and my user detail (rename, avatar). */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() = TestServer.start()

        /** This device's account at the stand-in, as a user of its own (its token in the app's prefs). */
        fun ownUser(device: String): String {
            // Captures the user_token value up to its closing quote, so {"user_token":"t1"} gives
            // t1; the !! fails the test when the reply has no token.
            val token = Regex("\"user_token\":\"([^\"]+)\"")
                .find(TestServer.post("http://203.0.113.20:5606/get_user", "device_id" to device))!!.groupValues[1]
            // The token is stored under user_token in App.prefs before any screen opens, so later
            // requests use this account.
            App.prefs.push("user_token", token)
            return token
        }

        /**
         * The optional quote lets one pattern read both strings and numbers, stopping at a quote,
         * comma or brace: "total_score":0, gives "0", and "username":"X" gives X.
         */
        fun account(token: String, field: String): String =
            Regex("\"$field\":\"?([^\",}]*)").find(TestServer.post("http://203.0.113.20:5606/get_user", "user_token" to token))!!.groupValues[1]

        /**
         * Pre-order and depth-first, parent before children; a view that is not a ViewGroup adds
         * only itself. This is how the tests find the rename popup's EditText and its last "OK".
         */
        fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

        /** Mine (tab 4) from the start, its user loaded. */
        fun mine(): Activity {
            val main = StartScreen.launch()
            main.findViewById<ViewPager>(R.id.view_pager).currentItem = 4
            // When the page or its TextView is not there yet, ?.text.toString() gives "null", so
            // the poll keeps waiting until the user's balance of 300 is shown.
            assertTrue(TestServer.settle(10000) { page(main, 4).view?.findViewById<TextView>(R.id.coin_count)?.text.toString() == "300" })
            return main
        }
    }

    /**
     * Runs before each test, so every test starts online.
     */
    @Before
    fun device() = TestServer.online()

    @Test
    fun resetSpendsTheWholeBalanceAndSignsOutInMine() {
        val token = ownUser("settings-reset")
        val main = mine()
        tap(page(main, 4).requireView().findViewById(R.id.iv_setting))
        val settings = opened(main, SettingsActivity::class.java)
        tap(settings.findViewById(R.id.tv_reset))
        // Confirms the reset through the MaterialDialog's positive button.
        tap((ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE))
        // The default of -1 keeps a missing coins key from passing the check as 0.
        assertTrue(TestServer.settle(10000) { App.prefs.pull("coins", -1) == 0 })
        assertEquals("0", account(token, "total_score"))
        // After the reset, Mine shows the sign-in entry again.
        assertEquals(View.VISIBLE, page(main, 4).requireView().findViewById<View>(R.id.sign_in).visibility)

        // nothing left to reset: the code says so and sends nothing
        tap(settings.findViewById(R.id.tv_reset))
        // With the balance already at 0, a second confirmed reset only toasts no_connetct_server.
        tap((ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE))
        assertEquals(settings.getString(R.string.no_connetct_server), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theLinksOpenTheirPages() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // nextStartedActivity removes each intent from the queue, so every tap reads the intent
        // that tap started, in the order listed.
        val seen = listOf(R.id.ll_faq, R.id.ll_privacy, R.id.ll_term_use, R.id.ll_rate_us, R.id.ll_send_email).map {
            tap(settings.findViewById(it))
            shadowOf(settings).nextStartedActivity.dataString
        }
        // The first four pages are compared exactly; the rate link points at this package's store
        // page.
        assertEquals(listOf("https://help.example/faq", "https://help.example/privacy", "https://help.example/terms",
            "market://details?id=${settings.packageName}"), seen.take(4))
        // Only the scheme of the email link is checked.
        assertTrue(seen[4].startsWith("mailto:"))
        tap(settings.findViewById(R.id.ll_share))
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(settings).nextStartedActivity.action)
    }

    @Test
    fun the18ToggleSignsInAndTheProfileCanBeRenamedAndGetANewAvatar() {
        val token = ownUser("settings-signin")
        val main = mine()
        tap(page(main, 4).requireView().findViewById(R.id.iv_setting))
        val settings = opened(main, SettingsActivity::class.java)
        // Setting isChecked from code fires the switch's listener, which starts the sign-in
        // activity for a result.
        settings.findViewById<SwitchCompat>(R.id.switch_18_years).isChecked = true
        val signIn = shadowOf(settings).nextStartedActivityForResult
        // Google's answer, which no service gives here, comes from the test
        val account = GoogleSignInAccount.zaa("g-4711", null, "ann@example.com", "Ann Example", "Ann", "Example",
            Uri.parse("http://static.example/ann.png"), 4_000_000_000L, "g-4711", emptySet<Scope>())
        // The account and status go in under googleSignInAccount and googleSignInStatus, the
        // extras from which the Google sign-in client reads a returned result.
        shadowOf(settings).receiveResult(signIn.intent, Activity.RESULT_OK,
            Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS))
        // A successful sign-in must set is_18_years, store the email in prefs and send the display
        // name to the server account.
        assertTrue(TestServer.settle(10000) { App.prefs.pull("is_18_years", false) })
        assertEquals("ann@example.com", App.prefs.pull("email", ""))
        assertEquals("Ann Example", account(token, "username"))

        // rename from the Mine avatar
        tap(page(main, 4).requireView().findViewById(R.id.iv_avator))
        val user = opened(main, UserDetailActivity::class.java)
        tap(user.findViewById(R.id.btn_edit_username))
        val popup = views(user.window.decorView)
        // A name made only of spaces must be rejected as empty.
        popup.filterIsInstance<EditText>().single().setText("   ")
        // The popup's confirm button is taken as the last TextView in the window whose text is
        // "OK".
        tap(popup.filterIsInstance<TextView>().last { it.text == "OK" })
        assertEquals(user.getString(R.string.str_name_not_be_empty), ShadowToast.getTextOfLatestToast())
        tap(user.findViewById(R.id.btn_edit_username))
        val again = views(user.window.decorView)
        again.filterIsInstance<EditText>().single().setText("Ann the Painter")
        tap(again.filterIsInstance<TextView>().last { it.text == "OK" })
        // The new name must appear on the screen and on the server, and the screen must stay open
        // afterwards.
        assertTrue(TestServer.settle(10000) { user.findViewById<TextView>(R.id.tv_user_name).text == "Ann the Painter" })
        assertEquals("Ann the Painter", account(token, "username"))
        assertFalse(user.isFinishing)

        // a new avatar from the photo album (My Gallery is empty): its local path goes to user_google_info
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO)
        // PictureSelector's own double-tap clock is static: an earlier test's pick must not make this one look repeated
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, -1_000_000L)
        // Drains every earlier started-for-result intent, so the peek after the next tap can only
        // see the one the avatar button starts.
        while (shadowOf(user).nextStartedActivityForResult != null) Unit // only the picker's start is to come
        tap(user.findViewById(R.id.btn_set_avatar))
        assertTrue(TestServer.settle(5000) { shadowOf(user).peekNextStartedActivityForResult() != null })
        val photo = ToolSteps.png("avatar", 32, 32)
        ToolSteps.pick(user, photo)
        // The avatar pref must hold the picked file's local path, and the server account must hold
        // the same path.
        assertTrue(TestServer.settle(10000) { App.prefs.pull("user_icon_url", "") == photo.path })
        assertEquals(photo.path, account(token, "user_icon_url"))
    }
}
