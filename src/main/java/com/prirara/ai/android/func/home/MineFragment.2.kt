package com.prirara.ai.android.func.home

import android.content.Intent
import android.os.Bundle
import android.view.View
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
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.prirara.ai.android.R
import com.prirara.ai.android.cons.commonInfo
import com.prirara.ai.android.func.avatar.AvatarImageFragment
import com.prirara.ai.android.func.batch.MineBatchFragment
import com.prirara.ai.android.func.imagedance.MyFaceDanceFragment
import com.prirara.ai.android.func.inapp.CoinsMarketActivity
import com.prirara.ai.android.func.more.MyDreamImageFragment
import com.prirara.ai.android.func.publish.MinePublishImageFragment
import com.prirara.ai.android.func.setting.SettingsActivity
import com.prirara.ai.android.func.user.UserDetailActivity
import com.prirara.ai.android.utils.ActivityUtils
import com.prirara.ai.android.utils.AppUtils
import com.prirara.ai.android.utils.BtnUtils
import com.william.gradient.GradientTextView
import de.hdodenhof.circleimageview.CircleImageView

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
    internal var iv_edit: AppCompatImageView? = null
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
    private var minePortraitFragment: MinePortraitFragment? = null
    internal var mineSRFragment: MineSRFragment? = null

    //舞蹈
    internal var imageDanceFragment: ImageDanceFragment? = null

    internal var imageSingFragment: MyFaceDanceFragment? = null

    //AI董画
    internal var toAnimeFragment: ToAnimeFragment? = null

    // ai 作图
    internal var myDreamImageFragment: MyDreamImageFragment? = null
    internal var user_name: AppCompatTextView? = null
    internal var coin_count: AppCompatTextView? = null
    internal var iv_avator: CircleImageView? = null
    private var result_iv_discord: AppCompatImageView? = null
    private var sign_in: AppCompatTextView? = null
    private var sign_out: AppCompatTextView? = null
    internal var mine_loading: SpinKitView? = null

    companion object {
        /**
         * Takes no arguments; everything is set up in initView.
         */
        fun newInstance(): MineFragment {
            return MineFragment()
        }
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
            return getFragments()[position]
        }
    }

    /**
     * Must run once the view exists and the fragment is attached. getString needs a context and
     * throws when detached. If view is null, every findViewById result stays null and the ?. calls
     * below do nothing.
     */
    private fun initView() {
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
                // The pager is moved after logging. ViewPager ignores a set to its current item,
                // so the onPageSelected sync below does not loop back.
                viewPager?.currentItem = position
            }

            // Tapping the tab that is already selected refreshes that page instead of switching.
            override fun onTabReselect(position: Int) {

                // The position string is passed to isValidClick, so the check is made with the
                // tapped index.
                if (BtnUtils.isValidClick(position.toString())) {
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
                        avatarImageFragment?.refresh()
                    } else if (position == 7) {
                        controlImageFragment?.refresh()
                    } else if (position == 8) {
                        imageDanceFragment?.refresh()
                    } else if (position==9){
                        myDreamImageFragment?.refresh()
                    } else if (position==10) {
                        toAnimeFragment?.refresh()
                    } else if (position==11) {
                        colorEnhanceFragment?.refresh()
                    } else if (position==12){
                        mineSRFragment?.refresh()
                    }
                }
            }
        })
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Keeps the tab indicator in step when the user swipes. This only moves the tab;
            // nothing is logged here.
            override fun onPageSelected(position: Int) {
                tab?.currentTab = position
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // The screen always opens on page 0.
        viewPager?.currentItem = 0
        iv_mine_detele?.setOnClickListener { onDeleteClick(viewPager, this, it) }
        // Toggles edit mode. Leaving it hides and resets all counters. Entering it shows the
        // delete controls and the counter for the current page only. Either way, editModel is then
        // pushed to every page.
        iv_edit?.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                // Leaving edit mode: switch the icon back, hide the delete button and every
                // counter.
                if (isEdit) {
                    isEdit = false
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
                } else if (current == 3) {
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
                } else if (current == 4) {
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
                } else if (current == 5) {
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
        initUserInfo()
    }


}
