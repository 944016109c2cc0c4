/*
 * Shows a two-column staggered grid of art items loaded from a remote JSON list, and falls back to
 * data read through DataUtils when that list comes back empty or the request fails. A loading
 * dialog opens before the request, and every result branch hides it. If both sources are empty,
 * the grid is hidden. Tapping an item opens a detail dialog. Confirming in that dialog posts an
 * event carrying the item and then closes the host activity.
 */
package com.prirara.ai.android.func.explore

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.fondesa.recyclerviewdivider.StaggeredDividerDecoration
import com.prirara.ai.android.R
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.dialog.LoadingDialogNew
import com.prirara.ai.android.dialog.MyShowArtDialog
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.func.home.HomeShowNewSubAdapter
import com.prirara.ai.android.inters.MyCallBack
import com.prirara.ai.android.models.MyNewHomeShowArtModel
import com.prirara.ai.android.models.MyNewHomeShowArtResultItemModel
import com.prirara.ai.android.utils.DataUtils
import com.rxjava.rxlife.life

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

import rxhttp.wrapper.param.RxHttp

class ExploreFragment: Fragment() {
    /**
     * Set in onAttach by casting the context, so this fragment can only be attached to an
     * ExploreActivity; any other host throws a ClassCastException. It is used for dialogs,
     * main-thread posting and finishing.
     */
    private lateinit var mActivity: ExploreActivity
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as ExploreActivity
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frg_explore, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs from onViewCreated, so view is already set when initView looks up the list.
        initView()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        // Lookup is nullable, and every later use goes through ?., so a missing id skips the list
        // setup while the network request still runs.
        val show_list_01 = view?.findViewById<RecyclerView>(R.id.show_list_01)
        // The three result branches below each call hide, so the dialog never stays open after a
        // response or an error.
        LoadingDialogNew.show(mActivity, false, null)
        val showAdapter01 = HomeShowNewSubAdapter(null)
        show_list_01?.apply {
            setHasFixedSize(true)
            isFocusable = false
            val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            layoutManager = manager
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Once scrolling stops, spans are reassigned and decorations redrawn, so items
                    // whose heights differ realign into columns with correct spacing.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (recyclerView.layoutManager is StaggeredGridLayoutManager) {
                            (recyclerView.layoutManager as StaggeredGridLayoutManager).invalidateSpanAssignments()
                            recyclerView.invalidateItemDecorations()
                        }
                    }
                }
            })
            // 对RecyclerView内的子项点击的监听事件
            showAdapter01.itemClickCallBack = object : HomeShowNewSubAdapter.ItemClickCallBack {
                override fun onMyItemClick(
                    position: Int,
                    text: MyNewHomeShowArtResultItemModel,
                    ivExample: AppCompatImageView
                ) {
                    showDetailDialog(text)
                }
            }
            // Stops the manager from shuffling items between spans on its own; realignment then
            // only happens through the idle-scroll listener above.
            manager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
            (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            // Turning off change animations and zeroing their duration makes setList updates
            // redraw items in place rather than cross-fading them.
            itemAnimator?.changeDuration = 0
            adapter = showAdapter01
            // Adds transparent spacing between cells instead of a visible divider line.
            StaggeredDividerDecoration.builder(mActivity).color(Color.TRANSPARENT).size(16, 1).build().addTo(this)
        }
        val call = RxHttp.get("https://storage.example/magicai1/home_list_my.json")
            .toObservable(MyNewHomeShowArtModel::class.java)
        // The subscription is bound to this fragment's lifecycle, so its callbacks stop once the
        // fragment is destroyed.
        call.life(this)
            .subscribe({
                logd("homeee items yes: "+it.items.size)
                // The observer is not pinned to a scheduler, so view and adapter work is posted to
                // the main thread.
                mActivity.runOnUiThread {
                    if (it.items.isNotEmpty()) {
                        LoadingDialogNew.hide()
                        show_list_01?.visibility = View.VISIBLE
                        showAdapter01.setList(it.items)
                    } else {
                        // An empty remote list triggers the local fallback: data is read on the IO
                        // dispatcher under the key "home_list_my", and views are touched only
                        // after switching back to Main.
                        lifecycleScope.launch(Dispatchers.IO) {
                            val homeData = DataUtils.getHomeData("home_list_my")
                            withContext(Dispatchers.Main) {
                                LoadingDialogNew.hide()
                                if (homeData.items.isNotEmpty()) {
                                    show_list_01?.visibility = View.VISIBLE
                                    showAdapter01.setList(homeData.items)
                                } else {
                                    show_list_01?.visibility = View.GONE
                                }
                            }
                        }
                    }
                }
            }, {
                // A failed request takes the same fallback path as an empty response, including
                // hiding the grid when the local data is empty too.
                logd("homeee items no")
                mActivity.runOnUiThread {
                    lifecycleScope.launch(Dispatchers.IO) {
                        val homeData = DataUtils.getHomeData("home_list_my")
                        withContext(Dispatchers.Main) {
                            LoadingDialogNew.hide()
                            if (homeData.items.isNotEmpty()) {
                                show_list_01?.visibility = View.VISIBLE
                                showAdapter01.setList(homeData.items)
                            } else {
                                show_list_01?.visibility = View.GONE
                            }
                        }
                    }
                }
            })
    }

    private fun showDetailDialog(text: MyNewHomeShowArtResultItemModel) {
        // Confirming posts "update_explore_data" with the tapped item so listeners can react, then
        // finishes the activity; the dialog's Boolean callback does nothing.
        val callBack = MyCallBack<MyNewHomeShowArtResultItemModel> {
            EventBus.getDefault().post(MyEvent(msg = "update_explore_data", data = text))
            mActivity.finish()
        }
        val showArtDialog =
            MyShowArtDialog(mActivity, text, callBack, MyCallBack<Boolean> {

            })
        showArtDialog.show()
    }

    companion object {

    }
}
