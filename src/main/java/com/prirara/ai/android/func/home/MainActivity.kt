/*
 * Runs the main screen: a five-page ViewPager driven by a CommonTabLayout, plus start-up work done
 * once in initView (network check, fetching the batch engine list, ad preloading for non-VIP
 * users, the consent flow and a connectivity observer). Most coordination between screens goes
 * through the EventBus subscriber onEvent, which maps each message string to calls on the fragment
 * fields and to Snackbars shown at the top of the screen. The fragment fields are created in
 * initView before the pager adapter is set, because the adapter builds its page list from them on
 * every call. With all five fragments present, page 1 is MainFragment, and setCurPage2Main jumps
 * there. The back key goes through a two-press exit check, and onDestroy unregisters from
 * EventBus.
 */
package com.prirara.ai.android.func.home

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.ezralazuardy.orb.Orb
import com.ezralazuardy.orb.OrbState
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.android.material.snackbar.Snackbar
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.app.BaseActivity
import com.prirara.ai.android.cons.batchModels
import com.prirara.ai.android.cons.deleteImageUrl
import com.prirara.ai.android.cons.giveBackCoins
import com.prirara.ai.android.cons.loadMaxInterAd
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.cons.preloadMaxRewardedAd
import com.prirara.ai.android.cons.showMaxInterAd
import com.prirara.ai.android.entity.TabEntity
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.func.batch.BatchFragment
import com.prirara.ai.android.func.imagedance.FaceDanceVideoResultActivity
import com.prirara.ai.android.helper.AppManager
import com.prirara.ai.android.models.MyModel
import com.prirara.ai.android.models.MyNewHomeShowArtResultItemModel
import com.prirara.ai.android.utils.ActivityUtils
import com.prirara.ai.android.utils.DaoUtils
import com.prirara.ai.android.utils.DataUtils
import com.prirara.ai.android.utils.DialogUtils
import com.prirara.ai.android.utils.NetUtils
import com.revenuecat.purchases.Purchases
import com.rxjava.rxlife.life
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.toast
import rxhttp.wrapper.param.RxHttp

class MainActivity : BaseActivity() {

    /**
     * Each fragment field is null until initView creates it, and every use goes through ?. so
     * calls made before then do nothing.
     */
    var mMainFragment: MainFragment? = null
    private var mMoreFragment: MoreFragment? = null
    private var mHomeFragment: HomeFragment? = null
    private var batchFragment: BatchFragment? = null
    private var mMineFragment: MineFragment? = null
    /**
     * Tab labels in tab order; filled in initView, and its size sets both the number of tab
     * entities and the pager's offscreen limit.
     */
    private var titles = arrayListOf<String>()

    /**
     * Set true on the first back press and cleared by a timer 2000 ms later; a second press while
     * it is true exits.
     */
    private var mIsExit = false //判断是否退出的标志

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * Indexed in step with titles and with mIconSelectIds: entry i is the icon for tab i, so the
     * two icon arrays and titles must keep the same length and order, or building mTabEntities
     * throws an index error.
     */
    private val mIconUnselectIds = intArrayOf(
        R.drawable.ic_home, R.drawable.ic_explore,
        R.drawable.ic_batch,
        R.drawable.ic_more, R.drawable.ic_mine
    )

    private val mIconSelectIds = intArrayOf(
        R.drawable.ic_home_selected, R.drawable.ic_explore_selected,
        R.drawable.ic_batch_selected,
        R.drawable.ic_more_selected, R.drawable.ic_mine_selected
    )

    /**
     * Tab descriptors built in initView from titles and the two icon arrays, then passed to
     * setTabData.
     */
    private val mTabEntities = ArrayList<CustomTabEntity>()

    private var view_pager:ViewPager? = null
    /**
     * Reads the adapter through the pager on each access, so it is null until initView assigns
     * view_pager and sets its adapter.
     */
    val mainAdapter get() = view_pager?.adapter

    /**
     * Assigned in initView before the consent update request; consentForm is assigned only when
     * loadForm succeeds, so reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var consentInformation: ConsentInformation
    private lateinit var consentForm: ConsentForm

    @SuppressLint("ClickableViewAccessibility")
    override fun initView() {
        // Registration happens before the fragment fields are assigned; any event delivered before
        // then reaches null fields and is dropped by the safe calls in onEvent.
        EventBus.getDefault().register(this)
        // Without a connection the user is told, but start-up continues: the dialog callback is
        // empty and the rest of initView still runs.
        if (!NetUtils.isNetworkAvailable(this)) {
            toast(R.string.no_internet)
            DialogUtils.showNetErrorDialog(this) {

            }
        }
        // Fetches the batch engine list. On success batchModels takes the response items, on
        // failure it falls back to DataUtils.batchEngines, and both paths post
        // update_batch_engines so onEvent refreshes BatchFragment. The subscription is bound to
        // this activity's lifecycle through life(this).
        val batchUrl = "https://config-bucket.example/models/models_batchs.json"
        RxHttp.get(batchUrl)
            .toObservable(MyModel::class.java)
            .life(this)
            .subscribe({
                runOnUiThread {
                    batchModels = it.items
                    logd("batchModels: $batchModels")
                    EventBus.getDefault()
                        .post(MyEvent("update_batch_engines"))
                }
            }, {
                this.runOnUiThread {
                    logd("batchModels err: ${it.localizedMessage}")
                    batchModels = DataUtils.batchEngines
                    EventBus.getDefault()
                        .post(MyEvent("update_batch_engines"))
                }
            })
        // Ads are prepared only for non-VIP users; the interstitial is loaded only when the stored
        // coin count is below 1, the same condition back_from_result checks before showing it.
        if (!App.prefs.pull<Boolean>("pref_is_vip", false)) {
            preloadMaxRewardedAd(this)
            if (App.prefs.pull<Int>("coins", 0) < 1) {
                loadMaxInterAd(this)
            }
        }
        // Requests the latest consent status; the form is loaded only when one is available, and
        // the empty error callback means a failed request does nothing.
        val params = ConsentRequestParameters
            .Builder()
            .setTagForUnderAgeOfConsent(false)
            .build()
        consentInformation = UserMessagingPlatform.getConsentInformation(this)
        consentInformation.requestConsentInfoUpdate(
            this@MainActivity,
            params,
            {
                if (consentInformation.isConsentFormAvailable) {
                    loadForm()
                }
            },
            {})
        // This order fixes tab order and must line up with both icon arrays and with the page
        // order returned by getFragments, since tab position i selects pager page i.
        titles = arrayListOf(
            getString(R.string.str_publish),
            getString(R.string.str_tab_image),
            getString(R.string.str_batch),
            getString(R.string.str_tab_more),
            getString(R.string.str_tab_mine)
        )
        for (i in titles.indices) {
            mTabEntities.add(TabEntity(titles[i], mIconSelectIds[i], mIconUnselectIds[i]))
        }
        // Created before the pager adapter is attached, because the adapter's count and items come
        // from these fields; a null field would shrink the count and shift later pages down one
        // position.
        mMainFragment = MainFragment.newInstance()
        mMoreFragment = MoreFragment.newInstance()
        mHomeFragment = HomeFragment.newInstance()
        batchFragment = BatchFragment.newInstance()
        mMineFragment = MineFragment.newInstance()

        root_view = findViewById(R.id.root_view)
        view_pager = findViewById(R.id.view_pager)
        val tabLayout = findViewById<CommonTabLayout>(R.id.tab_layout)

        // A limit equal to the page count keeps all five pages attached instead of recreating them
        // on swipe; the adapter's BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT still resumes only the
        // visible one.
        view_pager?.offscreenPageLimit = titles.size
        view_pager?.adapter = MyPagerAdapter(supportFragmentManager)
        tabLayout.setTabData(mTabEntities)
        // Tab taps move the pager, and onPageSelected then sets tabLayout.currentTab, which keeps
        // tabs and pages in step whether the change came from a tap or a swipe. Leaving position 1
        // hides MainFragment's guide.
        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(pos: Int) {
                view_pager?.currentItem = pos
                if (pos != 1) {
                    mMainFragment?.hideGuide()
                }
            }

            override fun onTabReselect(pos: Int) {

            }
        })

        view_pager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(pos: Int, p1: Float, p2: Int) {

            }

            // The guide on page 1 appears only once: is_show_guide is cleared before setGuide
            // runs, and setGuide runs only if MainFragment is visible, so a first visit while it
            // is not visible still uses up the flag.
            override fun onPageSelected(pos: Int) {
                tabLayout.currentTab = pos
                if (pos == 1) {
                    if (App.prefs.pull<Boolean>("is_show_guide", true)) {
                        App.prefs.push("is_show_guide", false)
                        mMainFragment?.run {
                            if (this.isVisible) {
                                setGuide {

                                }
                            }
                        }
                    }
                } else {
                    mMainFragment?.hideGuide()
                }
            }

            override fun onPageScrollStateChanged(p0: Int) {

            }
        })
        // Starts on page 0, which holds HomeFragment while all five fragments are present.
        view_pager?.currentItem = 0

        // Each time connectivity reports CONNECTED, MainFragment checks the app version again;
        // other states are only logged.
        Orb.with(this).observe { state ->
            logd("net change: $state")
            if (state.state == OrbState.CONNECTED) {
                mMainFragment?.checkVersion()
            }
        }
    }


    /**
     * Runs on the main thread, so fragment and Snackbar calls happen on the UI thread. Messages
     * not listed fall through the when and are ignored, and a null fragment turns its case into a
     * no-op.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MyEvent) {
        when (event.msg) {
            "account_delete" -> {
                mMineFragment?.deleteAccount()
            }

            "new_user_icon" -> {
                mMineFragment?.updateUserIcon()
            }
            "add_db_run" -> {
                mMineFragment?.loadMyGallery()
            }

            "remove_url" -> {
                logd("remove_url run: ${event.imageUrl}")
                deleteImageUrl(this@MainActivity, event.imageUrl)
            }

            "exit_model" -> {
                mMineFragment?.loadMyGallery()
            }

            "no_task_running" -> {
                mMainFragment?.updateBottomNoTaskRunning()
            }

            "has_task_running" -> {
                mMainFragment?.updateBottomHasTaskRunning()
            }

            "sub_no" -> {
                // The VIP flag is written before the bottom button is refreshed, so any read of
                // pref_is_vip during the refresh sees the new value.
                App.prefs.push("pref_is_vip", false)
                mMainFragment?.updateBottomBtnInfo()
            }

            "sub_yes" -> {
                App.prefs.push("pref_is_vip", true)
                mMainFragment?.updateBottomBtnInfo()
            }

            "add_sr_db_run" -> {
                mMineFragment?.updateSRData()
            }

            "inpainting_mask_run" -> {
                mMainFragment?.updateMaskInfoForInpainting(event.maskUrl, event.imageUrl)
            }

            "inpainting_mask_run_for_mine" -> {
                // Hands the mask and image to MainFragment, calls updateCloseResource on
                // MineFragment, then jumps to page 1 so the user lands on the page that received
                // them.
                mMainFragment?.updateMaskInfoForInpaintingMine(event.maskUrl, event.imageUrl, event.item)
                mMineFragment?.updateCloseResource()
                setCurPage2Main()
            }

            "add_mine_image_dealing_db" -> {
                mMineFragment?.updateMineImageDealingData()
            }

            "mine_image_success" -> {
                // Snackbar pattern shared by the notice cases: anchored to root_view and skipped
                // when it is null, moved to the top by rewriting its layout gravity, and dismissed
                // by its action. The cast needs Snackbar to have placed its view in a
                // FrameLayout-type parent; any other parent type throws ClassCastException.
                // Success notices use finish_color, failure notices cinnabar_red.
                root_view?.let {
                    val snackbar =
                        Snackbar.make(
                            it,
                            getString(R.string.tip_mine_image_success),
                            Snackbar.LENGTH_LONG
                        )
                    @Suppress("DEPRECATION") val sbView = snackbar.view
                    snackbar.setBackgroundTint(ContextCompat.getColor(this, R.color.finish_color))
                    val params =
                        sbView.layoutParams as FrameLayout.LayoutParams
                    params.gravity = Gravity.TOP
                    sbView.layoutParams = params
                    snackbar.setAction(
                        getString(R.string.got_it)
                    ) {
                        snackbar.dismiss()
                    }
                    if (!snackbar.isShown) {
                        snackbar.show()
                    }
                }
                // Both lists are refreshed whether or not root_view exists, since only the
                // Snackbar depends on it.
                mMineFragment?.updateMineImageFinishResult()
                mMineFragment?.updateMineImageDealingData()
            }

            "cancel_dealing_mine_image" -> {
                mMineFragment?.updateMineImageDealingData()
            }

            "add_color_db_run" -> {
                mMineFragment?.updateColorData()
            }

            "add_video2anime_db_run" -> {
                mMineFragment?.updateVideo2AnimeData()
            }

            "add_img2anime_db_run" -> {
                mMineFragment?.updateImg2AnimeData()
            }

            "add_image_dance_db_run" -> {
                mMineFragment?.updateImageDanceData()
            }

            "add_face_dance_db_run" -> {
                mMineFragment?.updateFaceDanceData()
            }

            "add_avatar_db_run" -> {
                mMineFragment?.updateAvatarData()
            }

            "add_control_db_run" -> {
                mMineFragment?.updateControlData()
            }
            "add_my_dream_db_run" -> {
                mMineFragment?.updateMyDreamData()
            }

            "add_digital_avatar_dealing_db" -> {
                mMineFragment?.updateDigitalAvatarDealing()
            }

            "add_portrait_dealing_db" -> {
                mMineFragment?.updatePortraitDealing()
            }

            "add_digital_avatar_finish_db" -> {
                root_view?.let {
                    val snackbar =
                        Snackbar.make(
                            it,
                            getString(R.string.tip_digital_avatar_finish),
                            Snackbar.LENGTH_LONG
                        )
                    @Suppress("DEPRECATION") val sbView = snackbar.view
                    snackbar.setBackgroundTint(
                        ContextCompat.getColor(
                            this,
                            R.color.finish_color
                        )
                    )
                    val params =
                        sbView.layoutParams as FrameLayout.LayoutParams
                    params.gravity = Gravity.TOP
                    sbView.layoutParams = params
                    snackbar.setAction(
                        getString(R.string.got_it)
                    ) {
                        snackbar.dismiss()
                    }
                    if (!snackbar.isShown) {
                        snackbar.show()
                    }
                }
                // Same order as the mine image case: finished data first, then the in-progress
                // data.
                mMineFragment?.updateDigitalAvatarFinish()
                mMineFragment?.updateDigitalAvatarDealing()
            }

            "add_portrait_finish_db" -> {
                root_view?.let {
                    val snackbar =
                        Snackbar.make(
                            it,
                            getString(R.string.tip_portrait_finish),
                            Snackbar.LENGTH_LONG
                        )
                    @Suppress("DEPRECATION") val sbView = snackbar.view
                    snackbar.setBackgroundTint(
                        ContextCompat.getColor(
                            this,
                            R.color.finish_color
                        )
                    )
                    val params =
                        sbView.layoutParams as FrameLayout.LayoutParams
                    params.gravity = Gravity.TOP
                    sbView.layoutParams = params
                    snackbar.setAction(
                        getString(R.string.got_it)
                    ) {
                        snackbar.dismiss()
                    }
                    if (!snackbar.isShown) {
                        snackbar.show()
                    }
                }
                mMineFragment?.updatePortraitFinish()
                mMineFragment?.updatePortraitDealing()
            }

            "create_digital_avatar_fail" -> {
                root_view?.let {
                    val snackbar =
                        Snackbar.make(
                            it,
                            getString(R.string.tip_digital_fail),
                            Snackbar.LENGTH_LONG
                        )
                    @Suppress("DEPRECATION") val sbView = snackbar.view
                    snackbar.setBackgroundTint(
                        ContextCompat.getColor(
                            this,
                            R.color.cinnabar_red
                        )
                    )
                    val params =
                        sbView.layoutParams as FrameLayout.LayoutParams
                    params.gravity = Gravity.TOP
                    sbView.layoutParams = params
                    snackbar.setAction(
                        getString(R.string.got_it)
                    ) {
                        snackbar.dismiss()
                    }
                    // Failure notices call show directly, without the isShown check used by the
                    // success notices.
                    snackbar.show()
                }
            }

            "create_portrait_fail" -> {
                root_view?.let {
                    val snackbar =
                        Snackbar.make(it, getString(R.string.tip_portrait_fail), Snackbar.LENGTH_LONG)
                    @Suppress("DEPRECATION") val sbView = snackbar.view
                    snackbar.setBackgroundTint(
                        ContextCompat.getColor(
                            this,
                            R.color.cinnabar_red
                        )
                    )
                    val params =
                        sbView.layoutParams as FrameLayout.LayoutParams
                    params.gravity = Gravity.TOP
                    sbView.layoutParams = params
                    snackbar.setAction(
                        getString(R.string.got_it)
                    ) {
                        snackbar.dismiss()
                    }
                    snackbar.show()
                }
            }

            "use_prompt" -> {
                logd("use run: ${event.content}")
                // Two separate null checks on item: the prompt text and the engine are applied,
                // and the page switch happens, only when item is not null.
                event.item?.let {
                    mMainFragment?.setContent(it.promptOrigin.toString(), it.negative.toString())
                }
                event.item?.let {
                    mMainFragment?.dealEngineShow(it)
                    setCurPage2Main()
                }
            }

            "user_prompt_from_batch_detail" -> {
                event.batchItem?.let {
                    mMainFragment?.updateBatchItem(it)
                    setCurPage2Main()
                }
            }

            "use_publish_prompt" -> {
                event.model?.let {
                    mMainFragment?.updatePublishInfo(it)
                }
            }

            "use_prompt_hires" -> {
                logd("use hires run: ${event.content}")
                // Items whose engine is 14, 15, 390 or 450, or whose coins field is 1002, skip the
                // running-task check and are applied at once; any other item queries the database
                // first. Example: engine "14" goes straight to setUseHires(false, it), while
                // engine "20" with coins not 1002 and a task running only gets the toast.
                if (event.item?.engine == "14" || event.item?.engine == "15" || event.item?.engine == "390" || event.item?.engine == "450" ||
                    event.item?.coins == "1002") {
                    event.item?.let {
                        mMainFragment?.setContent(it.promptOrigin.toString(), it.negative.toString())
                    }
                    event.item?.let {
                        mMainFragment?.dealEngineShow(it)
                    }
                    event.item?.let {
                        mMainFragment?.setUseHires(false, it)
                    }
                } else {
                    // The DAO query runs on Dispatchers.IO and the result switches back to Main
                    // before fragments or toasts are touched; lifecycleScope cancels the job if
                    // the activity is destroyed first. The posted has_task_running or
                    // no_task_running comes back through onEvent to update MainFragment's bottom
                    // bar.
                    lifecycleScope.launch(Dispatchers.IO) {
                        val isTaskRunning =
                            DaoUtils.isMineImageDealingTaskRun()
                        withContext(kotlinx.coroutines.Dispatchers.Main) {
                            if (isTaskRunning) {
                                EventBus.getDefault()
                                    .post(MyEvent("has_task_running"))
                                toast(R.string.has_tack_running)
                            } else {
                                EventBus.getDefault()
                                    .post(MyEvent("no_task_running"))
                                event.item?.let {
                                    mMainFragment?.setContent(it.promptOrigin.toString(), it.negative.toString())
                                }
                                event.item?.let {
                                    mMainFragment?.dealEngineShow(it)
                                }
                                event.item?.let {
                                    mMainFragment?.setUseHires(false, it)
                                }
                            }
                        }

                    }
                }

            }

            "enable_hi_res" -> {
                mMainFragment?.updateIsEnableHiRes()
            }

            "update_explore_data" -> {
                // The page switch happens even when data is null.
                event.data?.let {
                    updateDisplayInfo(it)
                }
                setCurPage2Main()
            }

            "update_music_tab" -> {
                mMoreFragment?.updateMusicShow()
            }

            "update_image_dance" -> {
                mMoreFragment?.updateImageDance()
            }

            "video_create_fail" -> {
                // Passes event.coins in both of its first two value slots and 1002 as the last
                // argument, before the failure notice is built; the dealing list is refreshed
                // afterwards regardless of root_view.
                giveBackCoins(this, event.coins, event.coins, 1002)
                root_view?.let {
                    val snackbar =
                        Snackbar.make(
                            it,
                            getString(R.string.tip_video_create_fail),
                            Snackbar.LENGTH_LONG
                        )
                    @Suppress("DEPRECATION") val sbView = snackbar.view
                    snackbar.setBackgroundTint(
                        ContextCompat.getColor(
                            this,
                            R.color.cinnabar_red
                        )
                    )
                    val params =
                        sbView.layoutParams as FrameLayout.LayoutParams
                    params.gravity = Gravity.TOP
                    sbView.layoutParams = params
                    snackbar.setAction(
                        getString(R.string.got_it)
                    ) {
                        snackbar.dismiss()
                    }
                    snackbar.show()
                }
                mMineFragment?.updateFaceDanceDealingData()
            }

            "add_image_sing_task_finish_db" -> {
                mMineFragment?.updateFaceDanceTaskFinishData()
            }

            "add_image_sing_dealing_db" -> {
                mMineFragment?.updateFaceDanceDealingData()
            }

            "video_create_success" -> {
                root_view?.let {
                    val snackbar = Snackbar.make(it, getString(R.string.tip_video_create_success), Snackbar.LENGTH_LONG)
                    @Suppress("DEPRECATION") val sbView = snackbar.view
                    snackbar.setBackgroundTint(ContextCompat.getColor(this, R.color.finish_color))
                    val params =
                        sbView.layoutParams as FrameLayout.LayoutParams
                    params.gravity = Gravity.TOP
                    sbView.layoutParams = params
                    // Captured now so the action opens this event's video; if singModel is null
                    // the built URL ends in the text null.
                    val singModel = event.singModel
                    snackbar.setAction(
                        getString(R.string.view)
                    ) {
                        val bundle = Bundle()
                        bundle.putString("key_url", "https://media-host.example/${singModel?.result}")
                        ActivityUtils.startIntent(
                            this,
                            bundle,
                            FaceDanceVideoResultActivity::class.java,
                            false
                        )
                    }
                    if (!snackbar.isShown) {
                        snackbar.show()
                    }
                }
                mMineFragment?.updateFaceDanceDealingData()
            }

            "update_publish_data" -> {
                event.model?.let {
                    mMainFragment?.updatePublishInfo(it)
                }
                setCurPage2Main()
            }

            "update_coins" -> {
                // Every fragment gets the new balance, then a sticky update_portrait_coins is
                // posted so a subscriber that registers later still receives the latest one.
                batchFragment?.updateCoins(event.coins)
                mMoreFragment?.updateCoins(event.coins)
                mMineFragment?.updateCoins(event.coins)
                mMainFragment?.updateCoins(event.coins)
                mHomeFragment?.updateCoins(event.coins)
                EventBus.getDefault().postSticky(MyEvent("update_portrait_coins"))
            }

            "update_discount_coins" -> {
                // Only three fragments are told here; HomeFragment and MineFragment are not
                // called.
                batchFragment?.updateDiscountCoins()
                mMoreFragment?.updateDiscountCoins()
                mMainFragment?.updateDiscountCoins()
            }

            "update_batch_engines" -> {
                batchFragment?.updateEngines()
            }

            "update_google_sign_info" -> {
                mMineFragment?.updateGoogleSign()
                mHomeFragment?.updateGoogleSign()
            }

            "select_item" -> {
                mMineFragment?.setNum(event.num, event.totalNum, event.isFrom)
            }

            "select_from_my_artworks" -> {
                mMainFragment?.selectFromMyArtworks(event.item)
            }

            "select_from_artworks_for_inpainting" -> {
                mMainFragment?.selectFromMyArtworksForInpainting(event.item)
            }

            "batch_folder_run" -> {
                mMineFragment?.updateBatchTaskDealing()
            }

            "batch_create_success" -> {
                mMineFragment?.updateBatchTaskFinish()
            }

            "batch_final_success_of_each" -> {
                root_view?.let {
                    // The folder id is appended straight onto the tip text, with no separator
                    // added here.
                    val snackbar = Snackbar.make(it, getString(R.string.tip_batch_ok)+event.folderId, Snackbar.LENGTH_LONG)
                    @Suppress("DEPRECATION") val sbView = snackbar.view
                    snackbar.setBackgroundTint(ContextCompat.getColor(this, R.color.finish_color))
                    val params =
                        sbView.layoutParams as FrameLayout.LayoutParams
                    params.gravity = Gravity.TOP
                    sbView.layoutParams = params
                    snackbar.setAction(
                        getString(R.string.got_it)
                    ) {
                        snackbar.dismiss()
                    }
                    if (!snackbar.isShown) {
                        snackbar.show()
                    }
                }
                mMineFragment?.updateBatchResult()
            }

            "batch_create_fail" -> {
                root_view?.let {
                    val snackbar = Snackbar.make(it, getString(R.string.tip_batch_fail)+event.folderId, Snackbar.LENGTH_LONG)
                    @Suppress("DEPRECATION") val sbView = snackbar.view
                    snackbar.setBackgroundTint(
                        ContextCompat.getColor(
                            this,
                            R.color.cinnabar_red
                        )
                    )
                    val params =
                        sbView.layoutParams as FrameLayout.LayoutParams
                    params.gravity = Gravity.TOP
                    sbView.layoutParams = params
                    snackbar.setAction(
                        getString(R.string.got_it)
                    ) {
                        snackbar.dismiss()
                    }
                    snackbar.show()
                }
            }

            "update_show_discord" -> {
                // Sends the Discord visibility flag to all five fragments.
                mMainFragment?.updateShowDiscord(event.isShowDiscord)
                mHomeFragment?.updateShowDiscord(event.isShowDiscord)
                mMoreFragment?.updateShowDiscord(event.isShowDiscord)
                batchFragment?.updateShowDiscord(event.isShowDiscord)
                mMineFragment?.updateShowDiscord(event.isShowDiscord)
            }

            "add_back_single_coins" -> {
                mMainFragment?.addSingleBackCoins()
            }

            "back_from_result" -> {
                // Shows the interstitial only to non-VIP users with fewer than 1 coin: coins 0
                // shows it, while coins 3 or a VIP user does not.
                if (!App.prefs.pull<Boolean>("pref_is_vip", false) && App.prefs.pull<Int>(
                        "coins", 0
                    ) < 1
                ) {
                    showMaxInterAd()
                }
            }

            "add_back_single_more_coins" -> {
                batchFragment?.addSingleBackCoins()
            }

            "add_back_mine_image_coins" -> {
                mMainFragment?.addMineImageCoinsBack()
            }

            "load_download_music" -> {
                mMineFragment?.loadDownloadMusic()
            }
        }

    }

    private fun loadForm() {
        // Loads the consent form and shows it while consent is still required
        UserMessagingPlatform.loadConsentForm(
            this@MainActivity,
            { consentForm ->
                this.consentForm = consentForm
                // If the status is no longer REQUIRED, the loaded form is kept in consentForm but
                // not shown, so once the status has changed the reload after dismissal shows
                // nothing further.
                if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
                    consentForm.show(
                        this@MainActivity
                    ) { loadAndShowError ->
                        // Reload the form once it has been dismissed
                        loadForm()
                    }
                }
            },
            { loadAndShowError ->

            }
        )
    }


    /**
     * 获取fragment集合
     */
    private fun getFragments(): ArrayList<Fragment> {
        // Builds a new list on each call from the current fields, in the order home, main, batch,
        // more, mine, skipping nulls; with all five set, MainFragment sits at position 1, the page
        // used by setCurPage2Main and the guide logic.
        val fragmentList = ArrayList<Fragment>()
        mHomeFragment?.let {
            fragmentList.add(it)
        }
        mMainFragment?.let {
            fragmentList.add(it)
        }
        batchFragment?.let {
            fragmentList.add(it)
        }
        mMoreFragment?.let {
            fragmentList.add(it)
        }
        mMineFragment?.let {
            fragmentList.add(it)
        }
        return fragmentList
    }

    /**
     * getCount and getItem both rebuild the list through getFragments, so they agree only while
     * the fragment fields stay unchanged between calls. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
     * keeps pages that are not visible below RESUMED.
     */
    private inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int {
            return getFragments().size
        }

        override fun getItem(position: Int): Fragment {
            return getFragments()[position]
        }
    }

    fun updateDisplayInfo(model: MyNewHomeShowArtResultItemModel) {
        mMainFragment?.updateDisplayInfo(model)
    }

    fun setCurPage2Main() {
        // Jumps to position 1 without animation; that is MainFragment only while all five fragment
        // fields are non-null.
        view_pager?.setCurrentItem(1, false)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key is always consumed here, so the default back handling never runs for it;
        // other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clickToExit()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun clickToExit() {
        if (!mIsExit) {
            mIsExit = true
            Toast.makeText(this, R.string.do_again_to_exit, Toast.LENGTH_SHORT).show()
            // A Timer thread clears the flag after 2000 ms and cancels itself; a second press
            // inside that window finishes this activity and asks AppManager to exit. Example:
            // presses 1.5 s apart exit, presses 3 s apart just show the toast twice.
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    mIsExit = false
                    timer.cancel()
                }
            }, 2000)
        } else {
            finish()
            AppManager.getInstance().exit()
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // Drops the cached RevenueCat customer info when this screen is destroyed; EventBus is
        // unregistered first, so no events are delivered to this activity during teardown.
        Purchases.sharedInstance.invalidateCustomerInfoCache()
        super.onDestroy()
    }

    /**
     * Forwards to MainFragment and does nothing before initView creates it.
     */
    fun addText2Input(text: String) {
        mMainFragment?.addText2Input(text)
    }

    /**
     * Assigned from R.id.root_view in initView; every Snackbar in onEvent is anchored here and
     * skipped while it is null.
     */
    private var root_view: RelativeLayout? = null
    /**
     * Forwards sign-in to MainFragment and does nothing while that field is null.
     */
    fun signIn() {
        mMainFragment?.signIn()
    }

}
