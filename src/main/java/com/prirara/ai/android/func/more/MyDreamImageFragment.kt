/*
 * Shows the user's saved dream images from the local database in a two-column staggered grid, with
 * a floating search button that expands into a prompt search bar. The fragment switches between
 * two listings with isSearchModel: the full gallery, paged by page, and prompt search results,
 * paged by searchPage. Both listings are queried through DaoUtils on the IO dispatcher, and the
 * results are applied on the main thread. Load-more on the refresh layout advances whichever
 * counter is active. The search bar slides out of view and back through the HideScrollListener
 * callbacks, and a shared companion flag triggers a reload the next time the fragment resumes.
 */
package com.prirara.ai.android.func.more

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet

import com.fondesa.recyclerviewdivider.StaggeredDividerDecoration
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.util.KeyboardUtils
import com.lxj.xpopup.util.SmartGlideImageLoader
import com.lxj.xpopup.util.XPermission
import com.prirara.ai.android.R
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.db.MyDreamModel
import com.prirara.ai.android.dialog.LoadingDialog
import com.prirara.ai.android.func.home.MainActivity
import com.prirara.ai.android.inters.HideScrollListener
import com.prirara.ai.android.utils.ActivityUtils
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DaoUtils
import com.prirara.ai.android.utils.DataHelperUtils
import com.prirara.ai.android.utils.DpUtils
import com.prirara.ai.android.views.DefaultView
import com.prirara.ai.android.views.FabScrollListener
import com.prirara.ai.android.views.refresh.RefreshTopLayout
import com.makeramen.roundedimageview.RoundedImageView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyDreamImageFragment : Fragment(), HideScrollListener {
    /**
     * Assigned in onAttach; a host that is not a MainActivity makes that cast throw a
     * ClassCastException.
     */
    internal lateinit var mActivity: MainActivity
    internal var myDreamAdapter: MyDreamAdapter? = null
    internal var emptyView: DefaultView? = null
    internal var fab_search: RelativeLayout? = null
    internal var et_search: AppCompatEditText? = null
    internal var search_refresh_view: RefreshTopLayout? = null
    /**
     * Zero-based page index for the full gallery, kept apart from searchPage so the two listings
     * never share a position.
     */
    internal var page = 0
    /**
     * True while the list shows search results; the load-more listener and loadMyGallery use it to
     * pick their query.
     */
    private var isSearchModel = false
    private var iv_close: AppCompatImageView? = null
    internal var searchPage = 0
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast runs before any view exists, so every later use of mActivity can assume a
        // MainActivity.
        mActivity = context as MainActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_my_image, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView looks up children through view, so it must run here, after onCreateView has
        // returned the layout.
        initView()
    }

    private fun initView() {
        val rv_image: RecyclerView? = view?.findViewById(R.id.rv_image)
        val iv_search: AppCompatImageView? = view?.findViewById(R.id.iv_search)
        iv_close = view?.findViewById(R.id.iv_close)
        et_search = view?.findViewById(R.id.et_search)
        search_refresh_view = view?.findViewById(R.id.search_refresh_view)
        fab_search = view?.findViewById(R.id.fab_search)
        isSearchModel = false
        // The layout is used only for paging: pull-to-refresh, auto load-more and load-more on a
        // short list are all turned off.
        search_refresh_view?.setEnableRefresh(false)
        search_refresh_view?.setEnableLoadMoreWhenContentNotFull(false)
        search_refresh_view?.setEnableAutoLoadMore(false)
        // Each load-more first increments the page counter of the active mode, then fetches that
        // page off the main thread.
        search_refresh_view?.setOnLoadMoreListener {
            if (isSearchModel) {
                searchPage += 1
                lifecycleScope.launch(Dispatchers.IO) {
                    searchMyDreamsByPrompt()
                }
            } else {
                page += 1
                lifecycleScope.launch(Dispatchers.IO) {
                    loadMyDreamPage()
                }
            }
        }
        // The adapter starts with no data; loadMyGallery at the end of initView supplies the first
        // page.
        myDreamAdapter = MyDreamAdapter(null)
        emptyView = DefaultView(mActivity)
        page = 0
        // Load-more starts disabled here, so the listener above does not fire until load-more is
        // enabled again.
        search_refresh_view?.setEnableLoadMore(false)
        if (rv_image != null) {
            rv_image.setHasFixedSize(true)
            rv_image.isFocusable = false
            val layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
            rv_image.layoutManager = layoutManager
            rv_image.addOnScrollListener(MyDreamScrollListener())
            // FabScrollListener receives this fragment as its HideScrollListener, alongside the
            // separate MyDreamScrollListener.
            rv_image.addOnScrollListener(FabScrollListener(this))
            myDreamAdapter?.setItemClickCallBack(object : MyDreamAdapter.ItemClickCallBack {
                override fun onItemClick(
                    position: Int,
                    tv_example: AppCompatTextView,
                    model: MyDreamModel,
                ) {
                    // The model is handed over through the DataHelperUtils singleton under
                    // "key_model_dream", not in the intent; the bundle carries only the source
                    // marker.
                    DataHelperUtils.getInstance()?.setData("key_model_dream", model)
                    ActivityUtils.startIntent(mActivity, Bundle().apply {
                        putString("key_source_from", "from_mine_info")
                    }, MyDreamActivity::class.java, false)
                }

                override fun onMyItemClick(
                    position: Int, model: MyDreamModel,
                    ivExample: RoundedImageView,
                ) {
                    // Collects the url of every item currently in the adapter so the viewer can
                    // page through the whole loaded list, starting at the tapped position; with no
                    // data the list is empty.
                    val list: MutableList<String> =
                        myDreamAdapter?.data?.map { it.url }?.toMutableList() ?: mutableListOf()
                    val builder = XPopup.Builder(rv_image!!.context)
                    // The image-viewer callback body is empty, so the source view is not updated
                    // as the user swipes.
                    builder.asImageViewer(ivExample, position, list.toList(), { popupView, i ->

                    }, SmartGlideImageLoader()).show()
                }

                override fun onMyItemLongClick(
                    position: Int,
                    model: MyDreamModel,
                    ivExample: RoundedImageView,
                ) {
                    val builder = XPopup.Builder(mActivity)
                        .isDarkTheme(true)
                        .atView(ivExample)
                    // The menu index decides the action: 0 is delete, 1 is save picture.
                    builder.asAttachList(
                        arrayOf<String>(
                            getString(R.string.delete), getString(R.string.save_picture)
                        ), null
                    ) { i, text ->
                        when (i) {
                            0 -> {
                                // The item leaves the adapter first, so the grid updates at once;
                                // the database row is deleted afterwards on the IO dispatcher.
                                myDreamAdapter?.remove(model)
                                myDreamAdapter?.delete(position, model)
                                lifecycleScope.launch(Dispatchers.IO) {
                                    DaoUtils.deleteMyDream(model)
                                }
                            }

                            1 -> {
                                // Saving is passed to storagePermissionCallback and runs only
                                // through the permission request started here.
                                XPermission.create(mActivity, "STORAGE").callback(
                                    storagePermissionCallback(this@MyDreamImageFragment, model)
                                ).request()
                            }
                        }

                    }.show()
                }
            })
            // GAP_HANDLING_NONE stops the staggered layout from moving items between columns to
            // fill gaps, and turning off change animations keeps items from flashing when they
            // rebind.
            layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
            (rv_image.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
            (rv_image.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
            rv_image.itemAnimator?.changeDuration = 0
            rv_image.adapter = myDreamAdapter
            // Color 0 is fully transparent, so the decoration only adds spacing between the grid
            // cells.
            StaggeredDividerDecoration.builder(mActivity).color(0).size(16, 1).build().addTo(rv_image)
        }
        iv_search?.setOnClickListener {
            // Clicks that BtnUtils.isValidClick rejects are ignored.
            if (!BtnUtils.isValidClick()) return@setOnClickListener
            initExpand()

        }
        iv_close?.setOnClickListener {
            if (!BtnUtils.isValidClick()) return@setOnClickListener
            initClose()
        }
        et_search?.setOnEditorActionListener(TextView.OnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // A blank query shows a toast and stays in the current mode; a non-blank one
                // switches to search mode from page 0 behind a loading dialog.
                if (!et_search?.text.toString().isBlank()) {

                    isSearchModel = true
                    searchPage = 0
                    LoadingDialog.show(mActivity, false, {})
                    lifecycleScope.launch(Dispatchers.IO) {
                        searchMyDreams()
                    }
                } else {
                    Toast.makeText(mActivity, R.string.empty_content, Toast.LENGTH_SHORT).show()
                }
            }

            // Returning false leaves the editor action unconsumed, so the default IME handling
            // still runs.
            return@OnEditorActionListener false
        })
        loadMyGallery()
    }

    @SuppressLint("ClickableViewAccessibility")
    fun initExpand() {
        et_search?.hint = getString(R.string.search_text)
        et_search?.setHintTextColor(ContextCompat.getColor(mActivity, R.color.hint_text_color))
        et_search?.visibility = View.VISIBLE
        iv_close?.visibility = View.VISIBLE
        // The cast assumes fab_search sits in a RelativeLayout.
        val params = fab_search?.layoutParams as RelativeLayout.LayoutParams
        // The expanded bar spans the screen width minus 32dp, with 16dp side margins and 32px
        // padding.
        params.width = (DpUtils.dp2px(DpUtils.px2dp(mActivity, DpUtils.getScreenWidth().toFloat()) - 32f))
        params.setMargins(
            (DpUtils.dp2px(16f)),
            (DpUtils.dp2px(0f)),
            (DpUtils.dp2px(16f)),
            (DpUtils.dp2px(30f))
        )
        // These padding values are raw pixels, not dp.
        fab_search?.setPadding(32, 0, 32, 0)
        fab_search?.layoutParams = params
        // The listener returns false so the touch still reaches the edit text's normal handling
        // after focus is enabled.
        et_search?.setOnTouchListener { v: View?, event: MotionEvent? ->
            et_search?.isFocusable = true
            et_search?.isFocusableInTouchMode = true
            false
        }
        // The transition is started after the new layout params are set, so the size change
        // animates over 300 ms on the next layout pass.
        fab_search?.let { beginDelayedTransition(it) }
    }

    /**
     * Collapses the bar back to a 52dp button, clears the query and hides the keyboard. If results
     * were showing, it leaves search mode and reloads the full gallery.
     */
    private fun initClose() {
        et_search?.visibility = View.GONE
        et_search?.setText("")
        iv_close?.visibility = View.GONE
        val params = fab_search?.layoutParams as RelativeLayout.LayoutParams
        // Unlike initExpand, this also fixes the height, giving a 52dp square.
        params.width = (DpUtils.dp2px(52f))
        params.height = (DpUtils.dp2px(52f))
        params.setMargins(
            (DpUtils.dp2px(16f)),
            (DpUtils.dp2px(0f)),
            (DpUtils.dp2px(16f)),
            (DpUtils.dp2px(30f))
        )
        fab_search?.layoutParams = params
        KeyboardUtils.hideSoftInput(et_search)
        et_search?.setOnClickListener {
            et_search?.isCursorVisible = true
        }
        fab_search?.let { beginDelayedTransition(it) }
        if (isSearchModel) {
            isSearchModel = false
            loadMyGallery()
        }
    }

    private fun beginDelayedTransition(view: ViewGroup) {
        val set: TransitionSet = AutoTransition()
        set.setDuration(300)
        TransitionManager.beginDelayedTransition(view, set)
    }

    /**
     * Always restarts from page 0 of the current mode. Search mode fetches the first page of
     * results and the total match count for the trimmed query; gallery mode fetches the total
     * count and the first page.
     */
    fun loadMyGallery() {
        logd("isSearchModel: $isSearchModel")
        if (isSearchModel) {
            searchPage = 0
            lifecycleScope.launch(Dispatchers.IO) {
                val list = DaoUtils.queryMyDreamDataByPrompt(
                    et_search?.text.toString().trim(),
                    searchPage
                )
                val totalCount = DaoUtils.queryMyDreamByPromptAllCount(
                    et_search?.text.toString().trim())
                // Database reads stay on IO, and only the hand-off to the view code switches to
                // the main thread.
                withContext(Dispatchers.Main) {
                    showMyGalleries(list, totalCount)
                }
            }
        } else {
            page = 0
            lifecycleScope.launch(Dispatchers.IO) {
                val count = DaoUtils.getAllMyDreamCount()
                logd("image queryAllData: $count")
                val list = DaoUtils.queryMyDreamData(page)

                withContext(Dispatchers.Main) {
                    applyMyGalleryData(count, this@MyDreamImageFragment, list)
                }
            }
        }
    }

    fun editModel(isEdit: Boolean) {
        myDreamAdapter?.editModel(isEdit)
    }

    fun exitEditModel() {
        myDreamAdapter?.editModel(false)
    }

    /**
     * Deletion needs at least one selected item; with none selected, only a toast is shown.
     */
    fun deleteItem() {
        myDreamAdapter?.let { adapter ->
            if (adapter.selectedItemList.isNotEmpty()) {
                lifecycleScope.launch(Dispatchers.IO) {
                    deleteSelectedDreams(adapter)
                }
            } else {
                Toast.makeText(mActivity, getString(R.string.str_select_items), Toast.LENGTH_SHORT)
                    .show()
            }
        }

    }

    override fun onShow() {
        // Moves the bar back to its resting position, decelerating into place.
        fab_search?.animate()?.translationY(0f)
            ?.setInterpolator(DecelerateInterpolator(3f))
    }

    override fun onHide() {
        val layoutParams = fab_search?.layoutParams as RelativeLayout.LayoutParams
        // Sliding down by the height plus the bottom margin puts the bar fully below its resting
        // edge. For example, a 156px tall bar with a 90px margin moves 246px.
        val distanceToBottom = ((fab_search?.height ?: 0) + layoutParams.bottomMargin).toFloat()
        fab_search?.animate()?.translationY(distanceToBottom)
            ?.setInterpolator(AccelerateInterpolator(3f))
    }

    /** Pictures were saved to My Magic elsewhere (My Magic's result screen): reload on return. */
    override fun onResume() {
        super.onResume()
        // The flag is cleared before reloading, so one setting of the flag causes only one reload.
        if (isDataRefresh) {
            isDataRefresh = false
            loadMyGallery()
        }
    }

    companion object {
        /**
         * Lives in the companion object, so it is shared by every instance in the process, and the
         * first instance to resume clears it.
         */
        var isDataRefresh = false

        fun newInstance(): MyDreamImageFragment {
            return MyDreamImageFragment()
        }
    }
}
