/*
 * Shows the digital avatar tasks that are still processing, read from the local dealing table, in
 * a two-column grid, and polls the server for each task's result. loadMyGallery first cancels any
 * earlier load. It then reads the table on IO, fills the adapter on the main thread and posts a
 * running or not-running event. Next it removes records already in the finish table and starts one
 * repeating request per remaining task. A successful result moves the record into the finish
 * table; a failure, an incomplete result or a request error goes through dealTaskFail, which
 * deletes the record, redraws the list and returns coins.
 */
package com.prirara.ai.android.func.home

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.blankj.utilcode.util.TimeUtils
import com.fondesa.recyclerviewdivider.DividerDecoration
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.cons.curDigitalAvatarCoinCount
import com.prirara.ai.android.cons.discountDigitalAvatarCoinCount
import com.prirara.ai.android.cons.giveBackCoins
import com.prirara.ai.android.cons.isDigitalAvatarCoinDiscount
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.db.DigitalAvatarDealingModel
import com.prirara.ai.android.db.DigitalAvatarFinishModel
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.models.ResultModel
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
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

import rxhttp.wrapper.param.RxHttp

import java.util.concurrent.TimeUnit

class MineDigitalAvatarDealingFragment : Fragment() {
    private var search_refresh_view: RefreshTopLayout? = null
    /**
     * Set in onAttach by an unchecked cast, so this fragment can only be attached to a
     * MainActivity; any other host throws ClassCastException there.
     */
    private lateinit var mActivity: MainActivity

    private var emptyView: DefaultView? = null

    private var myGalleryAdapter: MineDigitalAvatarDealingAdapter? = null


    /**
     * outJob holds the coroutine that reads the dealing table, and innerJob holds the
     * cleanup-and-poll coroutine started from it; both are lateinit, so loadMyGallery checks
     * isInitialized before touching them.
     */
    lateinit var outJob: Job
    lateinit var innerJob: Job
    /**
     * Holds only the most recent poll subscription, while pollDisposables collects every
     * subscription so a reload can stop all polls at once.
     */
    lateinit var disposable: Disposable
    private val pollDisposables = CompositeDisposable()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast fails with ClassCastException when the host context is not a MainActivity.
        mActivity = context as MainActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.f_new_model_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        search_refresh_view = view?.findViewById(R.id.search_refresh_view)

        val submitGalleryListView =
            view?.findViewById<RecyclerView>(R.id.rv_submit_gallery_list)
        // Pull-to-refresh and load-more are both off, so the list only changes through
        // loadMyGallery and dealTaskFail.
        search_refresh_view?.setEnableRefresh(false)
        search_refresh_view?.setEnableLoadMore(false)
        val myGallerySubmitListAdapter = MineDigitalAvatarDealingAdapter(null)
        val empty = DefaultView(mActivity)
        search_refresh_view?.setEnableLoadMore(false)

        emptyView = empty
        myGalleryAdapter = myGallerySubmitListAdapter
        myGalleryAdapter?.setItemClickCallBack(object : MineDigitalAvatarDealingAdapter.ItemClickCallBack{
            override fun onCancelClick(position: Int, text: DigitalAvatarDealingModel, ivExample: View) {

            }

        })
        submitGalleryListView?.let {
            it.setHasFixedSize(true)
            it.isFocusable = false
            it.layoutManager = GridLayoutManager(mActivity, 2)
            // The cast assumes the RecyclerView still has its default animator; turning off change
            // animations and setting a zero change duration keeps repeated notifyDataSetChanged
            // calls during polling from making cells flash.
            val defaultItemAnimator: DefaultItemAnimator =
                it.itemAnimator as DefaultItemAnimator
            defaultItemAnimator.supportsChangeAnimations = false
            (it.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            it.itemAnimator?.changeDuration = 0
            it.adapter = myGalleryAdapter
            // Transparent 16dp dividers on the first, last and side edges act as even spacing
            // around and between the grid cells.
            DividerDecoration.builder(mActivity)
                .color(Color.TRANSPARENT)
                .size(16, TypedValue.COMPLEX_UNIT_DIP)
                .showFirstDivider()
                .showLastDivider()
                .showSideDividers()
                .build()
                .addTo(it)
        }

        // The first load runs as soon as the view exists; later calls to loadMyGallery redo the
        // whole sequence.
        loadMyGallery()
    }


    //拿正在处理中的数据来装载
    fun loadMyGallery() {
        // Cancelling both jobs and disposing the last subscription first means a repeated call
        // restarts cleanly instead of stacking a second set of polls on the same tasks.
        if (this::outJob.isInitialized) {
            if (outJob.isActive) {
                outJob.cancel()
            }
        }
        if (this::innerJob.isInitialized) {
            if (innerJob.isActive) {
                innerJob.cancel()
            }
        }
        if (this::disposable.isInitialized) {
            if (!disposable.isDisposed) {
                disposable.dispose()
            }
        }

        // clear disposes every subscription added by an earlier call but, unlike dispose, leaves
        // the container usable for the new subscriptions added below.
        pollDisposables.clear()

        // The database is read on IO, and the adapter and EventBus posts run inside
        // withContext(Dispatchers.Main), because views may only be touched on the main thread.
        outJob = lifecycleScope.launch(Dispatchers.IO) {
            val queryAllData = DaoUtils.queryAllDigitalAvatarDealingDataData()
            val taskRunning = queryAllData.size > 0
            logd("mine img dealing queryAllData: ${queryAllData.size}")
            withContext(Dispatchers.Main) {
                // With no records the adapter is emptied, the empty view is attached and
                // no_task_running is posted, so listeners learn that nothing is in progress.
                if (queryAllData.size < 1) {
                    myGalleryAdapter?.setList(null)
                    emptyView?.showEmpty()
                    emptyView?.let{
                        myGalleryAdapter?.setEmptyView(it)
                    }
                    logd("mine img dealing empty run: ${queryAllData.size}")

                    EventBus.getDefault()
                        .post(MyEvent("no_task_running"))
                } else {
                    if (taskRunning) {
                        EventBus.getDefault()
                            .post(MyEvent("has_task_running"))
                    } else {
                        EventBus.getDefault()
                            .post(MyEvent("no_task_running"))
                    }


                    // Records are shown newest first by date; a list of one needs no sort.
                    if (queryAllData.size > 1) {
                        queryAllData.sortByDescending {
                            it.date
                        }
                    }
                    myGalleryAdapter?.setList(queryAllData)

                }
                // Launched only after the list has been drawn, so the grid shows the table as it
                // was read. The cleanup then deletes records that already appear in the finish
                // table and queries again, so only unfinished tasks are polled.
                innerJob = lifecycleScope.launch(Dispatchers.IO) {
                    //delete data which has already exist in finish db;
                    queryAllData.forEach {
                        val isOver = DaoUtils.isDataInMineDigitalAvatarFinishData(it)
                        if (isOver) {
                            DaoUtils.deleteDigitalAvatarDealingDataData(it)
                        }
                    }
                    val dealingList =
                        DaoUtils.queryAllDigitalAvatarDealingDataData()
                    if (dealingList.isNotEmpty()) {
                        // Captured once from the list size when polling starts; the PENDING branch
                        // below reads it to decide whether to refresh the grid.
                        val dealCount = dealingList.size
                        dealingList.forEach { model ->
                            logd("folder model: ${model}")
                            logd("dealing item model: ${model}")
                            // Element 0 is sent as the time field and element 1 as the token field
                            // of each request.
                            val challengeArray = ParamUtils.getTimeToken()
                            val currentTime = challengeArray[0]
                            val token = challengeArray[1]
                            val isVIP = App.prefs.pull("pref_is_vip", false)
                            // poll the task result every 6 seconds until it is no longer pending
                            val queryResultObservable =
                                RxHttp.postForm("http://203.0.113.10:8084/train_task_result")
                                    .add("time", currentTime)
                                    .add("token", token)
                                    .add("task_id", model.taskId)
                                    .toObservable(ResultModel::class.java)
                                    .repeatWhen {
                                        // Each time a response completes, repeatWhen maps that
                                        // completion to a value delayed by six seconds, which
                                        // resubscribes and sends the form post again.
                                        it.flatMap {
                                            return@flatMap Observable.just(0).delay(6, TimeUnit.SECONDS)
                                        }
                                    }.takeUntil {
                                        // takeUntil emits the first non-PENDING response and then
                                        // completes, ending the repetition; for example, PENDING,
                                        // PENDING, SUCCESS gives three emissions, and the stream
                                        // stops after SUCCESS.
                                        return@takeUntil !(it.status == "PENDING")
                                    }.retryOnNetworkError(6)

                            // life binds the subscription to this fragment's lifecycle, so polling
                            // stops with the fragment as well as on a reload.
                            queryResultObservable
                                .life(this@MineDigitalAvatarDealingFragment)
                                .subscribe({
                                    // Results are handled on the UI thread because the adapter and
                                    // dealTaskFail's callers touch views.
                                    mActivity.runOnUiThread {
                                        logd("dealing sss model: ${it}")
                                        if (it.status == "SUCCESS") {
                                            // A success needs at least two result entries: entry 0
                                            // is appended to the media base URL and entry 1
                                            // becomes the ban word. For example, ["a.png"] fails
                                            // through dealTaskFail, while ["a.png","w"] is moved
                                            // to the finish table.
                                            if (it.result?.isNullOrEmpty() == false) {
                                                val resultUrl = "https://static.media-host.example/" + it.result[0]
                                                logd("dealing sss resultUrl: ${resultUrl}")
                                                val resultBanWord: String = it.result?.getOrNull(1) ?: run {
                                                    dealTaskFail(model)
                                                    // Returning from the runOnUiThread lambda skips the
                                                    // database move for this response once the failure
                                                    // has been handled.
                                                    return@runOnUiThread
                                                }
                                                // The insert runs before the delete, so the task is
                                                // in the finish table before it leaves the dealing
                                                // table; the event is posted only after both have
                                                // finished.
                                                lifecycleScope.launch(Dispatchers.IO) {
                                                    DaoUtils.insertDigitalAvatarFinishDataData(
                                                        DigitalAvatarFinishModel(
                                                            model.id,
                                                            model.imgUrl.toString(),
                                                            resultUrl,
                                                            model.title,
                                                            model.taskId,
                                                            model.type,
                                                            model.style,
                                                            model.styleName,
                                                            resultBanWord,
                                                            model.nagetive,
                                                            model.resultUrl,
                                                            model.weight,
                                                            model.steps,
                                                            model.engine,
                                                            model.ratio,
                                                            model.seed,
                                                            model.type_name,
                                                            model.coins,
                                                            model.vip,
                                                            model.is_new,
                                                            model.doniose,
                                                            TimeUtils.getNowMills()
                                                        )
                                                    )
                                                    DaoUtils.deleteDigitalAvatarDealingDataData(
                                                        model
                                                    )

                                                    // EventBus posts here run on the main thread,
                                                    // matching the other posts in this fragment.
                                                    withContext(Dispatchers.Main) {
                                                        EventBus.getDefault()
                                                            .post(MyEvent("add_digital_avatar_finish_db"))
                                                    }
                                                }
                                            } else {
                                                logd("my dealingggggg null")
                                                dealTaskFail(model)
                                            }
                                        } else if (it.status == "FAILURE") {
                                            logd("my dealingggggg FAILURE")
                                            dealTaskFail(model)
                                        } else if (it.status == "PENDING") {
                                            // A PENDING response redraws the whole grid only when
                                            // exactly one task was being polled when polling
                                            // began.
                                            if (dealCount == 1) {
                                                myGalleryAdapter?.notifyDataSetChanged()
                                            }
                                        }
                                    }
                                }, {
                                    // Any error that reaches the subscriber is handled the same
                                    // way as a FAILURE status for that task.
                                    mActivity.runOnUiThread {
                                        logd("my dealingggggg err: ${it.message}")
                                        dealTaskFail(model)
                                    }
                                }).let {
                                    disposable = it
                                    pollDisposables.add(it)
                                }
                        }

                    }
                }
            }

        }
    }

    /**
     * Handles one failed task: it deletes the record on IO, queries again and redraws the grid the
     * same way loadMyGallery does, but posts da_-prefixed events. It then returns coins through
     * giveBackCoins and posts create_digital_avatar_fail. Coins are returned once per call, so two
     * failed tasks give two refunds.
     */
    private fun dealTaskFail(item: DigitalAvatarDealingModel) {
        // delete item from db;
        lifecycleScope.launch(Dispatchers.IO) {
            DaoUtils.deleteDigitalAvatarDealingDataData(
                item
            )
            var taskRunning = false
            val queryAllData =
                DaoUtils.queryAllDigitalAvatarDealingDataData()
            if (queryAllData.size > 0) {
                taskRunning = true
            }
            withContext(Dispatchers.Main) {
                if (queryAllData.size < 1) {
                    myGalleryAdapter?.setList(null)
                    emptyView?.showEmpty()
                    emptyView?.let{
                        myGalleryAdapter?.setEmptyView(it)
                    }
                    EventBus.getDefault()
                        .post(MyEvent("da_no_task_running"))
                    logd("mine img folder result dealing empty run: ${queryAllData.size}")
                } else {
                    if (taskRunning) {
                        EventBus.getDefault()
                            .post(MyEvent("da_has_task_running"))
                    } else {
                        EventBus.getDefault()
                            .post(MyEvent("da_no_task_running"))
                    }
                    if (queryAllData.size > 1) {
                        queryAllData.sortByDescending {
                            it.date
                        }
                    }
                    myGalleryAdapter?.setList(queryAllData)
                }

                // Uses the digital avatar coin counts and discount flag, so the refund matches the
                // current discount state when the failure is handled.
                giveBackCoins(
                    mActivity,
                    discountDigitalAvatarCoinCount,
                    curDigitalAvatarCoinCount,
                    isDigitalAvatarCoinDiscount()
                )
                EventBus.getDefault().post(MyEvent("create_digital_avatar_fail"))
            }


        }

    }

    fun editModel() {
    }

    fun deleteItem() {
    }

    fun exitEditModel() {
    }

    companion object {
        /**
         * Takes no arguments and sets no Bundle; all state is built in onViewCreated.
         */
        fun newInstance(
        ): MineDigitalAvatarDealingFragment {
            return MineDigitalAvatarDealingFragment()
        }
    }
}
