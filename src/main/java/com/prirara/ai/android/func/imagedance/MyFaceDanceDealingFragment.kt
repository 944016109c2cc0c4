/*
 * Shows the image dance tasks that are still being processed, read from a local database, in a
 * two-column staggered grid, and polls a remote service for each task's result. When the view is
 * created, initView builds the grid and adapter and calls loadMyGallery. That method reads the
 * pending rows on an IO coroutine, then either fills the adapter or shows the empty view on the
 * main thread. It then starts one repeating request per remaining row, and every subscription is
 * collected in pollers. A final status moves a row into the finished table or deletes it, and
 * EventBus events report success, or failure along with the task's coins.
 */
package com.prirara.ai.android.func.imagedance

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.fondesa.recyclerviewdivider.StaggeredDividerDecoration
import com.prirara.ai.android.R
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.db.ImageSingDealingModel
import com.prirara.ai.android.db.ImageSingTaskFinishModel
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.func.home.MainActivity
import com.prirara.ai.android.models.ResultSingModel
import com.prirara.ai.android.utils.retryOnNetworkError
import com.prirara.ai.android.utils.DaoUtils
import com.prirara.ai.android.utils.ParamUtils
import com.prirara.ai.android.views.DefaultView
import com.prirara.ai.android.views.refresh.RefreshTopLayout
import com.rxjava.rxlife.life
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp
import java.util.concurrent.TimeUnit

class MyFaceDanceDealingFragment : Fragment() {
    companion object {
        fun newInstance() = MyFaceDanceDealingFragment()
    }

    /**
     * Set in onAttach by casting the context, so the host must be MainActivity; any other host
     * throws ClassCastException there.
     */
    lateinit var mActivity: MainActivity
    private var search_refresh_view: RefreshTopLayout? = null
    /**
     * Holds the latest poll subscription; loadMyGallery disposes it before reloading, and each new
     * poll overwrites it.
     */
    private var disposable: Disposable? = null
    /**
     * Collects every per-task poll subscription so one reload can stop them all; clear() disposes
     * them but keeps the container usable for new ones.
     */
    private val pollers = CompositeDisposable()
    var myGalleryAdapter: MyFaceDanceDealingAdapter? = null
    var emptyView: DefaultView? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as MainActivity
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my_face_dance, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Replaces the handle that the next loadMyGallery call disposes before it starts polling
     * again.
     */
    fun setDisposable(disposable: Disposable?) {
        this.disposable = disposable
    }

    private fun initView() {
        // Runs from onViewCreated, so view is already set here.
        search_refresh_view = view?.findViewById(R.id.search_refresh_view)
        val faces_view_rv = view?.findViewById<RecyclerView>(R.id.faces_view_rv)
        search_refresh_view?.setEnableRefresh(false)
        search_refresh_view?.setEnableLoadMore(false)
        val adapter = MyFaceDanceDealingAdapter(null)
        val emptyView1 = DefaultView(mActivity)
        search_refresh_view?.setEnableLoadMore(false)
        emptyView = emptyView1
        myGalleryAdapter = adapter
        faces_view_rv?.apply {
            setHasFixedSize(true)
            isFocusable = false
            // Two columns laid out vertically; item heights may differ between columns.
            val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            this.layoutManager = layoutManager
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // When scrolling stops, spans are reassigned and decorations invalidated so
                    // items of uneven height are laid out again without leftover gaps and dividers
                    // are redrawn to match.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.layoutManager is StaggeredGridLayoutManager) {
                        (recyclerView.layoutManager as StaggeredGridLayoutManager?)?.invalidateSpanAssignments()
                        recyclerView.invalidateItemDecorations()
                    }
                }
            })
            myGalleryAdapter?.setItemClickCallBack(object : MyFaceDanceDealingAdapter.ItemClickCallBack {
                override fun onItemClick(position: Int, isEditModel: Boolean, item: ImageSingDealingModel?) {
                }

                override fun onDeleteItem(item: ImageSingDealingModel) {
                }

            })
            // With GAP_HANDLING_NONE the layout manager does not move items to fill gaps on its
            // own; the idle-scroll listener above triggers that work instead.
            layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
            (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            // Together with the two casts above, this turns off change animations so a rebound
            // item updates in place; the casts assume the RecyclerView still has its default item
            // animator.
            itemAnimator?.changeDuration = 0
            this.adapter = myGalleryAdapter
            // Adds 16dp spacing between grid cells.
            StaggeredDividerDecoration
                    .builder(mActivity)
                    .color(0)
                    .size(16, TypedValue.COMPLEX_UNIT_DIP)
                    .build().addTo(this)
        }
        // First load, after the adapter is attached, so results land in a ready grid.
        loadMyGallery()
    }

    /**
     * Reloads the pending list and restarts polling. Database reads happen on IO and adapter
     * updates on Main, and polling starts only after the list has been shown.
     */
    fun loadMyGallery() {
        // Stops earlier polls first, so a reload does not poll the same task twice.
        disposable?.dispose()
        pollers.clear()
        lifecycleScope.launch(Dispatchers.IO) {
            // The count and the list are separate queries; the count is passed to the adapter as
            // the total.
            var itotal = DaoUtils.allImageSingDealingCount
            val list = DaoUtils.queryAllImageSingDealingData()
            logd("dance dealing control queryAllData: $itotal")
            withContext(Dispatchers.Main) {
                // With no rows, the adapter is cleared and the empty view is attached in place of
                // the grid.
                if (list.size < 1) {
                    myGalleryAdapter?.setList(null)
                    emptyView?.showEmpty()
                    emptyView?.let { myGalleryAdapter?.setEmptyView(it) }
                    logd("empty run: $itotal")
                } else {
                    // Newest first by date; a one-item list needs no sort.
                    if (list.size > 1) {
                        list.sortByDescending { it.date }
                    }
                    myGalleryAdapter?.setList(list)
                    myGalleryAdapter?.setTotalNum(itotal.toInt())
                    logd("total: $itotal")
                }
                // Runs on IO again, after the UI has been updated with the list as read.
                lifecycleScope.launch(Dispatchers.IO) {
                    if (list.isNullOrEmpty().not()) {
                        for (model in list) {
                            // Rows already present in the finished data are pruned so they are not
                            // polled again.
                            if (DaoUtils.isDataInFaceDanceFinishData(model)) {
                                DaoUtils.deleteImageSingDealingData(model)
                            }
                        }
                    }
                    // A fresh query, so the loop below skips rows that the pruning removed.
                    var list1 = DaoUtils.queryAllImageSingDealingData()
                    if (list1.isNullOrEmpty().not()) {
                        for (model in list1) {
                            // Each task gets its own time and token pair, with index 0 sent as
                            // time and index 1 as token.
                            var timeToken = ParamUtils.getTimeToken()
                            // Poll the task result every 10 seconds while it is still pending
                            disposable = RxHttp.postForm("http://203.0.113.10:5605/image_dance_task_result")
                                    .add("time", timeToken[0])
                                    .add("token", timeToken[1])
                                    .add("task_id", model.taskId)
                                    .toObservable(ResultSingModel::class.java)
                                    .repeatWhen { objectFlowable ->
                                        objectFlowable.flatMap {
                                            // Each completed response emits one delayed signal, so
                                            // the same request is sent again 10 seconds after the
                                            // previous one ends. The takeUntil below passes every
                                            // result on and stops the loop at the first
                                            // non-PENDING status; that final result is still
                                            // delivered.
                                            Observable.just(0).delay(10, TimeUnit.SECONDS)
                                        }
                                    }.retryOnNetworkError(10).takeUntil {
                                        "PENDING" != it.status
                                    }
                                    .life(this@MyFaceDanceDealingFragment)
                                    .subscribe({
                                        // PENDING results also arrive here but match neither
                                        // branch, so they only produce the log line.
                                        mActivity.runOnUiThread {
                                            logd("dealing sss model: $it")
                                            // A SUCCESS with a result is stored as a finished
                                            // model before the pending row is deleted. It reuses
                                            // the row's id, uuid, taskId, coins and date, and puts
                                            // the built URL in both URL fields.
                                            if ("SUCCESS".equals(it.status)) {
                                                if (!it.result.isNullOrEmpty()) {
                                                    val resultUrl = "https://static.media.example/${it.result}"
                                                    logd("dealing sss resultUrl: $resultUrl")
                                                    lifecycleScope.launch(Dispatchers.IO) {
                                                        DaoUtils.insertImageSingTaskFinishData(
                                                                ImageSingTaskFinishModel(
                                                                        model.id, resultUrl, model.uuid, resultUrl,
                                                                        model.taskId, model.coins, model.date
                                                                )
                                                        )
                                                        DaoUtils.deleteImageSingDealingData(model)
                                                        withContext(Dispatchers.Main) {
                                                            // Both events carry the response; they are posted on
                                                            // Main after the database work has finished.
                                                            EventBus.getDefault().post(
                                                                    MyEvent(
                                                                            "video_create_success",
                                                                            singModel = it
                                                                    )
                                                            )
                                                            EventBus.getDefault().post(
                                                                    MyEvent(
                                                                            "add_image_sing_task_finish_db",
                                                                            singModel = it
                                                                    )
                                                            )
                                                        }
                                                    }
                                                } else {
                                                    // A SUCCESS with an empty result is handled like a
                                                    // failure: the row is dropped and its coins are
                                                    // reported.
                                                    lifecycleScope.launch(Dispatchers.IO) {
                                                        DaoUtils.deleteImageSingDealingData(model)
                                                        withContext(Dispatchers.Main) {
                                                            EventBus.getDefault().post(
                                                                    MyEvent("video_create_fail", coins = model.coins)
                                                            )
                                                        }
                                                    }
                                                }
                                            } else if ("FAILURE".equals(it.status)) {
                                                // FAILURE removes the pending row and reports its
                                                // coins through the same event as the other failure
                                                // paths.
                                                lifecycleScope.launch(Dispatchers.IO) {
                                                    DaoUtils.deleteImageSingDealingData(model)
                                                    withContext(Dispatchers.Main) {
                                                        EventBus.getDefault().post(
                                                                MyEvent("video_create_fail", coins = model.coins)
                                                        )
                                                    }
                                                }
                                            }
                                        }
                                    }) {
                                        // Errors that get past retryOnNetworkError end this task's
                                        // polling; the row is deleted and the failure event is
                                        // posted, as for FAILURE.
                                        lifecycleScope.launch(Dispatchers.IO) {
                                            DaoUtils.deleteImageSingDealingData(model)
                                            withContext(Dispatchers.Main) {
                                                EventBus.getDefault().post(
                                                        MyEvent("video_create_fail", coins = model.coins)
                                                )
                                            }
                                        }
                                    }
                            // Every task's subscription is kept, so the clear() at the next reload
                            // stops all of them, not only the last one.
                            disposable?.let { pollers.add(it) }
                        }
                    }
                }
            }
        }
    }

    fun editModel(edit: Boolean) {
        myGalleryAdapter?.editModel(false)
    }

    /**
     * Turns the adapter's edit mode off.
     */
    fun exitEditModel() {
        myGalleryAdapter?.editModel(false)
    }

    fun deleteItem() {
    }
}
