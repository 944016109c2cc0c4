/*
 * Shows the batch image tasks that are still being generated in a two-column grid and polls the
 * server for each of their items until the item finishes. loadMyGallery reads every dealing task
 * through DaoUtils on an IO coroutine and shows the tasks newest first. It then starts one
 * repeating HTTP poll for each dealing item of each task. A successful result moves the item into
 * the finish table under batchMutex. Once a folder has as many finished items as its batchSize,
 * the task moves to the finish table and an EventBus event is posted. Failures go through
 * dealBatchFail, which removes the item, refreshes the grid and posts a coin event.
 */
package com.prirara.ai.android.func.batch

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.blankj.utilcode.util.DeviceUtils
import com.fondesa.recyclerviewdivider.DividerDecoration
import com.prirara.ai.android.R
import com.prirara.ai.android.cons.isBatchFrom
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.db.BatchItemDealingModel
import com.prirara.ai.android.db.BatchItemFinishModel
import com.prirara.ai.android.db.BatchTaskDealingModel
import com.prirara.ai.android.db.BatchTaskFinishModel
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.func.home.MainActivity
import com.prirara.ai.android.models.ResultModel
import com.prirara.ai.android.utils.DaoUtils
import com.prirara.ai.android.utils.ParamUtils
import com.prirara.ai.android.views.DefaultView
import com.prirara.ai.android.views.refresh.RefreshTopLayout
import com.rxjava.rxlife.life
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp

/**
 * Must be attached to a MainActivity, because onAttach casts the context. The grid content is
 * rebuilt from the database on each load rather than kept in memory.
 */
class MineBatchDealingFragment : Fragment() {

    private var search_refresh_view: RefreshTopLayout? = null

    /**
     * Set in onAttach. The cast throws ClassCastException if the host is any other activity. It is
     * used as the Context for views and for runOnUiThread in the poll callbacks.
     */
    lateinit var mActivity: MainActivity
    /**
     * Holds the coroutine that loads the task list. It is lateinit, so loadMyGallery checks
     * isInitialized before cancelling it.
     */
    lateinit var outJob: Job
    /**
     * Holds the coroutine that starts the polls. It is launched on lifecycleScope, not inside
     * outJob, so cancelling outJob does not stop it and it must be cancelled on its own.
     */
    lateinit var innerJob: Job
    /**
     * Collects every poll subscription through doOnSubscribe, so one clear() in loadMyGallery
     * stops all pending polls before new ones start.
     */
    private val pollDisposables = CompositeDisposable()
    /**
     * Several item results can arrive at the same time. The lock makes the insert, the delete and
     * the count of finished items for a folder run as one step, so each completion sees the counts
     * left by the completions before it.
     */
    private val batchMutex = Mutex()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as MainActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.v_mine_gallery, container, false)
    }

    /**
     * Both are created in initView and stay null until onViewCreated, which is why every use goes
     * through a safe call.
     */
    var myGalleryAdapter: MineBatchDealingAdapter? = null
    var emptyView: DefaultView? = null
    private fun initView() {
        // Pull-to-refresh and load-more are both turned off. The list is only refreshed by code
        // through loadMyGallery and the database callbacks.
        val rvGallery = view?.findViewById<RecyclerView>(R.id.search_result_view)
        search_refresh_view = view?.findViewById(R.id.search_refresh_view)
        search_refresh_view?.setEnableRefresh(false)
        search_refresh_view?.setEnableLoadMore(false)
        myGalleryAdapter = MineBatchDealingAdapter(null)
        emptyView = DefaultView(mActivity).apply {
            search_refresh_view?.setEnableLoadMore(false)
        }
        rvGallery?.apply {
            setHasFixedSize(true)
            isFocusable = false
            layoutManager = GridLayoutManager(mActivity, 2)
            (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            // Change animations are off and last zero time, so when setList replaces the rows
            // after each database update the cells do not blink.
            itemAnimator?.changeDuration = 0
            adapter = myGalleryAdapter
            // A transparent 16-pixel divider on every side, including the first, last and side
            // edges, gives even spacing around the two-column cells.
            DividerDecoration.builder(mActivity).color(android.graphics.Color.TRANSPARENT)
                .size(16, 1).showFirstDivider().showLastDivider().showSideDividers().build()
                .addTo(this)

        }

        loadMyGallery()
    }

    /**
     * Every new view runs initView, and initView ends with loadMyGallery, so polling restarts
     * whenever the view is recreated.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    fun editModel() {

    }

    fun exitEditModel() {

    }

    fun deleteItem() {

    }

    /**
     * Reloads the dealing tasks and restarts polling for all of their items. It can be called
     * again at any time, because it first tears down the previous load and polls.
     */
    fun loadMyGallery() {

        // Both the old jobs and the old subscriptions are stopped before new ones start. Without
        // this, calling loadMyGallery again would run a second poller for the same items.
        if ((::outJob.isInitialized) && outJob.isActive) {
            outJob.cancel()
        }
        if ((::innerJob.isInitialized) && innerJob.isActive) {
            innerJob.cancel()
        }
        pollDisposables.clear()
        outJob = lifecycleScope.launch(Dispatchers.IO) {
            val queryAllData = DaoUtils.queryAllBatchImageDealingData()
            logd("batch dealing queryAllData: " + queryAllData.size)
            withContext(Dispatchers.Main) {
                // With no tasks, the adapter is cleared and the empty view is shown. With one
                // task, no sort is needed. With two or more, they are ordered by date, newest
                // first.
                if (queryAllData.size < 1) {
                    myGalleryAdapter?.setList(null)
                    emptyView?.showEmpty()
                    emptyView?.let { myGalleryAdapter?.setEmptyView(it) }
                    logd("batch dealing empty run: " + queryAllData.size)
                } else {
                    if (queryAllData.size > 1) {
                        queryAllData.sortByDescending { it.date }
                    }
                    myGalleryAdapter?.setList(queryAllData)
                }
                // Launched only after the first list is on screen. It returns at once when there
                // are no tasks.
                innerJob = lifecycleScope.launch(Dispatchers.IO) {
                    if (queryAllData.isEmpty()) {
                        return@launch
                    }
                    queryAllData.forEach batch@{ taskModel ->
                        logd("folder model: " + taskModel)
                        val folderId = taskModel.folderId
                        val folderBatchItemDealingData = DaoUtils.queryFolderBatchItemDealingData(folderId)
                        // A task whose folder has no dealing items left is removed from the
                        // database and the grid is refreshed from a new query. If that leaves no
                        // tasks at all, "batch_final_success_of_each" is posted. return@batch
                        // moves on to the next task.
                        if (folderBatchItemDealingData.isNullOrEmpty()) {
                            logd("no folder")
                            DaoUtils.deleteBatchImageDealingData(taskModel)
                            val queryAll = DaoUtils.queryAllBatchImageDealingData()
                            withContext(Dispatchers.Main) {
                                if (queryAll.size < 1) {
                                    myGalleryAdapter?.setList(null)
                                    emptyView?.showEmpty()
                                    emptyView?.let { myGalleryAdapter?.setEmptyView(it) }
                                    EventBus.getDefault().post(
                                        MyEvent("batch_final_success_of_each")
                                    )
                                    logd("batch folder result dealing empty run: " + queryAll.size)
                                } else {
                                    if (queryAll.size > 1) {
                                        queryAll.sortByDescending { it.date }
                                    }
                                    myGalleryAdapter?.setList(queryAll)
                                }
                            }
                            return@batch
                        }
                        logd("has folder")
                        folderBatchItemDealingData.forEach taskItem@{ itemModel ->
                            logd("dealing item model: " + itemModel)
                            // The time and token pair is taken once per item, so every repeat of
                            // this request sends the same values.
                            val timeToken = ParamUtils.getTimeToken()
                            // Poll the task result every 6 seconds until it is no longer pending
                            val observable = RxHttp.postForm("http://203.0.113.10/newgpu_task_result")
                                .add("time", timeToken[0])
                                .add("token", timeToken[1])
                                .add("task_id", itemModel.taskId)
                                .add("type", itemModel.style)
                                .add("model_type", itemModel.engine)
                                .toObservable(
                                    ResultModel::class.java
                                ).repeatWhen { complete ->
                                complete.flatMap {
                                    // repeatWhen subscribes again six seconds after each completed
                                    // request. takeUntil lets each result through, including the
                                    // first one that is not PENDING, and then ends the stream.
                                    Observable.just(0).delay(6, TimeUnit.SECONDS)
                                }
                            }.takeUntil {
                                return@takeUntil (it.status != "PENDING")
                            }.doOnSubscribe { pollDisposables.add(it) }
                            // The subscription is tied to the fragment's lifecycle and to
                            // pollDisposables. The callbacks move to the UI thread, and PENDING
                            // results and statuses other than SUCCESS and FAILURE are only logged.
                            observable.life(this@MineBatchDealingFragment).subscribe({ sss ->
                                mActivity.runOnUiThread {
                                    logd("dealing sss model: " + sss)
                                    if (sss.status == "SUCCESS") {
                                        if (!sss.result.isEmpty()) {
                                            // The first entry of result is added to a fixed
                                            // prefix. The same address fills both image fields of
                                            // the finished item.
                                            val resultUrl = "https://static.cdn-host.example/stable_diffusion/" + sss.result[0]
                                            logd("dealing sss resultUrl: " + resultUrl)
                                            lifecycleScope.launch(Dispatchers.IO) {
                                                val folderBatchItemFinishData = batchMutex.withLock {
                                                // The new finished row copies every field of the
                                                // dealing item except the two image fields. The
                                                // dealing row is deleted inside the same lock, so
                                                // the item is never counted in both tables.
                                                DaoUtils.insertBatchItemFinishData(
                                                    BatchItemFinishModel(
                                                        itemModel.id,
                                                        resultUrl,
                                                        itemModel.uuid,
                                                        resultUrl,
                                                        itemModel.taskId,
                                                        itemModel.folderId,
                                                        itemModel.status,
                                                        itemModel.statusCode,
                                                        itemModel.prompt,
                                                        itemModel.promptOrigin,
                                                        itemModel.url2,
                                                        itemModel.engine,
                                                        itemModel.style,
                                                        itemModel.negative,
                                                        itemModel.seed,
                                                        itemModel.denoise,
                                                        itemModel.steps,
                                                        itemModel.batchSize,
                                                        itemModel.weight,
                                                        itemModel.engineName,
                                                        itemModel.vip,
                                                        itemModel.coins,
                                                        itemModel.date
                                                    )
                                                )
                                                DaoUtils.deleteBatchItemDealingData(itemModel)

                                                DaoUtils.queryFolderBatchItemFinishData(
                                                    taskModel.folderId
                                                )
                                                }
                                                logd("finishItems size: " + folderBatchItemFinishData.size)
                                                withContext(Dispatchers.Main) {
                                                    // The folder counts as done once its finished rows
                                                    // reach batchSize. For example, with batchSize 3,
                                                    // two finished rows only log a message, and the
                                                    // third writes a BatchTaskFinishModel keyed by
                                                    // folderId.
                                                    if (folderBatchItemFinishData.isNotEmpty() && folderBatchItemFinishData.size >= taskModel.batchSize) {
                                                        logd("my dealingggggg finishItems > times")
                                                        lifecycleScope.launch(Dispatchers.IO) {
                                                            DaoUtils.insertBatchImageFinishData(
                                                                BatchTaskFinishModel(
                                                                    taskModel.folderId.toLong(),
                                                                    "",
                                                                    DeviceUtils.getUniqueDeviceId(),
                                                                    "",
                                                                    taskModel.folderId.toString(),
                                                                    taskModel.folderId.toString(),
                                                                    taskModel.batchSize,
                                                                    "1",
                                                                    1,
                                                                    taskModel.date
                                                                )
                                                            )
                                                            // The dealing task is removed only after its
                                                            // finished record is inserted.
                                                            // "batch_create_success" carries the folderId so
                                                            // listeners can find the new entry.
                                                            DaoUtils.deleteBatchImageDealingData(taskModel)
                                                            EventBus.getDefault().post(
                                                                MyEvent(
                                                                    "batch_create_success",
                                                                    folderId = taskModel.folderId
                                                                )
                                                            )
                                                        }
                                                    } else {
                                                        logd("my dealingggggg finishItems < times")
                                                    }
                                                }
                                            }
                                        } else {
                                            logd("my dealingggggg null")
                                            // A SUCCESS with an empty result list is handled the
                                            // same way as a FAILURE.
                                            dealBatchFail(
                                                itemModel = itemModel, taskModel = taskModel
                                            )
                                        }
                                    } else if (sss.status == "FAILURE") {
                                        logd("my dealingggggg FAILURE")
                                        dealBatchFail(
                                            itemModel = itemModel, taskModel = taskModel
                                        )
                                    }
                                }
                            }, {

                                // Any error from the request or from parsing the response counts
                                // as a failed item. After an error the stream does not repeat, so
                                // this item is not polled again.
                                mActivity.runOnUiThread {
                                    logd("my dealingggggg err: " + it.message)
                                    dealBatchFail(
                                        itemModel = itemModel, taskModel = taskModel
                                    )
                                }
                            })
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes one failed item. If its folder has no dealing items left, the task row is dropped
     * too. The grid is then rebuilt from a new query, and a coin event matching isBatchFrom is
     * posted.
     */
    private fun dealBatchFail(itemModel: BatchItemDealingModel, taskModel: BatchTaskDealingModel) {
        lifecycleScope.launch(Dispatchers.IO) {
            DaoUtils.deleteBatchItemDealingData(itemModel)
            // A null query result counts as zero remaining items, so a missing folder also removes
            // the task.
            val dealingTotalCount = DaoUtils.queryFolderBatchItemDealingData(taskModel.folderId)?.size ?: 0
            if (dealingTotalCount < 1) {
                DaoUtils.deleteBatchImageDealingData(taskModel)
            }
            val queryAll = DaoUtils.queryAllBatchImageDealingData()
            withContext(Dispatchers.Main) {
                if (queryAll.size < 1) {
                    myGalleryAdapter?.setList(null)
                    emptyView?.showEmpty()
                    emptyView?.let { myGalleryAdapter?.setEmptyView(it) }
                    logd("batch folder result dealing empty run: " + queryAll.size)
                } else {
                    if (queryAll.size > 1) {
                        queryAll.sortByDescending { it.date }
                    }
                    myGalleryAdapter?.setList(queryAll)
                }
                // Only 1001 and 1002 post an event. Any other value posts nothing.
                when (isBatchFrom()) {
                    1001 -> {
                        EventBus.getDefault().post(MyEvent("add_back_single_coins"))
                    }

                    1002 -> {
                        EventBus.getDefault().post(MyEvent("add_back_single_more_coins"))
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Creates the fragment without arguments. Everything it shows is loaded from the database
         * after its view is created.
         */
        fun newInstance() = MineBatchDealingFragment()
    }
}
