/*
 * Exercises the image creator on tab 1 of MainActivity under Robolectric against TestServer.
 * open() starts the app and waits for the engines and the user token. A test then picks an engine,
 * types a prompt and taps generate, and checks what followed: prefs coins, the intent that started
 * ResultActivity or another screen, DaoUtils rows and Mine's lists. Helpers sit in the companion
 * so they are reachable without an instance. started() drains the app's queue of started
 * activities until one of the wanted type shows up. Some input bypasses the UI: EventBus posts
 * carry what other screens send, gallery rows are inserted into the DAO directly, and slow tasks
 * come from the stubserver.taskDelayMs system property.
 */
package com.prirara.ai.android.func.home

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.DoubleUtils
import com.prirara.ai.android.R
import com.prirara.ai.android.func.more.ToolSteps
import com.prirara.ai.android.StartScreen
import com.prirara.ai.android.TestServer
import com.prirara.ai.android.app.App
import com.prirara.ai.android.cons.MY_UUID
import com.prirara.ai.android.db.MyGallery
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.func.editor.PhotoEditorActivity
import com.prirara.ai.android.func.result.MineResultActivity
import com.prirara.ai.android.func.result.ResultActivity
import com.prirara.ai.android.models.PublishImageResultModel
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DaoUtils
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The image creator (tab 1 of MainActivity): its jobs from the start, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class ImageCreatorTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() = TestServer.start()

        // Anime++ (free) and Real Girl (coins) in the stand-in's models_new17.json
        const val FREE = 0
        /**
         * Both are adapter positions in engine_list_view, fed to tapItem; COINS needs a cost
         * confirmation before work starts.
         */
        const val COINS = 3

        /** Taps like a user: some time passes first (the buttons ignore double taps). */
        fun tap(view: View) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
            // performClick is false when no click listener ran, so a view with no handler fails
            // here instead of silently doing nothing.
            assertTrue(view.performClick())
            shadowOf(Looper.getMainLooper()).idle()
        }

        fun tapItem(list: RecyclerView, position: Int) {
            // Scrolling then a 2000 wide, at most 600 high measure and layout make the list bind
            // the holder at position; otherwise findViewHolderForAdapterPosition returns null.
            list.scrollToPosition(position)
            list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST))
            list.layout(0, 0, 2000, list.measuredHeight)
            tap(list.findViewHolderForAdapterPosition(position)!!.itemView)
        }

        /** The next activity the app starts of [type], waited for while answers arrive. */
        fun started(type: Class<*>, millis: Long = 15000): Intent {
            // Written from inside the settle lambda, which can only return a Boolean.
            var found: Intent? = null
            val app = shadowOf(RuntimeEnvironment.getApplication())
            TestServer.settle(millis) {
                // Pulls started activities until the queue is empty or one matches; non-matching
                // starts taken along the way are dropped for good, so a later call cannot find
                // them.
                generateSequence { app.nextStartedActivity }.firstOrNull { it.component?.className == type.name }
                    ?.also { found = it } != null
            }
            return found ?: throw AssertionError("${type.simpleName} was not started")
        }

        fun coins() = App.prefs.pull("coins", 0)

        /** The start, then tab 1 with the engines loaded and the user's coins known. */
        fun open(): Pair<MainActivity, MainFragment> {
            // the taps of earlier tests were made on the same restarted fake clock: forget them
            (BtnUtils::class.java.getDeclaredField("lastClickTimes").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
            TestServer.online()
            val activity = StartScreen.launch() as MainActivity
            val pager = activity.findViewById<ViewPager>(R.id.view_pager)
            // Page 1 is shown first; instantiateItem then returns the page-1 fragment so the test
            // can hold it.
            pager.currentItem = 1
            val creator = pager.adapter!!.instantiateItem(pager, 1) as MainFragment
            val engines = creator.requireView().findViewById<RecyclerView>(R.id.engine_list_view)
            // At least 4 engines are needed since COINS is position 3, and the token must be
            // stored before coins can be checked.
            assertTrue(TestServer.settle(10000) {
                (engines.adapter?.itemCount ?: 0) >= 4 && App.prefs.pull("user_token", "").isNotBlank()
            })
            return activity to creator
        }

        /**
         * The order is engine, then prompt, then fl_bottom, which starts the request or shows the
         * cost dialog.
         */
        fun create(creator: MainFragment, engine: Int, prompt: String) {
            tapItem(creator.requireView().findViewById(R.id.engine_list_view), engine)
            creator.requireView().findViewById<EditText>(R.id.et_prompt).setText(prompt)
            tap(creator.requireView().findViewById(R.id.fl_bottom))
        }

        /** Taps [id] in the newest shown dialog that has it. */
        fun tapInDialog(id: Int) = tap(ShadowDialog.getShownDialogs().reversed().firstNotNullOfOrNull { d -> d.findViewById<View>(id)?.takeIf { d.isShowing } }
            ?: throw AssertionError("no dialog with that button: " + ShadowDialog.getShownDialogs().map { it.javaClass.simpleName }))

        /**
         * The cost dialog's go button; it need not be the newest dialog, hence the search by id in
         * tapInDialog.
         */
        fun confirmCost() = tapInDialog(R.id.linearGenerate)
    }

    private lateinit var creator: MainFragment
    /**
     * Read on each use, so it follows whichever creator the last openCreator stored.
     */
    private val root get() = creator.requireView()

    /**
     * Stores the fragment for root and the short create, and returns the activity.
     */
    private fun openCreator() = open().also { creator = it.second }.first

    private fun create(engine: Int, prompt: String) = create(creator, engine, prompt)

    /** Creates [prompt] with a slow task and taps the loading dialog's offer to go on in the background. */
    private fun createInBackground(engine: Int, prompt: String) {
        // The server holds tasks this long so the loading dialog stays up; clearing the property
        // in finally keeps later tests fast even when an assertion here fails.
        System.setProperty("stubserver.taskDelayMs", "2500")
        try {
            create(engine, prompt)
            // A lambda, so each call reads the newest dialog again.
            val notice = { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvClickNotice) }
            assertTrue(TestServer.settle(10000) { notice()?.visibility == View.VISIBLE })
            tap(notice()!!)
        } finally {
            System.clearProperty("stubserver.taskDelayMs")
        }
    }

    /** A picture the stand-in made for another device, as a URL. */
    private fun madePicture(prompt: String): String {
        // Asks the server directly for a task id and then its result, without the app; the first
        // file name becomes a static.example URL.
        val id = Regex("\"task_id\":\"([^\"]+)\"").find(TestServer.post("http://203.0.113.10/newgpu_task_id", "prompt" to prompt))!!.groupValues[1]
        val name = Regex("\"result\":\\[\"([^\"]+)\"").find(TestServer.post("http://203.0.113.10/newgpu_task_result", "task_id" to id))!!.groupValues[1]
        return "http://static.example/$name"
    }

    /** Taps the "use" of [url]'s tile in SelectMyArtworksActivity. */
    private fun pickInMyArtworks(list: RecyclerView, url: String) {
        // indexOfFirst gives -1 for a missing URL, so callers wait for the URL to be in the list
        // first.
        val position = (list.adapter as MyGalleryAdapter).data.indexOfFirst { it.url == url }
        list.scrollToPosition(position)
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1000, list.measuredHeight)
        // The use button is tvItem inside the tile; tapping the tile itself is a different action.
        tap(list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(R.id.tvItem))
    }

    /**
     * The id is 7000 plus the URL length, so rows whose URLs differ in length get different ids.
     * The row is inserted at once and also returned, with seed "1234" and engine name Anime++,
     * which later asserts read back.
     */
    private fun galleryRow(url: String, engine: String, prompt: String) = MyGallery(
        7000L + url.length, "7000", prompt, prompt, url, "", MY_UUID, "", engine, "-1", "", "1234", "0.5", "Anime++",
        "-1", "-1", "no", "no", "512", "512", "50", "20", "-1", "http://203.0.113.10/newgpu_task_id",
        "http://203.0.113.10/newgpu_task_result", "7.5", System.currentTimeMillis()
    ).also { DaoUtils.insertData(it) }

    @Test
    fun promptOnCoinEngineIsPaidPolledShownAndSaved() {
        val main = openCreator()
        val before = coins()
        create(COINS, "a red fox in the snow")
        confirmCost()
        val intent = started(ResultActivity::class.java)
        // The coin engine charges 6, e.g. 100 becomes 94 before the result screen opens.
        assertEquals(before - 6, coins())
        // The COINS engine sends model type 450 to the result screen.
        assertEquals(450, intent.getIntExtra("key_model_type", 0))
        val url = intent.getStringExtra("key_url")!!
        assertTrue(url.endsWith(".png"))

        // ResultActivity shows the picture and, with auto-save on, keeps it in My Gallery
        Robolectric.buildActivity(ResultActivity::class.java, intent).setup()
        assertTrue(TestServer.settle(5000) { DaoUtils.queryAllData().any { it.url == url && it.prompt == "a red fox in the snow" } })
        // and Mine › Images, already open behind, lists it
        val mineImages = main.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single()
            .mineImageFragment!!.requireView().findViewById<RecyclerView>(R.id.rv_mine_finish)
        assertTrue(TestServer.settle(5000) { (mineImages.adapter as MyGalleryAdapter).data.any { it.url == url } })
    }

    @Test
    fun promptTheServerRefusesIsRefunded() {
        openCreator()
        val before = coins()
        create(COINS, "a naked statue")
        confirmCost()
        assertTrue(TestServer.settle(10000) { ShadowToast.getTextOfLatestToast() == creator.getString(R.string.str_nsfw_tip) })
        // The charge is given back, so the balance returns to the value read before.
        assertTrue(TestServer.settle(5000) { coins() == before })
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun emptyPromptAndTooFewCoinsStopBeforeAnyRequest() {
        openCreator()
        // A prompt of spaces counts as empty and stops at the toast.
        create(FREE, "   ")
        assertEquals(creator.getString(R.string.toast_input_not_null), ShadowToast.getTextOfLatestToast())

        // the account's coins are spent elsewhere: the coin engine asks for coins instead
        val token = App.prefs.pull("user_token", "")
        val all = coins()
        // The whole balance is moved out on the server; the finally call repeats update_coins with
        // the same amount and the other type to undo it, pass or fail.
        TestServer.post("http://203.0.113.20:5606/update_coins", "user_token" to token, "type" to "1001", "coins" to "$all")
        try {
            // Reopened so the app loads the new zero balance into prefs.
            val activity = openCreator()
            assertEquals(0, coins())
            create(COINS, "a red fox in the snow")
            confirmCost()
            val dialog: Dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog.isShowing && creator.getString(R.string.str_coin_not_enough) in StartScreen.visibleTexts(dialog.window!!.decorView))
            assertNull(shadowOf(activity).nextStartedActivity)
            assertEquals(0, coins())
        } finally {
            TestServer.post("http://203.0.113.20:5606/update_coins", "user_token" to token, "type" to "1002", "coins" to "$all")
        }
    }

    @Test
    fun img2imgFromMyArtworksOrTheDevice() {
        val picture = madePicture("a lighthouse for img2img")
        openCreator()
        // Inserted after the creator opened, so the picker lists it when it loads.
        galleryRow(picture, "3", "a lighthouse for img2img")
        tap(root.findViewById(R.id.ll_select_from_my_artwork))
        val pick = Robolectric.buildActivity(SelectMyArtworksActivity::class.java, started(SelectMyArtworksActivity::class.java)).setup().get()
        val list = pick.findViewById<RecyclerView>(R.id.my_artworks_recycler_view)
        assertTrue(TestServer.settle(5000) { (list.adapter as MyGalleryAdapter).data.any { it.url == picture } })
        pickInMyArtworks(list, picture)
        // Picking finishes SelectMyArtworksActivity and hands the URL back to the creator.
        assertTrue(pick.isFinishing)

        create(FREE, "the same lighthouse at night")
        val intent = started(ResultActivity::class.java)
        // Init image type 1 goes with a picture from my artworks.
        assertEquals(1, intent.getIntExtra("key_init_image_type", 0))
        assertEquals(picture, intent.getStringExtra("key_init_image_url"))

        // a photo from the device (PictureSelector) is uploaded to COS first, then sent by its address
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, -1_000_000L)
        tap(root.findViewById(R.id.ll_select_from_gallery))
        started(PictureSelectorSupporterActivity::class.java)
        val photo = ToolSteps.png("device-photo", 64, 64)
        // the picker hands its pick to the listener the fragment gave it
        SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(arrayListOf(LocalMedia.generateLocalMedia(photo.path, "image/png")))
        create(FREE, "the lighthouse from my phone")
        // The device photo is uploaded under img_2_imgs and its address becomes the init image.
        assertEquals("https://your-bucket-appid.cos.na-siliconvalley.myqcloud.com/img_2_imgs/${photo.name}",
            started(ResultActivity::class.java).getStringExtra("key_init_image_url"))
        // left in the background, it goes to Mine › Images as a picture from a picture, not as a hires
        createInBackground(FREE, "the lighthouse in fog")
        // isHires stays "no" for a background job made from a picture.
        assertTrue(TestServer.settle(5000) { DaoUtils.queryAllMineImageDealingData().any { it.prompt == "the lighthouse in fog" && it.isHires == "no" } })

        // a VIP's regenerate on the result screen makes a new picture from the same one and shows it upscaled
        val result = Robolectric.buildActivity(ResultActivity::class.java, intent).setup().get()
        val first = result.dataList[0]
        // The VIP flag is set before the refresh tap, so the upscaled path is taken.
        App.prefs.push("pref_is_vip", true)
        tap(result.findViewById(R.id.result_iv_refresh))
        assertTrue(TestServer.settle(15000) { result.dataList[0] != first })
        // A larger PNG width shows the new picture was upscaled.
        assertTrue(pngWidth(result.dataList[0]) > pngWidth(first))
    }

    /**
     * In a PNG, bytes 16 to 19 hold the IHDR width, and ByteBuffer reads them big-endian; https is
     * swapped for http to fetch from the test server.
     */
    private fun pngWidth(url: String) = java.nio.ByteBuffer.wrap(java.net.URL(url.replace("https:", "http:")).readBytes(), 16, 4).int

    @Test
    fun inpaintingWithAMaskFromThePhotoEditor() {
        val picture = madePicture("a vase for inpainting")
        openCreator()
        galleryRow(picture, "3", "a vase for inpainting")
        // "Edit" without an input picture picks one from my artworks first, then opens the editor on it
        tap(root.findViewById(R.id.ll_photo_edit))
        val pick = Robolectric.buildActivity(SelectMyArtworksActivity::class.java, started(SelectMyArtworksActivity::class.java)).setup().get()
        val list = pick.findViewById<RecyclerView>(R.id.my_artworks_recycler_view)
        assertTrue(TestServer.settle(5000) { (list.adapter as MyGalleryAdapter).data.any { it.url == picture } })
        pickInMyArtworks(list, picture)
        // Edit with no input picture goes through the artwork picker first, then opens the editor
        // with key_url set to the pick.
        val editorIntent = started(PhotoEditorActivity::class.java)
        assertEquals(picture, editorIntent.getStringExtra("key_url"))
        val editor = Robolectric.buildActivity(PhotoEditorActivity::class.java, editorIntent).setup().get()
        // The editor has loaded the picture once its real size reads 512×512.
        assertTrue(TestServer.settle(10000) { editor.realImageSize == listOf(512, 512) })

        // The editor's save writes the mask PNG through MediaStore, which Robolectric's media provider refuses
        // ("image/*"); the mask file and the event the editor then posts:
        val mask = File(RuntimeEnvironment.getApplication().cacheDir, "MagicAI_mask.png")
        mask.outputStream().use { Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The event gives the creator the mask path and the image it belongs to.
        EventBus.getDefault().post(MyEvent("inpainting_mask_run", maskUrl = mask.absolutePath, imageUrl = picture))

        create(FREE, "a vase of sunflowers")
        val intent = started(ResultActivity::class.java, 20000)
        // Init image type 2 marks inpainting; a 20 s wait allows for uploading the mask first.
        assertEquals(2, intent.getIntExtra("key_init_image_type", 0))
        assertEquals(picture, intent.getStringExtra("key_init_image_url"))
        val maskUrl = intent.getStringExtra("key_init_mask_image")!!
        assertEquals("https://your-bucket-appid.cos.na-siliconvalley.myqcloud.com/img_2_imgs/MagicAI_mask.png", maskUrl)
    }

    @Test
    fun jobLeftInTheBackgroundIsFinishedIntoMyGallery() {
        openCreator()
        createInBackground(FREE, "a slow river at dusk")
        // The job first appears as a dealing row with the same prompt.
        assertTrue(TestServer.settle(5000) { DaoUtils.queryAllMineImageDealingData().any { it.prompt == "a slow river at dusk" } })
        // Mine › Images polls the task and moves the finished picture into My Gallery
        assertTrue(TestServer.settle(20000) {
            DaoUtils.queryAllData().any { it.prompt == "a slow river at dusk" } && DaoUtils.queryAllMineImageDealingData().isEmpty()
        })
        // A background job opens no result screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun tagsAndPromptsSentFromElsewhereFillThePrompt() {
        val activity = openCreator()
        val prompt = root.findViewById<EditText>(R.id.et_prompt)
        val pager = activity.findViewById<ViewPager>(R.id.view_pager)

        // a tag of the first tags page (the stand-in's tags/view.json) is added to the prompt
        prompt.setText("a castle")
        val tags = root.findViewById<ViewPager>(R.id.tags_view_pager)
        // The first tags page is a fragment; its view holds the tag list.
        val tagsPage = (tags.adapter!!.instantiateItem(tags, 0) as androidx.fragment.app.Fragment).requireView()
        val tagList = tagsPage.findViewById<RecyclerView>(R.id.rv_list)
        assertTrue(TestServer.settle(5000) { (tagList.adapter?.itemCount ?: 0) > 1 })
        tapItem(tagList, 1)
        // The tag at position 1 is appended after a comma and a space.
        assertEquals("a castle, from above", prompt.text.toString())

        // "try this prompt" from the square: prompt, negative prompt and engine, and tab 1 shows
        pager.currentItem = 0
        val model = PublishImageResultModel(image_promot = "a glass forest", negative_prompt = "blurry", engine_name = "Realistic", model_type = 2)
        EventBus.getDefault().post(MyEvent("update_publish_data", model = model))
        // The event switches the pager from page 0 to tab 1.
        assertEquals(1, pager.currentItem)
        assertEquals("a glass forest", prompt.text.toString())
        assertEquals("blurry", root.findViewById<EditText>(R.id.et_negative).text.toString())
        // The engine comes from the model's engine_name.
        assertEquals("Realistic", creator.engineName)

        // "use this prompt" from my gallery
        pager.currentItem = 4
        EventBus.getDefault().post(MyEvent("use_prompt", item = galleryRow("http://static.example/x.png", "3", "a paper boat")))
        assertEquals(1, pager.currentItem)
        assertEquals("a paper boat", prompt.text.toString())
        // The engine name comes from the gallery row, "Anime++" in galleryRow.
        assertEquals("Anime++", creator.engineName)
    }

    @Test
    fun hiresOfAPictureFromMine() {
        val picture = madePicture("a tiny robot")
        openCreator()
        EventBus.getDefault().post(MyEvent("use_prompt_hires", item = galleryRow(picture, "3", "a tiny robot")))
        val intent = started(MineResultActivity::class.java)
        // Hires of a gallery picture starts MineResultActivity with key_high_res true.
        assertTrue(intent.getBooleanExtra("key_high_res", false))
        assertEquals("a tiny robot", intent.getStringExtra("key_prompt"))
        // The row's seed string "1234" is sent as a Long.
        assertEquals(1234L, intent.getLongExtra("key_seed", 0))
    }
}
