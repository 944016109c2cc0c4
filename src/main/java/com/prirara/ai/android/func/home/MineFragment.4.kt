package com.prirara.ai.android.func.home

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.legacy.widget.Space
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.tasks.OnCompleteListener
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.cons.getRes
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.dialog.LoadingDialog
import de.hdodenhof.circleimageview.CircleImageView

class MineFragment : Fragment() {

    private lateinit var mActivity: MainActivity

    private var mineImageFragment: MineImageFragment? = null
    private var userAvatar = -1
    lateinit var mGoogleSignInClient:GoogleSignInClient

    private var sign_in: AppCompatTextView? = null
    private var sign_out: AppCompatTextView? = null

    private var iv_edit: AppCompatImageView? = null
    private var delete_space: Space? = null
    private var iv_avator: CircleImageView? = null
    private var iv_mine_detele: AppCompatImageView? = null
    private var isEdit = false
    private var user_name: AppCompatTextView? = null


    /**
     * Creates MineImageFragment once. Only the first call sets mainAdapter and mView. Later calls
     * change just weekNum and isVideo and call initView(true).
     */
    private fun getWeekFragment(weekNum: Int, isVideo:Boolean = false){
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
        val cacheId = App.prefs.pull("user_id", "")
        val cacheIcon = App.prefs.pull("user_icon", -1) as Int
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

        mineImageFragment?.exitEditModel()
        mineImageFragment?.updateMineImageDealingData()
        mineImageFragment?.updateMineImageFinish()
    }

}
