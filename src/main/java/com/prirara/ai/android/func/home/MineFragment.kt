/*
 * Runs the profile screen. It has a header that shows the user's name, avatar and coin balance,
 * with Google sign-in and sign-out, and below it a ViewPager of thirteen history pages, each a
 * child fragment. Setup runs in this order: onAttach stores the host MainActivity, then
 * onViewCreated calls initView. initView builds the sign-in client, binds the widgets, creates the
 * page fragments, wires the tab strip and pager, and last calls initUserInfo to fill the header
 * from App.prefs or from the server. A Google sign-in comes back through onActivityResult into
 * handleSignInResult, which posts the account to the server and stores what the server returns.
 * Page index is the shared key: the titles, the getFragments order, the counters tv_num to
 * tv_num_12 and the index chains in the tab, edit, delete and setNum code all assume the same
 * thirteen positions. The public update methods forward a reload to one page, and balance changes
 * are broadcast as update_coins events on the default EventBus.
 */
package com.prirara.ai.android.func.home

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.legacy.widget.Space
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.github.ybq.android.spinkit.SpinKitView
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.app.GlideApp
import com.prirara.ai.android.cons.GET_USER_URL
import com.prirara.ai.android.cons.GET_USER_URL_NEW
import com.prirara.ai.android.cons.GOOGLE_INFO_URL
import com.prirara.ai.android.cons.GOOGLE_INFO_URL_NEW
import com.prirara.ai.android.cons.MY_UUID
import com.prirara.ai.android.cons.coinCount
import com.prirara.ai.android.cons.commonInfo
import com.prirara.ai.android.cons.getIconId
import com.prirara.ai.android.cons.getRes
import com.prirara.ai.android.cons.isOpenNewDB
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.cons.userIcons
import com.prirara.ai.android.cons.userIds
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.func.avatar.AvatarImageFragment
import com.prirara.ai.android.func.batch.MineBatchFragment
import com.prirara.ai.android.func.imagedance.MyFaceDanceFragment
import com.prirara.ai.android.func.inapp.CoinsMarketActivity
import com.prirara.ai.android.func.more.MyDreamImageFragment
import com.prirara.ai.android.func.publish.MinePublishImageFragment
import com.prirara.ai.android.func.setting.SettingsActivity
import com.prirara.ai.android.func.user.UserDetailActivity
import com.prirara.ai.android.models.UserInfoModel
import com.prirara.ai.android.models.UserModel
import com.prirara.ai.android.utils.ActivityUtils
import com.prirara.ai.android.utils.AppUtils
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.HexUtils
import com.rxjava.rxlife.life
import com.william.gradient.GradientTextView
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Locale
import java.util.Random
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp

/**
 * Profile screen: a header with user name, coins and avatar, plus a ViewPager of thirteen
 * per-feature history pages driven by a SlidingTabLayout, with an edit mode that applies to one
 * page at a time.
 */
class MineFragment : Fragment() {
    /**
     * Declared lateinit, so it must be assigned before any click handler below runs; every handler
     * reads it, and reading it unassigned throws.
     */
    internal lateinit var mActivity: MainActivity
    /**
     * Tab titles in page order. The index of a title is the position used by the analytics names
     * in onTabSelect and by onTabReselect.
     */
    private var titles: Array<String>? = null
    /**
     * Edit-mode toggle. Its click handler switches it between mine_edit_select and
     * download_discard, while exitEditInfo and loadMyGallery set R.drawable.edit instead.
     */
    internal var iv_edit: AppCompatImageView? = null
    /**
     * Delete button, visible only in edit mode. Its click runs deleteCurrentItem against whichever
     * page is current at the moment of the click.
     */
    private var iv_mine_detele: AppCompatImageView? = null
    /**
     * Thirteen edit-mode counters, one per page: tv_num belongs to page 0 and tv_num_n to page n.
     * In edit mode only the counter for the current page is visible.
     */
    private var tv_num: AppCompatTextView? = null
    private var tv_num_1: AppCompatTextView? = null
    private var tv_num_2: AppCompatTextView? = null
    private var tv_num_3: AppCompatTextView? = null
    private var tv_num_4: AppCompatTextView? = null
    private var tv_num_5: AppCompatTextView? = null
    private var tv_num_6: AppCompatTextView? = null
    private var tv_num_7: AppCompatTextView? = null
    private var tv_num_8: AppCompatTextView? = null
    private var tv_num_9: AppCompatTextView? = null
    private var tv_num_10: AppCompatTextView? = null
    private var tv_num_11: AppCompatTextView? = null
    private var tv_num_12: AppCompatTextView? = null
    /**
     * Header spacer that is made VISIBLE only when edit mode is entered and GONE on every path
     * that leaves edit mode.
     */
    private var delete_space: Space? = null
    /**
     * Flipped by the iv_edit click handler; true while the current page is in edit mode.
     */
    private var isEdit = false

    /**
     * Page fragments. They are created in initView and are the targets of refresh() and
     * editModel().
     */
    internal var mineImageFragment: MineImageFragment? = null
    internal var minePublishImageFragment: MinePublishImageFragment? = null
    internal var colorEnhanceFragment: MineColorEnhanceFragment? = null
    internal var controlImageFragment: ControlImageFragment? = null
    internal var mineBatchFragment: MineBatchFragment? = null
    internal var avatarImageFragment: AvatarImageFragment? = null
    internal var mineDigitalAvatarFragment: MineDigitalAvatarFragment? = null
    /**
     * This page field is private while the others are internal, but getFragments, editModel,
     * refresh and the portrait update methods still reach it through the field.
     */
    private var minePortraitFragment: MinePortraitFragment? = null
    internal var mineSRFragment: MineSRFragment? = null

    //舞蹈
    internal var imageDanceFragment: ImageDanceFragment? = null

    /**
     * Holds the page at index 5, a MyFaceDanceFragment. The refresh, editModel, deleteItem and
     * face-dance update calls all go through this field.
     */
    internal var imageSingFragment: MyFaceDanceFragment? = null

    //AI董画
    internal var toAnimeFragment: ToAnimeFragment? = null

    // ai 作图
    internal var myDreamImageFragment: MyDreamImageFragment? = null
    /**
     * Header name label. Sign-in, sign-out and user-info code write it, and its trimmed text is
     * what the avatar and name clicks pass on to UserDetailActivity.
     */
    internal var user_name: AppCompatTextView? = null
    /**
     * Balance label. initUserInfo hides it behind mine_loading at the start, and it becomes
     * visible again on whichever path first writes a count.
     */
    internal var coin_count: AppCompatTextView? = null
    /**
     * Avatar view. It is loaded from a URL through GlideApp when a profile URL exists; otherwise
     * it is set from a drawable id obtained with getRes.
     */
    internal var iv_avator: CircleImageView? = null
    /**
     * Channel button near the header. Only updateShowDiscord changes its visibility; its click
     * opens the channel and logs an event.
     */
    private var result_iv_discord: AppCompatImageView? = null
    /**
     * Exactly one of sign_in and sign_out is meant to show. Every path here that changes one also
     * sets the other to the opposite visibility.
     */
    private var sign_in: AppCompatTextView? = null
    private var sign_out: AppCompatTextView? = null
    /**
     * Spinner shown in place of coin_count while the balance is unknown. Every path that writes a
     * count into coin_count also hides this spinner.
     */
    internal var mine_loading: SpinKitView? = null

    /**
     * Assigned by initGoogleInfo, the first step of initView. The sign_in and sign_out clicks and
     * deleteAccount all use it, so they depend on initView having run.
     */
    lateinit var mGoogleSignInClient: GoogleSignInClient

    /**
     * Stored user id loaded by initUserInfo. The sign-out click and its completion listener read
     * this field when they run, so they see the value from the latest initUserInfo call.
     */
    private var cacheId: String = ""
    /**
     * Stored icon id, or -1 when no icon was saved. exitLogin turns it into a drawable through
     * getRes.
     */
    private var cacheIcon: Int = -1
    /**
     * A random entry of userIcons, picked again on every initUserInfo call. It is sent as
     * user_icon_temp and stored through getIconId on first entry and on sign-out.
     */
    private var userAvatar: Int = -1

    companion object {
        /**
         * Takes no arguments; everything is set up in initView.
         */
        fun newInstance(): MineFragment {
            return MineFragment()
        }

        /**
         * Request code sent with the sign-in intent from the sign_in click and checked again in
         * onActivityResult.
         */
        private const val CODE_SIGN_IN = 0
    }

    /**
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach RESUMED; the other
     * pages stay at STARTED. The adapter is given childFragmentManager, so the pages share this
     * fragment's lifecycle.
     */
    private inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * The page count comes from getFragments(), not from titles. The tab strip is bound to the
         * pager together with titles, so both need one entry per page.
         */
        override fun getCount(): Int {
            return getFragments().size
        }

        override fun getItem(position: Int): Fragment {
            // getFragments builds a new list on every call, so a position is looked up against the
            // current field values. FragmentPagerAdapter asks for an item only when the child
            // manager holds no fragment for that position yet.
            return getFragments()[position]
        }
    }

    /**
     * Must run once the view exists and the fragment is attached. getString needs a context and
     * throws when detached. If view is null, every findViewById result stays null and the ?. calls
     * below do nothing.
     */
    private fun initView() {
        // Runs first so mGoogleSignInClient exists before initUserInfo, at the end of this method,
        // registers the sign-in and sign-out clicks that use it.
        initGoogleInfo()
        result_iv_discord = view?.findViewById(R.id.result_iv_discord)
        val iv_setting = view?.findViewById<AppCompatImageView>(R.id.iv_setting)
        val coins_layout = view?.findViewById<LinearLayoutCompat>(R.id.coins_layout)
        val viewPager = view?.findViewById<ViewPager>(R.id.viewPager)
        val tab = view?.findViewById<SlidingTabLayout>(R.id.tab)
        val mine_multiple = view?.findViewById<GradientTextView>(R.id.mine_multiple)
        iv_mine_detele = view?.findViewById(R.id.iv_mine_detele)
        iv_edit = view?.findViewById(R.id.iv_edit)
        tv_num = view?.findViewById(R.id.tv_num)
        tv_num_1 = view?.findViewById(R.id.tv_num_1)
        tv_num_2 = view?.findViewById(R.id.tv_num_2)
        tv_num_3 = view?.findViewById(R.id.tv_num_3)
        tv_num_4 = view?.findViewById(R.id.tv_num_4)
        tv_num_5 = view?.findViewById(R.id.tv_num_5)
        tv_num_6 = view?.findViewById(R.id.tv_num_6)
        tv_num_7 = view?.findViewById(R.id.tv_num_7)
        tv_num_8 = view?.findViewById(R.id.tv_num_8)
        tv_num_9 = view?.findViewById(R.id.tv_num_9)
        tv_num_10 = view?.findViewById(R.id.tv_num_10)
        tv_num_11 = view?.findViewById(R.id.tv_num_11)
        tv_num_12 = view?.findViewById(R.id.tv_num_12)
        delete_space = view?.findViewById(R.id.delete_space)
        user_name = view?.findViewById(R.id.user_name)
        coin_count = view?.findViewById(R.id.coin_count)
        mine_loading = view?.findViewById(R.id.mine_loading)
        iv_avator = view?.findViewById(R.id.iv_avator)
        sign_out = view?.findViewById(R.id.sign_out)
        sign_in = view?.findViewById(R.id.sign_in)
        //点击去第三方渠道
        result_iv_discord?.setOnClickListener {
            // Each handler acts only when BtnUtils.isValidClick() passes; a rejected click neither
            // navigates nor logs.
            if (BtnUtils.isValidClick()) {
                // The channel is opened through AppUtils with the host activity, and only then is
                // go_to_discord_from_mine logged.
                AppUtils.go2Discord(mActivity)
                val firebaseAnalytics = Firebase.analytics
                val bundle = Bundle()
                // commonInfo fills the shared fields before the event is logged under its own
                // name.
                bundle.commonInfo( mActivity)

                firebaseAnalytics.logEvent("go_to_discord_from_mine", bundle)
            }
        }
        iv_setting?.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                // Settings is started first and the event is logged afterwards, in the same click.
                startActivity(Intent(mActivity, SettingsActivity::class.java))
                val firebaseAnalytics = Firebase.analytics
                val bundle = Bundle()
                bundle.commonInfo( mActivity)

                firebaseAnalytics.logEvent("go_to_setting_page", bundle)
            }
        }

        coins_layout?.setOnClickListener{
            if (BtnUtils.isValidClick()) {
                if (mActivity != null) {
                    // Opens CoinsMarketActivity through ActivityUtils; the go_to_coins_market_page
                    // event is logged after it in the same click.
                    ActivityUtils.startIntent(mActivity, CoinsMarketActivity::class.java)
                }

                val firebaseAnalytics = Firebase.analytics
                val bundle = Bundle()
                bundle.commonInfo( mActivity)

                firebaseAnalytics.logEvent("go_to_coins_market_page", bundle)
            }
        }

        iv_avator?.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                if (mActivity != null) {
                    val bundle = Bundle()
                    // The name shown in the header is passed on trimmed, under "key_user_name".
                    bundle.putString("key_user_name", user_name?.text?.trim().toString())
                    ActivityUtils.startIntent(mActivity, bundle, UserDetailActivity::class.java, false)
                }
            }
        }

        user_name?.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                if (mActivity != null) {
                    val bundle = Bundle()
                    // Same payload as the avatar click, so both entry points open
                    // UserDetailActivity the same way.
                    bundle.putString("key_user_name", user_name?.text?.trim().toString())
                    ActivityUtils.startIntent(mActivity, bundle, UserDetailActivity::class.java, false)
                }
            }
        }

        // All page fragments are created before the adapter is attached. refresh() and editModel()
        // calls below reach these instances through their fields.
        mineImageFragment = MineImageFragment.newInstance()
        minePublishImageFragment = MinePublishImageFragment.newInstance()
        colorEnhanceFragment = MineColorEnhanceFragment.newInstance()
        controlImageFragment = ControlImageFragment.newInstance()
        avatarImageFragment = AvatarImageFragment.newInstance()
        myDreamImageFragment = MyDreamImageFragment.newInstance()
        imageDanceFragment = ImageDanceFragment.newInstance()
        imageSingFragment = MyFaceDanceFragment.newInstance()
        mineBatchFragment = MineBatchFragment.newInstance()
        mineDigitalAvatarFragment = MineDigitalAvatarFragment.newInstance()
        minePortraitFragment = MinePortraitFragment.newInstance()
        toAnimeFragment = ToAnimeFragment.newInstance()
        mineSRFragment = MineSRFragment.newInstance()
        // Thirteen titles, indices 0 to 12. Adding, removing or reordering one means updating
        // getFragments(), the tab_name cases, the reselect chain, the counters and the edit
        // branches to match.
        titles = arrayOf(getString(R.string.str_tab_image),
            getString(R.string.str_publish),
            getString(R.string.str_batch),
            getString(R.string.str_digital_avatar),
            getString(R.string.str_portrait),
            getString(R.string.str_sing),
            getString(R.string.str_avatar),
            getString(R.string.str_tab_control),
            getString(R.string.str_image_dance_title),
            getString(R.string.str_my_magic),
            getString(R.string.str_to_anime),
            getString(R.string.str_color_enhance),
            getString(R.string.str_super_resolution)
        )
        // A limit equal to the page count (13) keeps every page alive while swiping, so pages are
        // not torn down and rebuilt as the user moves between tabs.
        viewPager?.offscreenPageLimit = titles!!.size
        viewPager?.adapter = MyPagerAdapter(childFragmentManager)
        // Binds the strip to the pager with the titles above, one per page.
        tab?.setViewPager(viewPager, titles)
        tab?.setOnTabSelectListener(object : OnTabSelectListener {
            // Runs when a tab is tapped. It logs the selection and then moves the pager.
            override fun onTabSelect(position: Int) {


                val firebaseAnalytics = Firebase.analytics
                val bundle = Bundle()
                bundle.commonInfo( mActivity)

                // Each tab index maps to a fixed analytics label. No else branch: an index above
                // 12 logs to_user_mine_tab with only the common fields.
                when(position) {
                    0->{

                        bundle.putString("tab_name", "Mine - Images")
                    }
                    1->{

                        bundle.putString("tab_name", "Mine - Publications")
                    }
                    2->{

                        bundle.putString("tab_name", "Mine - Batch")
                    }
                    3->{

                        bundle.putString("tab_name", "Mine - Digital Avatars")
                    }
                    4->{

                        bundle.putString("tab_name", "Mine - Portraits")
                    }
                    5->{

                        bundle.putString("tab_name", "Mine - Sing&Dance")
                    }
                    6->{

                        bundle.putString("tab_name", "Mine - Avatar")
                    }
                    7->{

                        bundle.putString("tab_name", "Mine - Control Images")
                    }
                    8->{

                        bundle.putString("tab_name", "Mine - Image Dance")
                    }
                    9->{

                        bundle.putString("tab_name", "Mine - My Magic")
                    }
                    10->{

                        bundle.putString("tab_name", "Mine - To Anime")
                    }
                    11->{

                        bundle.putString("tab_name", "Mine - Color Enhance")
                    }
                    12->{

                        bundle.putString("tab_name", "Mine - Super resolution")
                    }
                }

                firebaseAnalytics.logEvent("to_user_mine_tab", bundle)
                // The pager is moved after logging, and every page leaves edit mode. ViewPager
                // ignores a set to its current item, so the onPageSelected sync below does not loop back.
                MineTabSelectListener(viewPager, this@MineFragment).onTabSelect(position)
            }

            // Tapping the tab that is already selected refreshes that page instead of switching.
            override fun onTabReselect(position: Int) {

                // The position string is passed to isValidClick, so the check is made with the
                // tapped index.
                if (BtnUtils.isValidClick(position.toString())) {
                    // Positions 6 to 9, 11 and 12 reload through loadMyGallery, and positions 0 to
                    // 5 and 10 call refresh. Each index reaches the fragment that getFragments
                    // places at that position.
                    if (position == 0) {
                        mineImageFragment?.refresh()
                    } else if (position == 1) {
                        minePublishImageFragment?.refresh()
                    } else if (position == 2) {
                        mineBatchFragment?.refresh()
                    } else if (position == 3) {
                        mineDigitalAvatarFragment?.refresh()
                    } else if (position == 4) {
                        minePortraitFragment?.refresh()
                    } else if (position == 5) {
                        imageSingFragment?.refresh()
                    } else if (position == 6) {
                        avatarImageFragment?.loadMyGallery()
                    } else if (position == 7) {
                        controlImageFragment?.loadMyGallery()
                    } else if (position == 8) {
                        imageDanceFragment?.loadMyGallery()
                    } else if (position==9){
                        myDreamImageFragment?.loadMyGallery()
                    } else if (position==10) {
                        toAnimeFragment?.refresh()
                    } else if (position==11) {
                        colorEnhanceFragment?.loadMyGallery()
                    } else if (position==12){
                        mineSRFragment?.loadMyGallery()
                    }
                }
            }
        })
        // Keeps the tab indicator in step when the user swipes and leaves edit mode; nothing is
        // logged here.
        viewPager?.addOnPageChangeListener(MinePageChangeListener(tab, this))
        // The screen always opens on page 0.
        viewPager?.currentItem = 0
        // The pager is captured so deleteCurrentItem can choose the page from its currentItem at
        // click time, not at setup time.
        iv_mine_detele?.setOnClickListener { deleteCurrentItem(viewPager) }
        // Toggles edit mode. Leaving it hides and resets all counters. Entering it shows the
        // delete controls and the counter for the current page only. Either way, editModel is then
        // pushed to every page.
        iv_edit?.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                // Leaving edit mode: switch the icon back, hide the delete button and every
                // counter.
                if (isEdit) {
                    isEdit = false
                    // mine_edit_select marks the not-editing state here, whereas exitEditInfo and
                    // loadMyGallery use R.drawable.edit for the same state.
                    iv_edit?.setImageResource(R.drawable.mine_edit_select)
                    iv_mine_detele?.visibility = View.GONE
                    tv_num?.visibility = View.GONE
                    tv_num_1?.visibility = View.GONE
                    tv_num_2?.visibility = View.GONE
                    tv_num_3?.visibility = View.GONE
                    tv_num_4?.visibility = View.GONE
                    tv_num_5?.visibility = View.GONE
                    tv_num_6?.visibility = View.GONE
                    tv_num_7?.visibility = View.GONE
                    tv_num_8?.visibility = View.GONE
                    tv_num_9?.visibility = View.GONE
                    tv_num_10?.visibility = View.GONE
                    tv_num_11?.visibility = View.GONE
                    tv_num_12?.visibility = View.GONE

                    // Counters are reset to "(0)" so the next edit session starts from zero.
                    tv_num?.text = "(0)"
                    tv_num_1?.text = "(0)"
                    tv_num_2?.text = "(0)"
                    tv_num_3?.text = "(0)"
                    tv_num_4?.text = "(0)"
                    tv_num_5?.text = "(0)"
                    tv_num_6?.text = "(0)"
                    tv_num_7?.text = "(0)"
                    tv_num_8?.text = "(0)"
                    tv_num_9?.text = "(0)"
                    tv_num_10?.text = "(0)"
                    tv_num_11?.text = "(0)"
                    tv_num_12?.text = "(0)"

                    // The spacer is shown and hidden together with the delete button.
                    delete_space?.visibility = View.GONE
                } else {
                    // Entering edit mode: the icon becomes the discard drawable, and the delete
                    // button and spacer appear.
                    isEdit = true
                    iv_edit?.setImageResource(R.drawable.download_discard)
                    iv_mine_detele?.visibility = View.VISIBLE
                    delete_space?.visibility = View.VISIBLE
                    // Only the counter for this page index becomes visible; the other twelve are
                    // hidden explicitly, so a counter left visible from another page cannot
                    // remain.
                    val current = viewPager?.currentItem
                    if (current == 0) {
                        tv_num?.visibility = View.VISIBLE
                        tv_num_1?.visibility = View.GONE
                        tv_num_2?.visibility = View.GONE
                        tv_num_3?.visibility = View.GONE
                        tv_num_4?.visibility = View.GONE
                        tv_num_5?.visibility = View.GONE
                        tv_num_6?.visibility = View.GONE
                        tv_num_7?.visibility = View.GONE
                        tv_num_8?.visibility = View.GONE
                        tv_num_9?.visibility = View.GONE
                        tv_num_10?.visibility = View.GONE
                        tv_num_11?.visibility = View.GONE
                        tv_num_12?.visibility = View.GONE
                    } else if (current == 1) {
                        tv_num_1?.visibility = View.VISIBLE
                        tv_num?.visibility = View.GONE
                        tv_num_2?.visibility = View.GONE
                        tv_num_3?.visibility = View.GONE
                        tv_num_4?.visibility = View.GONE
                        tv_num_5?.visibility = View.GONE
                        tv_num_6?.visibility = View.GONE
                        tv_num_7?.visibility = View.GONE
                        tv_num_8?.visibility = View.GONE
                        tv_num_9?.visibility = View.GONE
                        tv_num_10?.visibility = View.GONE
                        tv_num_11?.visibility = View.GONE
                        tv_num_12?.visibility = View.GONE
                    } else if (current == 2) {
                        tv_num_2?.visibility = View.VISIBLE
                        tv_num_1?.visibility = View.GONE
                        tv_num?.visibility = View.GONE
                        tv_num_3?.visibility = View.GONE
                        tv_num_4?.visibility = View.GONE
                        tv_num_5?.visibility = View.GONE
                        tv_num_6?.visibility = View.GONE
                        tv_num_7?.visibility = View.GONE
                        tv_num_8?.visibility = View.GONE
                        tv_num_9?.visibility = View.GONE
                        tv_num_10?.visibility = View.GONE
                        tv_num_11?.visibility = View.GONE
                        tv_num_12?.visibility = View.GONE
                    } else if (current == 3) {
                        tv_num_3?.visibility = View.VISIBLE
                        tv_num_1?.visibility = View.GONE
                        tv_num_2?.visibility = View.GONE
                        tv_num?.visibility = View.GONE
                        tv_num_4?.visibility = View.GONE
                        tv_num_5?.visibility = View.GONE
                        tv_num_6?.visibility = View.GONE
                        tv_num_7?.visibility = View.GONE
                        tv_num_8?.visibility = View.GONE
                        tv_num_9?.visibility = View.GONE
                        tv_num_10?.visibility = View.GONE
                        tv_num_11?.visibility = View.GONE
                        tv_num_12?.visibility = View.GONE
                    } else if (current == 4) {
                        tv_num_4?.visibility = View.VISIBLE
                        tv_num_1?.visibility = View.GONE
                        tv_num_2?.visibility = View.GONE
                        tv_num?.visibility = View.GONE
                        tv_num_3?.visibility = View.GONE
                        tv_num_5?.visibility = View.GONE
                        tv_num_6?.visibility = View.GONE
                        tv_num_7?.visibility = View.GONE
                        tv_num_8?.visibility = View.GONE
                        tv_num_9?.visibility = View.GONE
                        tv_num_10?.visibility = View.GONE
                        tv_num_11?.visibility = View.GONE
                        tv_num_12?.visibility = View.GONE
                    } else if (current == 5) {
                        tv_num_5?.visibility = View.VISIBLE
                        tv_num_1?.visibility = View.GONE
                        tv_num_2?.visibility = View.GONE
                        tv_num?.visibility = View.GONE
                        tv_num_3?.visibility = View.GONE
                        tv_num_4?.visibility = View.GONE
                        tv_num_6?.visibility = View.GONE
                        tv_num_7?.visibility = View.GONE
                        tv_num_8?.visibility = View.GONE
                        tv_num_9?.visibility = View.GONE
                        tv_num_10?.visibility = View.GONE
                        tv_num_11?.visibility = View.GONE
                        tv_num_12?.visibility = View.GONE
                    } else if (current == 6) {
                        tv_num_6?.visibility = View.VISIBLE
                        tv_num_1?.visibility = View.GONE
                        tv_num_2?.visibility = View.GONE
                        tv_num?.visibility = View.GONE
                        tv_num_3?.visibility = View.GONE
                        tv_num_4?.visibility = View.GONE
                        tv_num_5?.visibility = View.GONE
                        tv_num_7?.visibility = View.GONE
                        tv_num_8?.visibility = View.GONE
                        tv_num_9?.visibility = View.GONE
                        tv_num_10?.visibility = View.GONE
                        tv_num_11?.visibility = View.GONE
                        tv_num_12?.visibility = View.GONE
                    } else if (current == 7) {
                        tv_num_7?.visibility = View.VISIBLE
                        tv_num_6?.visibility = View.GONE
                        tv_num_1?.visibility = View.GONE
                        tv_num_2?.visibility = View.GONE
                        tv_num?.visibility = View.GONE
                        tv_num_3?.visibility = View.GONE
                        tv_num_4?.visibility = View.GONE
                        tv_num_5?.visibility = View.GONE
                        tv_num_8?.visibility = View.GONE
                        tv_num_9?.visibility = View.GONE
                        tv_num_10?.visibility = View.GONE
                        tv_num_11?.visibility = View.GONE
                        tv_num_12?.visibility = View.GONE
                    } else if (current == 8) {
                        tv_num_8?.visibility = View.VISIBLE
                        tv_num_6?.visibility = View.GONE
                        tv_num_1?.visibility = View.GONE
                        tv_num_2?.visibility = View.GONE
                        tv_num?.visibility = View.GONE
                        tv_num_3?.visibility = View.GONE
                        tv_num_4?.visibility = View.GONE
                        tv_num_5?.visibility = View.GONE
                        tv_num_7?.visibility = View.GONE
                        tv_num_9?.visibility = View.GONE
                        tv_num_10?.visibility = View.GONE
                        tv_num_11?.visibility = View.GONE
                        tv_num_12?.visibility = View.GONE
                    } else if (current == 9) {
                        tv_num_9?.visibility = View.VISIBLE
                        tv_num_6?.visibility = View.GONE
                        tv_num_1?.visibility = View.GONE
                        tv_num_2?.visibility = View.GONE
                        tv_num?.visibility = View.GONE
                        tv_num_3?.visibility = View.GONE
                        tv_num_4?.visibility = View.GONE
                        tv_num_5?.visibility = View.GONE
                        tv_num_7?.visibility = View.GONE
                        tv_num_8?.visibility = View.GONE
                        tv_num_10?.visibility = View.GONE
                        tv_num_11?.visibility = View.GONE
                        tv_num_12?.visibility = View.GONE
                    } else if (current == 10) {
                        tv_num_10?.visibility = View.VISIBLE
                        tv_num_6?.visibility = View.GONE
                        tv_num_1?.visibility = View.GONE
                        tv_num_2?.visibility = View.GONE
                        tv_num?.visibility = View.GONE
                        tv_num_3?.visibility = View.GONE
                        tv_num_4?.visibility = View.GONE
                        tv_num_5?.visibility = View.GONE
                        tv_num_7?.visibility = View.GONE
                        tv_num_8?.visibility = View.GONE
                        tv_num_9?.visibility = View.GONE
                        tv_num_11?.visibility = View.GONE
                        tv_num_12?.visibility = View.GONE
                    } else if (current == 11) {
                        tv_num_11?.visibility = View.VISIBLE
                        tv_num_6?.visibility = View.GONE
                        tv_num_1?.visibility = View.GONE
                        tv_num_2?.visibility = View.GONE
                        tv_num?.visibility = View.GONE
                        tv_num_3?.visibility = View.GONE
                        tv_num_4?.visibility = View.GONE
                        tv_num_5?.visibility = View.GONE
                        tv_num_7?.visibility = View.GONE
                        tv_num_8?.visibility = View.GONE
                        tv_num_9?.visibility = View.GONE
                        tv_num_10?.visibility = View.GONE
                        tv_num_12?.visibility = View.GONE
                    } else {
                        // Reached for page 12 and also for any other value of current, including
                        // null when viewPager is missing.
                        tv_num_12?.visibility = View.VISIBLE
                        tv_num_6?.visibility = View.GONE
                        tv_num_1?.visibility = View.GONE
                        tv_num_2?.visibility = View.GONE
                        tv_num?.visibility = View.GONE
                        tv_num_3?.visibility = View.GONE
                        tv_num_4?.visibility = View.GONE
                        tv_num_5?.visibility = View.GONE
                        tv_num_7?.visibility = View.GONE
                        tv_num_8?.visibility = View.GONE
                        tv_num_9?.visibility = View.GONE
                        tv_num_10?.visibility = View.GONE
                        tv_num_11?.visibility = View.GONE
                    }
                }
                // Read again after the toggle. Exactly one page receives isEdit and the other
                // twelve receive false, so no other page keeps an edit state. When isEdit is
                // false, every page gets false.
                val current = viewPager?.currentItem
                if (current == 0) {
                    mineImageFragment?.editModel(isEdit)
                    minePublishImageFragment?.editModel(false)
                    colorEnhanceFragment?.editModel(false)
                    controlImageFragment?.editModel(false)
                    avatarImageFragment?.editModel(false)
                    myDreamImageFragment?.editModel(false)
                    imageDanceFragment?.editModel(false)
                    imageSingFragment?.editModel(false)
                    mineBatchFragment?.editModel(false)
                    mineDigitalAvatarFragment?.editModel(false)
                    minePortraitFragment?.editModel(false)
                    toAnimeFragment?.editModel(false)
                    mineSRFragment?.editModel(false)
                } else if (current == 1) {
                    minePublishImageFragment?.editModel(isEdit)
                    mineImageFragment?.editModel(false)
                    colorEnhanceFragment?.editModel(false)
                    controlImageFragment?.editModel(false)
                    avatarImageFragment?.editModel(false)
                    myDreamImageFragment?.editModel(false)
                    imageDanceFragment?.editModel(false)
                    imageSingFragment?.editModel(false)
                    mineBatchFragment?.editModel(false)
                    mineDigitalAvatarFragment?.editModel(false)
                    minePortraitFragment?.editModel(false)
                    toAnimeFragment?.editModel(false)
                    mineSRFragment?.editModel(false)
                } else if (current == 2) {
                    mineBatchFragment?.editModel(isEdit)
                    avatarImageFragment?.editModel(false)
                    minePublishImageFragment?.editModel(false)
                    mineImageFragment?.editModel(false)
                    mineDigitalAvatarFragment?.editModel(false)
                    minePortraitFragment?.editModel(false)
                    colorEnhanceFragment?.editModel(false)
                    controlImageFragment?.editModel(false)
                    myDreamImageFragment?.editModel(false)
                    imageDanceFragment?.editModel(false)
                    imageSingFragment?.editModel(false)
                    toAnimeFragment?.editModel(false)
                    mineSRFragment?.editModel(false)
                } else if (current == 5) {
                    imageSingFragment?.editModel(isEdit)
                    mineBatchFragment?.editModel(false)
                    avatarImageFragment?.editModel(false)
                    minePublishImageFragment?.editModel(false)
                    mineImageFragment?.editModel(false)
                    colorEnhanceFragment?.editModel(false)
                    controlImageFragment?.editModel(false)
                    myDreamImageFragment?.editModel(false)
                    imageDanceFragment?.editModel(false)
                    mineDigitalAvatarFragment?.editModel(false)
                    minePortraitFragment?.editModel(false)
                    toAnimeFragment?.editModel(false)
                    mineSRFragment?.editModel(false)
                } else if (current == 3) {
                    mineDigitalAvatarFragment?.editModel(isEdit)
                    avatarImageFragment?.editModel(false)
                    minePortraitFragment?.editModel(false)
                    minePublishImageFragment?.editModel(false)
                    mineImageFragment?.editModel(false)
                    colorEnhanceFragment?.editModel(false)
                    controlImageFragment?.editModel(false)
                    myDreamImageFragment?.editModel(false)
                    imageDanceFragment?.editModel(false)
                    imageSingFragment?.editModel(false)
                    mineBatchFragment?.editModel(false)
                    toAnimeFragment?.editModel(false)
                    mineSRFragment?.editModel(false)
                } else if (current == 4) {
                    minePortraitFragment?.editModel(isEdit)
                    avatarImageFragment?.editModel(false)
                    mineDigitalAvatarFragment?.editModel(false)
                    minePublishImageFragment?.editModel(false)
                    mineImageFragment?.editModel(false)
                    colorEnhanceFragment?.editModel(false)
                    controlImageFragment?.editModel(false)
                    myDreamImageFragment?.editModel(false)
                    imageDanceFragment?.editModel(false)
                    imageSingFragment?.editModel(false)
                    mineBatchFragment?.editModel(false)
                    toAnimeFragment?.editModel(false)
                    mineSRFragment?.editModel(false)
                } else if (current == 6) {
                    avatarImageFragment?.editModel(isEdit)
                    minePublishImageFragment?.editModel(false)
                    mineDigitalAvatarFragment?.editModel(false)
                    minePortraitFragment?.editModel(false)
                    mineImageFragment?.editModel(false)
                    colorEnhanceFragment?.editModel(false)
                    controlImageFragment?.editModel(false)
                    myDreamImageFragment?.editModel(false)
                    imageDanceFragment?.editModel(false)
                    imageSingFragment?.editModel(false)
                    mineBatchFragment?.editModel(false)
                    toAnimeFragment?.editModel(false)
                    mineSRFragment?.editModel(false)
                } else if (current == 7) {
                    controlImageFragment?.editModel(isEdit)
                    avatarImageFragment?.editModel(false)
                    minePublishImageFragment?.editModel(false)
                    myDreamImageFragment?.editModel(false)
                    mineDigitalAvatarFragment?.editModel(false)
                    minePortraitFragment?.editModel(false)
                    imageDanceFragment?.editModel(false)
                    imageSingFragment?.editModel(false)
                    mineBatchFragment?.editModel(false)
                    toAnimeFragment?.editModel(false)
                    colorEnhanceFragment?.editModel(false)
                    mineImageFragment?.editModel(false)
                    mineSRFragment?.editModel(false)
                } else if (current == 8) {
                    imageDanceFragment?.editModel(isEdit)
                    imageSingFragment?.editModel(false)
                    mineBatchFragment?.editModel(false)
                    mineDigitalAvatarFragment?.editModel(false)
                    minePortraitFragment?.editModel(false)
                    avatarImageFragment?.editModel(false)
                    minePublishImageFragment?.editModel(false)
                    myDreamImageFragment?.editModel(false)
                    toAnimeFragment?.editModel(false)
                    colorEnhanceFragment?.editModel(false)
                    controlImageFragment?.editModel(false)
                    mineImageFragment?.editModel(false)
                    mineSRFragment?.editModel(false)
                } else if (current==9){
                    myDreamImageFragment?.editModel(isEdit)
                    avatarImageFragment?.editModel(false)
                    imageSingFragment?.editModel(false)
                    mineBatchFragment?.editModel(false)
                    mineDigitalAvatarFragment?.editModel(false)
                    minePortraitFragment?.editModel(false)
                    minePublishImageFragment?.editModel(false)
                    imageDanceFragment?.editModel(false)
                    toAnimeFragment?.editModel(false)
                    colorEnhanceFragment?.editModel(false)
                    controlImageFragment?.editModel(false)
                    mineImageFragment?.editModel(false)
                    mineSRFragment?.editModel(false)
                } else if (current==10) {
                    toAnimeFragment?.editModel(isEdit)
                    avatarImageFragment?.editModel(false)
                    minePublishImageFragment?.editModel(false)
                    myDreamImageFragment?.editModel(false)
                    imageSingFragment?.editModel(false)
                    mineBatchFragment?.editModel(false)
                    mineDigitalAvatarFragment?.editModel(false)
                    minePortraitFragment?.editModel(false)
                    imageDanceFragment?.editModel(false)
                    colorEnhanceFragment?.editModel(false)
                    controlImageFragment?.editModel(false)
                    mineImageFragment?.editModel(false)
                    mineSRFragment?.editModel(false)
                } else if (current==11) {
                    colorEnhanceFragment?.editModel(isEdit)
                    avatarImageFragment?.editModel(false)
                    minePublishImageFragment?.editModel(false)
                    myDreamImageFragment?.editModel(false)
                    imageSingFragment?.editModel(false)
                    mineBatchFragment?.editModel(false)
                    mineDigitalAvatarFragment?.editModel(false)
                    minePortraitFragment?.editModel(false)
                    imageDanceFragment?.editModel(false)
                    toAnimeFragment?.editModel(false)
                    controlImageFragment?.editModel(false)
                    mineImageFragment?.editModel(false)
                    mineSRFragment?.editModel(false)
                } else {
                    // Like the counter chain above, this final branch covers page 12 and any value
                    // the earlier checks miss, including null.
                    mineSRFragment?.editModel(isEdit)
                    avatarImageFragment?.editModel(false)
                    myDreamImageFragment?.editModel(false)
                    imageDanceFragment?.editModel(false)
                    imageSingFragment?.editModel(false)
                    mineBatchFragment?.editModel(false)
                    mineDigitalAvatarFragment?.editModel(false)
                    minePortraitFragment?.editModel(false)
                    toAnimeFragment?.editModel(false)
                    minePublishImageFragment?.editModel(false)
                    mineImageFragment?.editModel(false)
                    colorEnhanceFragment?.editModel(false)
                    controlImageFragment?.editModel(false)
                }
            }
        }
        // Called last, so the header views bound above already exist when it writes the user name,
        // avatar and balance and attaches the sign-in listeners.
        initUserInfo()
    }

    // Sends the signed-in Google account to the server, then updates the screen,
    // the stored preferences and analytics; on failure falls back to the local account data.
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        // getResult with ApiException::class.java rethrows a failed sign-in as ApiException, which
        // the catch at the end handles. Only a successful account reaches the code below.
        try {
            val account: GoogleSignInAccount = completedTask.getResult(ApiException::class.java)
            // Local copy of the Google profile, which the failure callback falls back on. Null
            // photo URL and family name become empty text, but toString on a null id, email,
            // display name or given name produces the text "null".
            val user_info = UserInfoModel().apply {
                user_icon_url = if (account.photoUrl == null) {
                    ""
                } else {
                    account.photoUrl.toString()
                }
                // type, emailCheck and _google_sign get fixed values and are not read again in
                // this method; the form below sends its own is_google_sign value.
                type = 1
                user_id = account.id.toString()
                email = account.email.toString()
                emailCheck = 1
                _google_sign = 1002
                username = account.displayName.toString()
                // Language and region come from the device's default Locale; for example, an en-US
                // device sends language en and region US.
                language = Locale.getDefault().language
                familyName = if (account.familyName == null) {
                    ""
                } else {
                    account.familyName.toString()
                }
                givenName = account.givenName.toString()
                region = Locale.getDefault().country
            }
            logd("user_info::::   $user_info")

            logd("account--------------->>>" + account.id)
            // The request is stamped with the current time in milliseconds. The same value joined
            // with a fixed suffix goes through HexUtils.md5ToString and is lowercased into token,
            // so time and token have to be sent as a pair.
            val now = System.currentTimeMillis()
            val time = now.toString()
            val token = HexUtils.md5ToString(now.toString() + "TOKEN_SALT_PLACEHOLDER")
                .lowercase(Locale.getDefault())

            // pref_is_vip defaults to false, so a missing preference sends is_vip 10; only a
            // stored true sends 1002.
            val isVip = App.prefs.pull("pref_is_vip", false)
            val is_vip = if (isVip) {
                1002
            } else {
                10
            }

            // otherId is the fallback user id: the last eight characters of MY_UUID, which for a
            // 36-character id is substring(28, 36). A shorter MY_UUID takes a random userIds entry
            // instead, and nextInt throws IllegalArgumentException if userIds is empty.
            val otherId: String = if (MY_UUID.length >= 8) {
                MY_UUID.substring(MY_UUID.length - 8, MY_UUID.length)
            } else {
                userIds[Random().nextInt(userIds.size)]
            }

            // A stored user_id takes precedence; otherId is used only when the key holds no value.
            val idTemp = App.prefs.pull("user_id", otherId)

            // A random icon sent as user_icon_temp. The failure path also stores and logs it,
            // converted with getIconId each time.
            val tempIcon = userIcons[Random().nextInt(userIcons.size)]

            // The stored token is sent as it is, even when empty or blank.
            val userToken = App.prefs.pull("user_token", "")

            logd("userToken: " + if (userToken.isBlank()) "empty" else "present")

            // isOpenNewDB chooses which of the two endpoints receives the form, and both get the
            // same fields. user_icon is always -1 in this request; the icon id travels as
            // user_icon_temp.
            RxHttp.postForm(if (isOpenNewDB) GOOGLE_INFO_URL_NEW else GOOGLE_INFO_URL)
                .add("time", time)
                .add("token", token)
                .add("device_id", MY_UUID)
                .add("user_token", userToken)
                .add("is_google_sign", 1002)
                .add("user_id", account.id.toString())
                .add("user_icon", -1)
                .add("user_icon_url", user_info.user_icon_url)
                .add("email", account.email ?: "")
                .add("user_name", account.displayName ?: "")
                .add("given_name", account.givenName ?: "")
                .add("family_name", account.familyName ?: "")
                .add("language", Locale.getDefault().language)
                .add("region", Locale.getDefault().country)
                .add("is_vip", is_vip)
                .add("user_name_temp", idTemp)
                .add("user_icon_temp", tempIcon.getIconId())
                .toObservable(UserModel::class.java)
                .life(this)
                .subscribe({
                    // Success callback with the server's UserModel. All view and preference work
                    // is moved onto the UI thread through mActivity because it touches views;
                    // .life(this) above ties the subscription to this fragment's lifecycle.
                    logd("update run run:")
                    mActivity.runOnUiThread {
                        LoadingDialog.hide()
                        // When data is null, the header, the preferences and the analytics event
                        // are all skipped; only the button swap after this block still runs.
                        it.data?.let { data ->
                            user_name?.let { user_name ->
                                user_name.text = if (data.username.isBlank()) {
                                    // Name precedence: username first, then user_name_temp, then
                                    // otherId. For example, a blank username with user_name_temp
                                    // "u1" shows "u1".
                                    if (data.user_name_temp.isNotBlank()) {
                                        data.user_name_temp
                                    } else {
                                        otherId
                                    }
                                } else {
                                    data.username
                                }
                            }

                            // A blank user_icon_temp becomes -1. Any other text goes through
                            // Integer.parseInt, which throws NumberFormatException if the text is
                            // not a whole number.
                            val user_icon_temp =
                                if (data.user_icon_temp.isBlank()) {
                                    -1
                                } else {
                                    Integer.parseInt(data.user_icon_temp)
                                }

                            // A server icon URL wins, with icon_man_one shown while Glide loads
                            // it. Without a URL, the numeric icon is mapped to a drawable with
                            // getRes.
                            if (data.user_icon_url.isNotBlank()) {
                                iv_avator?.let {
                                    GlideApp.with(mActivity)
                                        .load(data.user_icon_url)
                                        .placeholder(R.drawable.icon_man_one)
                                        .into(it)
                                }
                            } else {
                                iv_avator?.setImageResource(user_icon_temp.getRes())
                            }

                            // The server's total_score becomes the shown balance, the update_coins
                            // payload and the stored coins, so the header, other subscribers and
                            // the next initUserInfo all agree.
                            coin_count?.text = "${data.total_score}"
                            coin_count?.visibility = View.VISIBLE
                            mine_loading?.visibility = View.GONE
                            EventBus.getDefault()
                                .post(
                                    MyEvent(
                                        "update_coins",
                                        coins = data.total_score
                                    )
                                )

                            // These are the keys initUserInfo and updateGoogleSign read later.
                            // With email, user_icon_url and user_id_real all non-blank, those
                            // methods take the signed-in path without any request.
                            App.prefs.push("user_id", data.user_name_temp)
                            App.prefs.push("user_id_real", data.username)
                            App.prefs.push("user_icon", user_icon_temp)
                            App.prefs.push("user_icon_url", data.user_icon_url)
                            App.prefs.push("email", data.email)
                            App.prefs.push("coins", data.total_score)

                            // Logged as google_async_yes_event with the stored values. commonInfo
                            // adds the shared fields to the builder's bundle before logging.
                            Firebase.analytics.logEvent("google_async_yes_event") {
                                param("email", data.email)
                                param("user_id", data.user_name_temp)
                                param("user_id_real", data.username)
                                param("user_icon", user_icon_temp.toString())
                                param("user_icon_url", data.user_icon_url)
                                param("coins", data.total_score.toString())
                                commonInfo(bundle, mActivity)
                            }
                        }
                        // These run whether or not data was present, so a reply without data still
                        // shows the signed-in buttons.
                        sign_out?.visibility = View.VISIBLE
                        sign_in?.visibility = View.GONE
                    }
                }, { throwable ->
                    logd("update err run: ${throwable.message}")
                    // Failure callback: the network error does not undo the Google sign-in. The
                    // header is filled from the local copy in user_info, and the buttons show the
                    // signed-in state.
                    mActivity.runOnUiThread {
                        LoadingDialog.hide()
                        sign_out?.visibility = View.VISIBLE
                        sign_in?.visibility = View.GONE
                        // The name here is the Google display name, whereas the success path
                        // prefers the server's username.
                        user_name?.text = user_info.username


                        // user_info.user_icon_temp is not set in the apply block above, so this
                        // reads whatever UserInfoModel starts with. Blank gives -1; other text
                        // goes through parseInt.
                        val user_icon_temp =
                            if (user_info.user_icon_temp.isBlank()) {
                                -1
                            } else {
                                Integer.parseInt(user_info.user_icon_temp)
                            }

                        if (user_info.user_icon_url.isNotBlank()) {
                            iv_avator?.let {
                                GlideApp.with(mActivity).load(user_info.user_icon_url)
                                    .placeholder(R.drawable.icon_man_one)
                                    .into(it)
                            }
                        } else {
                            iv_avator?.setImageResource(user_icon_temp.getRes())
                        }

                        // The values sent in the request, idTemp and tempIcon, are stored as the
                        // user id and icon. The coins key is not written on this path.
                        App.prefs.push(
                            "user_id",
                            idTemp
                        )
                        App.prefs.push(
                            "user_id_real",
                            user_info.username
                        )
                        App.prefs.push("user_icon", tempIcon.getIconId())
                        App.prefs.push(
                            "user_icon_url",
                            user_info.user_icon_url
                        )
                        App.prefs.push("email", user_info.email)
                        // Logged as google_async_no_event with the local values, so it differs
                        // from the success event by name and by the source of its fields.
                        Firebase.analytics.logEvent("google_async_no_event") {
                            param("email", user_info.email)
                            param("user_id", user_info.user_name_temp)
                            param("user_id_real", user_info.username)
                            param("user_icon", tempIcon.getIconId().toString())
                            param("user_icon_url", user_info.user_icon_url)
                            param("coins", user_info.total_score.toString())
                            commonInfo(bundle, mActivity)
                        }
                    }
                })
        } catch (e: ApiException) {
            // Google sign-in itself failed. The dialog opened by the sign_in click is closed, and
            // the message is shown as a short toast and logged as google_async_err_event. Nothing
            // is stored and the buttons keep their state.
            LoadingDialog.hide()
            logd("signInResult:failed code=" + e.statusCode)
            logd("signInResult:failed msg=" + e.message)
            Toast.makeText(mActivity, e.message.toString(), Toast.LENGTH_SHORT).show()
            Firebase.analytics.logEvent("google_async_err_event") {
                param("err_msg", e.message.toString())
                commonInfo(bundle, mActivity)
            }
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a MainActivity; the cast throws ClassCastException otherwise. It is set
        // here, before onViewCreated, so initView and every click handler can read the lateinit
        // field.
        mActivity = context as MainActivity
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_user, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so a recreated view gets fresh widget references, new page
        // fragments and new listeners.
        initView()
    }

    /**
     * Builds the Google sign-in client that the sign_in, sign_out and deleteAccount code use.
     */
    private fun initGoogleInfo() {

        // Asks for the account id, the basic profile, the email and an ID token for the web client
        // id in default_web_client_id; handleSignInResult reads these fields from the returned
        // account.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestId()
            .requestProfile()
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()
        // getClient needs a context, so this must run after onAttach has set mActivity.
        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso)

    }

    /**
     * Puts the header back in the signed-out state. Clearing email, user_icon_url and user_id_real
     * makes the next initUserInfo skip the signed-in branch and call the server. The name falls
     * back to cacheId and the icon to the drawable for cacheIcon, while the stored user_icon
     * becomes the id of userAvatar.
     */
    private fun exitLogin(cacheIcon: Int, cacheId: String, userAvatar: Int) {
        LoadingDialog.hide()
        sign_out?.visibility = View.GONE
        sign_in?.visibility = View.VISIBLE
        iv_avator?.setImageResource(getRes(cacheIcon))
        user_name?.text = cacheId
        App.prefs.push("user_id", cacheId)
        App.prefs.push("user_id_real", "")
        App.prefs.push("user_icon", getIconId(userAvatar))
        App.prefs.push("user_icon_url", "")
        App.prefs.push("email", "")
    }

    /**
     * Fills the header from stored preferences and, unless a Google profile is cached, asks the
     * server for the account; it also registers the sign-in and sign-out clicks. It runs from
     * initView and again from updateUserIcon, and each run picks a new random userAvatar and
     * replaces both click listeners.
     */
    @SuppressLint("SuspiciousIndentation")
    private fun initUserInfo() {

        //获取用户默认信息
        logd("uuid: $MY_UUID")
        // cut is the device-based default id: the last eight characters of MY_UUID, or a random
        // userIds entry when MY_UUID is shorter. It is also the default for user_id and the name
        // setDefaultUserInfo shows below.
        val cut = if (MY_UUID.length >= 8) {
            MY_UUID.substring((MY_UUID.length - 8), MY_UUID.length)
        } else {
            userIds[Random().nextInt(userIds.size)]
        }
        userAvatar = userIcons[Random().nextInt(userIcons.size)]

        //获取用户其他信息
        val cacheIconUrl = App.prefs.pull("user_icon_url", "")
        val cacheEmail = App.prefs.pull("email", "")
        val cacheIdReal = App.prefs.pull("user_id_real", "")
        cacheId = App.prefs.pull("user_id", cut)
        // cacheId falls back to cut, so it is blank only when a blank user_id was stored.
        // cacheIcon is -1 when no icon was saved.
        cacheIcon = App.prefs.pull("user_icon", -1)
        val cacheCoins = App.prefs.pull("coins", 0)
        val userToken = App.prefs.pull("user_token", "")
        val isVip = App.prefs.pull("pref_is_vip", false)
        // resIcon starts as userAvatar; the first-entry branch and the server reply may replace it
        // before it is shown.
        var resIcon = userAvatar
        logd("01 email: $cacheEmail")
        logd("01 cacheIconUrl: $cacheIconUrl")
        logd("01 cacheIdReal: $cacheIdReal")
        logd("01 userToken set: ${userToken.isNotBlank()}")

        // The balance is hidden behind the spinner until one of the branches below writes a count.
        coin_count?.visibility = View.GONE
        mine_loading?.visibility = View.VISIBLE

        // Signed-in path: with all three Google fields cached, the profile and the cached balance
        // are shown straight from preferences, with no request.
        if (cacheEmail.isNotBlank() && cacheIconUrl.isNotBlank() && cacheIdReal.isNotBlank()) {
            logd("google run")
            iv_avator?.let {
                GlideApp.with(mActivity)
                    .load(cacheIconUrl)
                    .into(it)
            }
            user_name?.text = if (cacheIdReal.isNotBlank()) cacheIdReal else cut
            coin_count?.text = cacheCoins.toString()
            coin_count?.visibility = View.VISIBLE
            mine_loading?.visibility = View.GONE
            // The cached balance is broadcast so other update_coins subscribers match the header.
            EventBus.getDefault().post(MyEvent("update_coins", coins = cacheCoins))
            sign_out?.visibility = View.VISIBLE
            sign_in?.visibility = View.GONE
        } else {
            // Signed-out path: the sign-in button is shown, and the account is always fetched from
            // the server, whether or not this is the first entry.
            logd("not google run")
            sign_out?.visibility = View.GONE
            sign_in?.visibility = View.VISIBLE
            // First entry is recognised by a blank user_id, a blank real id and no stored icon.
            // Inside this branch cacheIcon is -1, so resIcon becomes userAvatar, and cut and the
            // icon id of userAvatar are written as the starting user_id and user_icon.
            if (cacheId.isBlank() && cacheIdReal.isBlank() && cacheIcon == -1) {
                logd("first enter run")
                resIcon = if (cacheIcon == -1) userAvatar else getRes(cacheIcon)
                setDefaultUserInfo(cacheIconUrl, resIcon, cacheIdReal, cut, cacheCoins)
                cacheId = cut
                App.prefs.push("user_id", cacheId)
                App.prefs.push("user_icon", getIconId(userAvatar))
            } else {
                logd("not first enter run")
            }
            // Same request stamp as the sign-in post: the millisecond time, plus the lowercased
            // result of HexUtils.md5ToString over that time and a fixed suffix.
            val time = System.currentTimeMillis().toString()
            val token = HexUtils.md5ToString(time + "TOKEN_SALT_PLACEHOLDER")
            // is_vip is 1002 when pref_is_vip is true and 10 otherwise, the same values
            // handleSignInResult sends.
            val purchased = if (isVip) 1002 else 10
            // user_name_temp carries cacheId and user_icon_temp carries the id of this call's
            // userAvatar, not the stored icon.
            RxHttp
                .postForm(if (isOpenNewDB()) GET_USER_URL_NEW else GET_USER_URL)
                .add("time", time)
                .add("token", token.lowercase(Locale.getDefault()))
                .add("device_id", MY_UUID)
                .add("user_token", userToken)
                .add("user_name_temp", cacheId)
                .add("user_icon_temp", getIconId(userAvatar))
                .add("is_vip", purchased)
                .add("language", Locale.getDefault().language)
                .add("region", Locale.getDefault().country)
                .toObservable(UserModel::class.java)
                .life(this@MineFragment)
                .subscribe({
                    logd("user: $it")
                    // coins and storedIcon start as the cached balance and the id of userAvatar;
                    // the 200 branch may replace either one.
                    var coins = cacheCoins
                    var storedIcon = getIconId(userAvatar)
                    // The reply's user_icon replaces resIcon before the code is checked, so even a
                    // non-200 reply shows that icon while the name and balance stay cached.
                    resIcon = getRes(it.user_icon)
                    when (it.code) {
                        200 -> {
                            // A changed balance is broadcast at once and becomes coins, which is
                            // shown and stored after the parse.
                            if (it.coins != coins) {
                                EventBus.getDefault().post(MyEvent("update_coins", coins = it.coins))
                                coins = it.coins
                            }
                            //解析账号
                            val user = Base64.decode(it.base64, Base64.DEFAULT)
                                .toString(Charsets.UTF_8)
                            logd("user info: $user")
                            // The base64 field is decoded with Base64.DEFAULT and read as UTF-8
                            // just above. The try covers only the split and the number parsing, so
                            // when toInt fails the error is logged and none of the pushes inside
                            // the try run.
                            try {
                                //解析base64账号
                                val realUser = user.split("_cut_")
                                logd("user pieces: ${realUser.size}")
                                // Exactly five pieces are accepted: index 2 is the icon id, index
                                // 3 the coin count and the last piece the real id. For example,
                                // "a_cut_b_cut_7_cut_120_cut_name" gives icon 7, coins 120 and id
                                // "name".
                                if (realUser.size == 5) {
                                    logd("user pieces 2: ${realUser.size}")
                                    val realId = realUser.last()
                                    val realIcon = realUser[2].toInt()
                                    resIcon = getRes(realIcon)
                                    storedIcon = realIcon
                                    val realCoins = realUser[3].toInt()
                                    // Subscribers get realCoins here. The coins value is posted
                                    // again after the try, so the last update_coins from this
                                    // reply carries coins.
                                    EventBus.getDefault().post(MyEvent("update_coins", coins = realCoins))
                                    App.prefs.push("user_id_real", realId)
                                    // user_icon is written here through getIconId, and again below
                                    // as storedIcon, which holds realIcon unconverted; the later
                                    // write is the one kept.
                                    App.prefs.push("user_icon", getIconId(realIcon))
                                    App.prefs.push("coins", realCoins)
                                    logd("user info: $realId")
                                    logd("user info: $realIcon")
                                } else {
                                    // Any other piece count clears the real id and the user token
                                    // and sets the stored balance to 0.
                                    logd("user pieces 3: ${realUser.size}")
                                    App.prefs.push("user_id_real", "")
                                    App.prefs.push("coins", 0)
                                    App.prefs.push("user_token", "")
                                }
                            } catch (e: Exception) {
                                logd("err: ${e.message}")
                            }
                            //用户注册成功，缓存用户信息
                            setDefaultUserInfo(cacheIconUrl, resIcon, cacheIdReal, cut, coins)
                            // After setDefaultUserInfo shows cut as the name, cacheId and
                            // storedIcon are stored. storedIcon is realIcon when the reply split
                            // into five pieces, and the id of userAvatar otherwise.
                            App.prefs.push("user_id", cacheId)
                            App.prefs.push("user_icon", storedIcon)
                            EventBus.getDefault().post(MyEvent("update_coins", coins = coins))
                        }
                        else -> {
                            // Any other code shows the reply's icon with the cached balance and
                            // stores nothing.
                            setDefaultUserInfo(cacheIconUrl, resIcon, cacheIdReal, cut, cacheCoins)
                        }
                    }
                    // The account itself (user_token, name, icon, coins) comes in data.
                    MineUserInfoConsumer(this@MineFragment, cacheIconUrl, Ref.IntRef().also { r -> r.element = resIcon },
                        cacheIdReal, cut, coins, cacheEmail).accept(it)

                }, { err ->
                    logd("user err: ${err.message}")
                    // On a network error the header shows cut, the current resIcon and the cached
                    // balance, and no preference is written.
                    setDefaultUserInfo(cacheIconUrl, resIcon, cacheIdReal, cut, cacheCoins)
                })
        }

        //用户点击登录
        sign_in?.setOnClickListener {
            // The loading dialog opened here stays up until handleSignInResult hides it, on Google
            // failure, server success or server error.
            if (BtnUtils.isValidClick()) {
                LoadingDialog.show(mActivity, false, {})
                val signInIntent = mGoogleSignInClient.signInIntent
                // The result returns through onActivityResult under CODE_SIGN_IN and is then
                // passed to handleSignInResult.
                MineImageFinishFragment.safeStartActivityForResult(
                    this,
                    signInIntent,
                    CODE_SIGN_IN
                )

                Firebase.analytics.logEvent("google_login_event", Bundle().apply {
                    commonInfo(this, mActivity)
                })
            }
        }

        //用户点击登出
        sign_out?.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                // exitLogin runs once right after the listener is registered and again when the
                // sign-out task completes, so the header resets without waiting for Google; the
                // catch resets it too if the call throws. Each run reads the cacheIcon, cacheId
                // and userAvatar fields as they are at that moment.
                try {
                    LoadingDialog.show(mActivity, false, {})
                    //登出谷歌账号
                    mGoogleSignInClient.signOut().addOnCompleteListener(mActivity) {
                        logd("finish logout")
                        //退出登录
                        exitLogin(cacheIcon, cacheId, userAvatar)
                    }
                    logd("out finish logout")
                    //退出登录
                    exitLogin(cacheIcon, cacheId, userAvatar)
                } catch (err: Exception) {
                    logd("err finish logout")
                    //退出登录
                    exitLogin(cacheIcon, cacheId, userAvatar)
                }

                // The logout event is logged after the try, so it is sent whether or not sign-out
                // threw.
                Firebase.analytics.logEvent("google_logout_event", Bundle().apply {
                    commonInfo(this, mActivity)
                })
            }
        }

    }

    /**
     * Shows the fallback profile: the drawable resIcon, userId as the name, and coinCount as the
     * balance, which is also broadcast as update_coins. It writes no preference.
     */
    fun setDefaultUserInfo(
        cacheIconUrl: String,
        resIcon: Int,
        cacheIdReal: String,
        userId: String,
        coinCount: Int
    ) {
        logd("set default run")
        iv_avator?.setImageResource(resIcon)
        user_name?.text = userId
        coin_count?.text = coinCount.toString()
        coin_count?.visibility = View.VISIBLE
        mine_loading?.visibility = View.GONE
        EventBus.getDefault().post(MyEvent("update_coins", coins = coinCount))
    }

    /**
     * Creates MineImageFragment once. Only the first call sets mainAdapter and mView. Later calls
     * change just weekNum and isVideo and call initView(true).
     */
    private fun getWeekFragment(weekNum: Int, isVideo:Boolean = false){
        // initView already sets mineImageFragment through newInstance, so the creating branch runs
        // only while the field is still null.
        if(mineImageFragment == null){
            mineImageFragment = MineImageFragment()
            mineImageFragment?.let {
                // mActivity is lateinit, so the first call fails unless it has been assigned.
                it.mainAdapter = mActivity.mainAdapter
                it.weekNum = weekNum
                it.isVideo = isVideo
                it.mView = this
                it.initView()
            }
        }else{
            mineImageFragment?.let {
                it.isVideo = isVideo
                it.weekNum = weekNum
                it.initView(true)
            }
        }
    }


    /**
     * Clears the cached login via exitLogin before Google sign-out runs, so local state is reset
     * even if sign-out never completes.
     */
    fun deleteAccount(){
        // Reads the stored id and icon afresh instead of using the cached fields; exitLogin then
        // rewrites them and clears the Google fields before sign-out starts.
        val cacheId = App.prefs.pull("user_id", "")
        val cacheIcon = App.prefs.pull("user_icon", -1)
        exitLogin(cacheIcon, cacheId, userAvatar)
        try {
            // An uninitialized mGoogleSignInClient throws here, inside the try, so it falls
            // through to the catch branch and the UI is still reset.
            val signOut = mGoogleSignInClient.signOut()
            // The listener only logs. The UI below is reset at once, without waiting for the
            // sign-out task to finish.
            signOut.addOnCompleteListener(mActivity, OnCompleteListener {
                logd("finish logout")
            })
            LoadingDialog.hide()
            sign_out?.visibility = View.GONE
            sign_in?.visibility = View.VISIBLE
            iv_avator?.setImageResource(cacheIcon.getRes())
            user_name?.text = cacheId
        }catch (e:Exception){
            logd("err finish logout")
            LoadingDialog.hide()
            sign_out?.visibility = View.GONE
            sign_in?.visibility = View.VISIBLE
            iv_avator?.setImageResource(cacheIcon.getRes())
            user_name?.text = cacheId
        }
    }


    /**
     * Leaves edit mode. Hides the delete controls and all thirteen counters, and sets each counter
     * back to "(0)" so no count remains from the last edit.
     */
    fun exitEditInfo(){
        // Only the header controls and isEdit are reset here; no page's editModel is called.
        iv_edit?.setImageResource(R.drawable.edit)
        iv_mine_detele?.visibility = View.GONE

        tv_num?.visibility = View.GONE
        tv_num_1?.visibility = View.GONE
        tv_num_2?.visibility = View.GONE
        tv_num_3?.visibility = View.GONE
        tv_num_4?.visibility = View.GONE
        tv_num_5?.visibility = View.GONE
        tv_num_6?.visibility = View.GONE
        tv_num_7?.visibility = View.GONE
        tv_num_8?.visibility = View.GONE
        tv_num_9?.visibility = View.GONE
        tv_num_10?.visibility = View.GONE
        tv_num_11?.visibility = View.GONE
        tv_num_12?.visibility = View.GONE

        tv_num?.text = "(0)"
        tv_num_1?.text = "(0)"
        tv_num_2?.text = "(0)"
        tv_num_3?.text = "(0)"
        tv_num_4?.text = "(0)"
        tv_num_5?.text = "(0)"
        tv_num_6?.text = "(0)"
        tv_num_7?.text = "(0)"
        tv_num_8?.text = "(0)"
        tv_num_9?.text = "(0)"
        tv_num_10?.text = "(0)"
        tv_num_11?.text = "(0)"
        tv_num_12?.text = "(0)"
        delete_space?.visibility = View.GONE
        isEdit = false
    }

    /**
     * Does the same reset as exitEditInfo, then has mineImageFragment leave edit mode and refresh.
     * If that fragment has not been created yet, it does nothing.
     */
    fun loadMyGallery(){
        iv_edit?.setImageResource(R.drawable.edit)
        iv_mine_detele?.visibility = View.GONE

        tv_num?.visibility = View.GONE
        tv_num_1?.visibility = View.GONE
        tv_num_2?.visibility = View.GONE
        tv_num_3?.visibility = View.GONE
        tv_num_4?.visibility = View.GONE
        tv_num_5?.visibility = View.GONE
        tv_num_6?.visibility = View.GONE
        tv_num_7?.visibility = View.GONE
        tv_num_8?.visibility = View.GONE
        tv_num_9?.visibility = View.GONE
        tv_num_10?.visibility = View.GONE
        tv_num_11?.visibility = View.GONE
        tv_num_12?.visibility = View.GONE

        tv_num?.text = "(0)"
        tv_num_1?.text = "(0)"
        tv_num_2?.text = "(0)"
        tv_num_3?.text = "(0)"
        tv_num_4?.text = "(0)"
        tv_num_5?.text = "(0)"
        tv_num_6?.text = "(0)"
        tv_num_7?.text = "(0)"
        tv_num_8?.text = "(0)"
        tv_num_9?.text = "(0)"
        tv_num_10?.text = "(0)"
        tv_num_11?.text = "(0)"
        tv_num_12?.text = "(0)"
        delete_space?.visibility = View.GONE
        isEdit = false

        // After the header reset, only the page at index 0 is told to leave edit mode and to
        // reload its in-progress and finished items; no other page is called.
        mineImageFragment?.exitEditModel()
        mineImageFragment?.updateMineImageDealingData()
        mineImageFragment?.updateMineImageFinish()
    }

    // In edit mode, shows only the number label picked by "from" (12 and above fall back to
    // tv_num_12) and sets its "(num/totalNum)" text.
    fun setNum(num: Int, totalNum: Int, from: Int) {
        // This runs before any visibility change, so outside edit mode even a previously shown
        // count stays on screen with its old text.
        if (!isEdit) {
            return
        }
        // Every branch writes all thirteen labels, so whichever label was visible before gets
        // hidden without tracking it. GONE rather than INVISIBLE means hidden labels take no
        // layout space. Hidden labels keep their last text; only the shown label is rewritten.
        when (from) {
            0 -> {
                tv_num?.visibility = View.VISIBLE
                tv_num_1?.visibility = View.GONE
                tv_num_2?.visibility = View.GONE
                tv_num_3?.visibility = View.GONE
                tv_num_4?.visibility = View.GONE
                tv_num_5?.visibility = View.GONE
                tv_num_6?.visibility = View.GONE
                tv_num_7?.visibility = View.GONE
                tv_num_8?.visibility = View.GONE
                tv_num_9?.visibility = View.GONE
                tv_num_10?.visibility = View.GONE
                tv_num_11?.visibility = View.GONE
                tv_num_12?.visibility = View.GONE
                // No bounds are checked, so values print as given: num = 3, totalNum = 10 gives
                // "(3/10)", and num = 12, totalNum = 10 gives "(12/10)".
                tv_num?.text = "($num/$totalNum)"
            }

            1 -> {
                tv_num?.visibility = View.GONE
                tv_num_1?.visibility = View.VISIBLE
                tv_num_2?.visibility = View.GONE
                tv_num_3?.visibility = View.GONE
                tv_num_4?.visibility = View.GONE
                tv_num_5?.visibility = View.GONE
                tv_num_6?.visibility = View.GONE
                tv_num_7?.visibility = View.GONE
                tv_num_8?.visibility = View.GONE
                tv_num_9?.visibility = View.GONE
                tv_num_10?.visibility = View.GONE
                tv_num_11?.visibility = View.GONE
                tv_num_12?.visibility = View.GONE
                tv_num_1?.text = "($num/$totalNum)"
            }

            2 -> {
                tv_num?.visibility = View.GONE
                tv_num_1?.visibility = View.GONE
                tv_num_2?.visibility = View.VISIBLE
                tv_num_3?.visibility = View.GONE
                tv_num_4?.visibility = View.GONE
                tv_num_5?.visibility = View.GONE
                tv_num_6?.visibility = View.GONE
                tv_num_7?.visibility = View.GONE
                tv_num_8?.visibility = View.GONE
                tv_num_9?.visibility = View.GONE
                tv_num_10?.visibility = View.GONE
                tv_num_11?.visibility = View.GONE
                tv_num_12?.visibility = View.GONE
                tv_num_2?.text = "($num/$totalNum)"
            }

            3 -> {
                tv_num?.visibility = View.GONE
                tv_num_1?.visibility = View.GONE
                tv_num_2?.visibility = View.GONE
                tv_num_3?.visibility = View.VISIBLE
                tv_num_4?.visibility = View.GONE
                tv_num_5?.visibility = View.GONE
                tv_num_6?.visibility = View.GONE
                tv_num_7?.visibility = View.GONE
                tv_num_8?.visibility = View.GONE
                tv_num_9?.visibility = View.GONE
                tv_num_10?.visibility = View.GONE
                tv_num_11?.visibility = View.GONE
                tv_num_12?.visibility = View.GONE
                tv_num_3?.text = "($num/$totalNum)"
            }

            4 -> {
                tv_num?.visibility = View.GONE
                tv_num_1?.visibility = View.GONE
                tv_num_2?.visibility = View.GONE
                tv_num_3?.visibility = View.GONE
                tv_num_4?.visibility = View.VISIBLE
                tv_num_5?.visibility = View.GONE
                tv_num_6?.visibility = View.GONE
                tv_num_7?.visibility = View.GONE
                tv_num_8?.visibility = View.GONE
                tv_num_9?.visibility = View.GONE
                tv_num_10?.visibility = View.GONE
                tv_num_11?.visibility = View.GONE
                tv_num_12?.visibility = View.GONE
                tv_num_4?.text = "($num/$totalNum)"
            }

            5 -> {
                tv_num?.visibility = View.GONE
                tv_num_1?.visibility = View.GONE
                tv_num_2?.visibility = View.GONE
                tv_num_3?.visibility = View.GONE
                tv_num_4?.visibility = View.GONE
                tv_num_5?.visibility = View.VISIBLE
                tv_num_6?.visibility = View.GONE
                tv_num_7?.visibility = View.GONE
                tv_num_8?.visibility = View.GONE
                tv_num_9?.visibility = View.GONE
                tv_num_10?.visibility = View.GONE
                tv_num_11?.visibility = View.GONE
                tv_num_12?.visibility = View.GONE
                tv_num_5?.text = "($num/$totalNum)"
            }

            6 -> {
                tv_num?.visibility = View.GONE
                tv_num_1?.visibility = View.GONE
                tv_num_2?.visibility = View.GONE
                tv_num_3?.visibility = View.GONE
                tv_num_4?.visibility = View.GONE
                tv_num_5?.visibility = View.GONE
                // Here tv_num_7 is set before tv_num_6. Each label is still written once per
                // branch, so the result is the same as in the other branches.
                tv_num_7?.visibility = View.GONE
                tv_num_6?.visibility = View.VISIBLE
                tv_num_8?.visibility = View.GONE
                tv_num_9?.visibility = View.GONE
                tv_num_10?.visibility = View.GONE
                tv_num_11?.visibility = View.GONE
                tv_num_12?.visibility = View.GONE
                tv_num_6?.text = "($num/$totalNum)"
            }

            7 -> {
                tv_num?.visibility = View.GONE
                tv_num_1?.visibility = View.GONE
                tv_num_2?.visibility = View.GONE
                tv_num_3?.visibility = View.GONE
                tv_num_4?.visibility = View.GONE
                tv_num_5?.visibility = View.GONE
                tv_num_6?.visibility = View.GONE
                tv_num_7?.visibility = View.VISIBLE
                tv_num_8?.visibility = View.GONE
                tv_num_9?.visibility = View.GONE
                tv_num_10?.visibility = View.GONE
                tv_num_11?.visibility = View.GONE
                tv_num_12?.visibility = View.GONE
                tv_num_7?.text = "($num/$totalNum)"
            }

            8 -> {
                tv_num?.visibility = View.GONE
                tv_num_1?.visibility = View.GONE
                tv_num_2?.visibility = View.GONE
                tv_num_3?.visibility = View.GONE
                tv_num_4?.visibility = View.GONE
                tv_num_5?.visibility = View.GONE
                tv_num_6?.visibility = View.GONE
                tv_num_7?.visibility = View.GONE
                tv_num_8?.visibility = View.VISIBLE
                tv_num_9?.visibility = View.GONE
                tv_num_10?.visibility = View.GONE
                tv_num_11?.visibility = View.GONE
                tv_num_12?.visibility = View.GONE
                tv_num_8?.text = "($num/$totalNum)"
            }

            9 -> {
                tv_num?.visibility = View.GONE
                tv_num_1?.visibility = View.GONE
                tv_num_2?.visibility = View.GONE
                tv_num_3?.visibility = View.GONE
                tv_num_4?.visibility = View.GONE
                tv_num_5?.visibility = View.GONE
                tv_num_6?.visibility = View.GONE
                tv_num_7?.visibility = View.GONE
                tv_num_8?.visibility = View.GONE
                // Likewise tv_num_10 comes before tv_num_9 here, with no effect on the outcome.
                tv_num_10?.visibility = View.GONE
                tv_num_9?.visibility = View.VISIBLE
                tv_num_11?.visibility = View.GONE
                tv_num_12?.visibility = View.GONE
                tv_num_9?.text = "($num/$totalNum)"
            }

            10 -> {
                tv_num?.visibility = View.GONE
                tv_num_1?.visibility = View.GONE
                tv_num_2?.visibility = View.GONE
                tv_num_3?.visibility = View.GONE
                tv_num_4?.visibility = View.GONE
                tv_num_5?.visibility = View.GONE
                tv_num_6?.visibility = View.GONE
                tv_num_7?.visibility = View.GONE
                tv_num_8?.visibility = View.GONE
                tv_num_9?.visibility = View.GONE
                tv_num_10?.visibility = View.VISIBLE
                tv_num_11?.visibility = View.GONE
                tv_num_12?.visibility = View.GONE
                tv_num_10?.text = "($num/$totalNum)"
            }

            11 -> {
                tv_num?.visibility = View.GONE
                tv_num_1?.visibility = View.GONE
                tv_num_2?.visibility = View.GONE
                tv_num_3?.visibility = View.GONE
                tv_num_4?.visibility = View.GONE
                tv_num_5?.visibility = View.GONE
                tv_num_6?.visibility = View.GONE
                tv_num_7?.visibility = View.GONE
                tv_num_8?.visibility = View.GONE
                tv_num_9?.visibility = View.GONE
                tv_num_10?.visibility = View.GONE
                tv_num_11?.visibility = View.VISIBLE
                tv_num_12?.visibility = View.GONE
                tv_num_11?.text = "($num/$totalNum)"
            }

            else -> {
                // This branch also catches negative values, so from = -1 shows tv_num_12 just as
                // from = 12 or from = 40 does.
                tv_num?.visibility = View.GONE
                tv_num_1?.visibility = View.GONE
                tv_num_2?.visibility = View.GONE
                tv_num_3?.visibility = View.GONE
                tv_num_4?.visibility = View.GONE
                tv_num_5?.visibility = View.GONE
                tv_num_6?.visibility = View.GONE
                tv_num_7?.visibility = View.GONE
                tv_num_8?.visibility = View.GONE
                tv_num_9?.visibility = View.GONE
                tv_num_10?.visibility = View.GONE
                tv_num_11?.visibility = View.GONE
                tv_num_12?.visibility = View.VISIBLE
                tv_num_12?.text = "($num/$totalNum)"
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result for CODE_SIGN_IN (0) is parsed as a Google sign-in. Other request codes
        // are passed to super and not handled here.
        if (requestCode == CODE_SIGN_IN) {
            val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
    }

    // Deletes the selected items in the child fragment matching the pager's current page
    private fun deleteCurrentItem(pager: ViewPager?) {
        // Deletion runs only when BtnUtils.isValidClick() returns true.
        if (BtnUtils.isValidClick()) {
            // currentItem is matched against fixed indices. Any index above 11 and a null pager
            // both fall to the else branch, which targets mineSRFragment.
            when (pager?.currentItem) {
                // The cases list 5 before 3 and 4; with constant cases the order does not change
                // which one matches.
                0 -> mineImageFragment?.deleteItem()
                1 -> minePublishImageFragment?.deleteItem()
                2 -> mineBatchFragment?.deleteItem()
                5 -> imageSingFragment?.deleteItem()
                3 -> mineDigitalAvatarFragment?.deleteItem()
                4 -> minePortraitFragment?.deleteItem()
                6 -> avatarImageFragment?.deleteItem()
                7 -> controlImageFragment?.deleteItem()
                8 -> imageDanceFragment?.deleteItem()
                9 -> myDreamImageFragment?.deleteItem()
                10 -> toAnimeFragment?.deleteItem()
                11 -> colorEnhanceFragment?.deleteItem()
                else -> mineSRFragment?.deleteItem()
            }
        }
    }

    /**
     * Null fragments are skipped, so a fragment's pager position depends on how many fragments
     * before it are set. The add order is the page order, and FragmentPagerAdapter keys fragments
     * by position, so the order must not change between calls.
     */
    private fun getFragments(): ArrayList<Fragment> {
        // With every field set, as initView does, the order is mineImageFragment,
        // minePublishImageFragment, mineBatchFragment, mineDigitalAvatarFragment,
        // minePortraitFragment, imageSingFragment, avatarImageFragment, controlImageFragment,
        // imageDanceFragment, myDreamImageFragment, toAnimeFragment, colorEnhanceFragment and
        // mineSRFragment, at positions 0 to 12 in line with titles.
        val fragments = ArrayList<Fragment>()
        mineImageFragment?.let {
            fragments.add(it)
        }

        minePublishImageFragment?.let {
            fragments.add(it)
        }

        mineBatchFragment?.let {
            fragments.add(it)
        }

        mineDigitalAvatarFragment?.let {
            fragments.add(it)
        }

        minePortraitFragment?.let {
            fragments.add(it)
        }

        imageSingFragment?.let {
            fragments.add(it)
        }

        avatarImageFragment?.let {
            fragments.add(it)
        }

        controlImageFragment?.let {
            fragments.add(it)
        }

        imageDanceFragment?.let {
            fragments.add(it)
        }

        myDreamImageFragment?.let {
            fragments.add(it)
        }

        toAnimeFragment?.let {
            fragments.add(it)
        }

        colorEnhanceFragment?.let {
            fragments.add(it)
        }

        mineSRFragment?.let {
            fragments.add(it)
        }

        return fragments
    }

    /**
     * Each update method forwards to one child fragment and does nothing while that fragment is
     * still null.
     */
    fun updateSRData() {
        mineSRFragment?.loadMyGallery()
    }

    fun updateColorData() {
        colorEnhanceFragment?.loadMyGallery()
    }

    fun updateControlData() {
        controlImageFragment?.loadMyGallery()
    }

    fun updateImg2AnimeData() {
        toAnimeFragment?.updateImg2AnimeData()
    }

    fun updateVideo2AnimeData() {
        toAnimeFragment?.updateVideo2AnimeData()
    }

    fun updateMyDreamData() {
        myDreamImageFragment?.loadMyGallery()
    }

    fun updateImageDanceData() {
        imageDanceFragment?.loadMyGallery()
    }



    /**
     * Shows the given count and hides the loading spinner. A zero count is shown as "0" rather
     * than hidden.
     */
    fun updateCoins(coins: Int) {
        coin_count?.text = coins.toString()
        coin_count?.visibility = View.VISIBLE
        mine_loading?.visibility = View.GONE
    }

    fun updateUserIcon(){
        // Reruns all of initUserInfo: the preferences are read again, a new random userAvatar is
        // picked, a server request may be sent, and the sign-in and sign-out listeners are
        // replaced.
        initUserInfo()
    }

    fun updateAvatarData() {
        avatarImageFragment?.loadMyGallery()
    }

    fun updateFaceDanceData() {
        imageSingFragment?.updateFaceDanceData()
    }

    fun updateFaceDanceDealingData() {
        imageSingFragment?.updateFaceDanceDealingData()
    }

    fun updateFaceDanceTaskFinishData() {
        imageSingFragment?.updateFaceDanceTaskFinishData()
    }

    fun updateCloseResource() {
        mineImageFragment?.updateCloseResource()
    }

    fun updateDigitalAvatarFinish() {
        mineDigitalAvatarFragment?.updateMineImageFinish()
    }

    fun updateDigitalAvatarDealing() {
        mineDigitalAvatarFragment?.updateMineImageDealingData()
    }

    fun updatePortraitFinish() {
        minePortraitFragment?.updateMineImageFinish()
    }

    fun updatePortraitDealing() {
        minePortraitFragment?.updateMineImageDealingData()
    }

    fun updateBatchTaskFinish() {
        mineBatchFragment?.updateBatchTaskFinish()
    }

    fun updateBatchTaskDealing() {
        mineBatchFragment?.updateBatchDealingData()
    }

    fun updateBatchResult() {
        mineBatchFragment?.updateBatchTaskOnlyFinish()
    }

    fun updateMineImageFinishResult(){
        mineImageFragment?.updateMineImageFinish()
    }


    fun updateMineImageDealingData() {
        mineImageFragment?.updateMineImageDealingData()
    }

    fun loadDownloadMusic() {

    }



    /**
     * Reapplies a cached Google profile to the header, using the three fields that
     * handleSignInResult stores on success.
     */
    fun updateGoogleSign() {
        val userIconUrl = App.prefs.pull("user_icon_url", "")
        val userEmail = App.prefs.pull("email", "")
        val userIdReal = App.prefs.pull("user_id_real", "")
        // All three stored values must be non-blank. If any is missing, the avatar, name, coin
        // count and sign-in buttons are left as they were.
        if (!userEmail.isNullOrBlank() && !userIconUrl.isNullOrBlank() && !userIdReal.isNullOrBlank()) {
            logd("google run")
            iv_avator?.let {
                // mActivity is lateinit, so this throws if it has not been assigned before the
                // call.
                GlideApp.with(mActivity).load(userIconUrl).into(it)
            }
            user_name?.text = userIdReal
            // coinCount here is the top-level value imported from the cons package, not the coins
            // preference.
            coin_count?.text = coinCount.toString()
            coin_count?.visibility = View.VISIBLE
            mine_loading?.visibility = View.GONE
            // Posts the same coinCount shown here so that other subscribers show a matching
            // balance.
            EventBus.getDefault().post(MyEvent("update_coins", coins = coinCount))
            sign_out?.visibility = View.VISIBLE
            sign_in?.visibility = View.GONE
        }
    }

    fun updateShowDiscord(showDiscord: Boolean) {
        // GONE rather than INVISIBLE, so the hidden button takes no room in the header.
        result_iv_discord?.visibility = if(showDiscord) View.VISIBLE else View.GONE
    }
}
