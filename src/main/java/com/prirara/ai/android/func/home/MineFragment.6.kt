package com.prirara.ai.android.func.home

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.github.ybq.android.spinkit.SpinKitView
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.Task
import com.prirara.ai.android.app.App
import com.prirara.ai.android.app.GlideApp
import com.prirara.ai.android.cons.coinCount
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.func.avatar.AvatarImageFragment
import com.prirara.ai.android.func.batch.MineBatchFragment
import com.prirara.ai.android.func.imagedance.MyFaceDanceFragment
import com.prirara.ai.android.func.more.MyDreamImageFragment
import com.prirara.ai.android.func.publish.MinePublishImageFragment
import com.prirara.ai.android.utils.BtnUtils
import de.hdodenhof.circleimageview.CircleImageView
import org.greenrobot.eventbus.EventBus

class MineFragment : Fragment() {

    private var sign_in: AppCompatTextView? = null
    private var sign_out: AppCompatTextView? = null
    private var result_iv_discord: AppCompatImageView? = null
    var coin_count: AppCompatTextView? = null

    var user_name: AppCompatTextView? = null
    var iv_avator: CircleImageView? = null
    var mine_loading: SpinKitView? = null
    lateinit var mActivity: MainActivity


    var mineImageFragment: MineImageFragment? = null

    var minePublishImageFragment: MinePublishImageFragment? = null
    var mineBatchFragment: MineBatchFragment? = null

    private var minePortraitFragment: MinePortraitFragment? = null

    var mineDigitalAvatarFragment: MineDigitalAvatarFragment? = null

    var avatarImageFragment: AvatarImageFragment? = null

    var imageSingFragment: MyFaceDanceFragment? = null
    var controlImageFragment: ControlImageFragment? = null

    var imageDanceFragment: ImageDanceFragment? = null

    var myDreamImageFragment: MyDreamImageFragment? = null

    var toAnimeFragment: ToAnimeFragment? = null

    var colorEnhanceFragment: MineColorEnhanceFragment? = null

    var mineSRFragment: MineSRFragment? = null

    companion object {
        private val CODE_SIGN_IN = 0

        fun newInstance(): MineFragment {
            return MineFragment()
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
                0 -> mineImageFragment?.deleteItem()
                1 -> minePublishImageFragment?.deleteItem()
                2 -> mineBatchFragment?.deleteItem()
                3 -> imageSingFragment?.deleteItem()
                4 -> mineDigitalAvatarFragment?.deleteItem()
                5 -> minePortraitFragment?.deleteItem()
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
        result_iv_discord?.visibility = if(showDiscord) View.VISIBLE else View.GONE
    }

    /**
     * Only the page on screen is moved to RESUMED, and the other pages stop at STARTED. The
     * adapter rebuilds the fragment list on every getCount and getItem call, so both see the same
     * null-filtered order.
     */
    private inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int {
            return getFragments().size
        }

        override fun getItem(position: Int): Fragment {
            return getFragments()[position]
        }
    }


}
