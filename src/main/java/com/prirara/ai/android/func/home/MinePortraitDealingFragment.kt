/*
 * Shows locally stored, still-running portrait tasks in a two-column grid and polls a server for
 * each one until it finishes. loadMyGallery reads the pending rows on an IO thread and fills the
 * adapter on the main thread. It then removes rows already present in the finished store and
 * starts one repeating request for each remaining row. A success with a result turns the row into
 * a finished record, while a failure, an empty result or a stream error goes through dealTaskFail,
 * which deletes the row, rebuilds the list, refunds coins and posts EventBus messages. The
 * coroutine jobs and poll subscriptions are kept in fields so that a new load can cancel the
 * previous one first.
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
import com.prirara.ai.android.cons.giveBackCoins
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.db.PortraitDealingModel
import com.prirara.ai.android.db.PortraitFinishModel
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

class MinePortraitDealingFragment : Fragment(){
    var myGalleryAdapter: MinePortraitDealingAdapter? = null
    var emptyView: DefaultView? = null
    /**
     * Assigned in onAttach by casting the host context, so the fragment can only be attached to a
     * MainActivity; any other host throws ClassCastException.
     */
    lateinit var mActivity: MainActivity

    private var search_refresh_view: RefreshTopLayout? = null

    /**
     * disposable holds the subscription created last, while pollDisposables collects every poll
     * subscription so one clear() stops them all.
     */
    lateinit var disposable: Disposable
    private val pollDisposables = CompositeDisposable()
    /**
     * outJob is the coroutine that loads and shows the list, and innerJob is the cleanup-and-poll
     * coroutine it starts; both are lateinit, so loadMyGallery checks isInitialized before
     * cancelling them.
     */
    lateinit var outJob: Job
    lateinit var innerJob: Job

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as MainActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.top_refresh_layout, container,false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView looks views up through view, so it can only run after onCreateView has returned
        // the inflated layout.
        initView()
    }

    companion object {

        fun newInstance(): MinePortraitDealingFragment {
            return MinePortraitDealingFragment()
        }
    }

    private fun initView() {
        search_refresh_view = view?.findViewById(R.id.search_refresh_view)

        val recyclerView: RecyclerView? = view?.findViewById(R.id.kv_list)

        // Refresh and load-more are turned off, so the list changes only through loadMyGallery and
        // dealTaskFail.
        search_refresh_view?.setEnableRefresh(false)
        search_refresh_view?.setEnableLoadMore(false)
        // The adapter starts with no data and is stored in the field; later callbacks reach it
        // only through the nullable field.
        val myGalleryAdapter = MinePortraitDealingAdapter(null)
        val emptyView = DefaultView(mActivity)
        search_refresh_view?.setEnableLoadMore(false)

        this.emptyView = emptyView
        this.myGalleryAdapter = myGalleryAdapter

        //set clicklistener
        myGalleryAdapter.setItemClickCallBack(object : MinePortraitDealingAdapter.ItemClickCallBack {
            override fun onCancelClick(
                position: Int,
                text: PortraitDealingModel,
                ivExample: View,
            ) {
            }

        })

        if (recyclerView != null) {
            recyclerView.setHasFixedSize(true)
            recyclerView.setFocusable(false)
            recyclerView.setLayoutManager(GridLayoutManager(this.mActivity, 2))
            (recyclerView.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
            (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

            // Zero change duration and disabled change animations stop items from flashing when
            // polling calls notifyDataSetChanged.
            recyclerView.itemAnimator?.changeDuration = 0 //disable item refresh animation

            recyclerView.adapter = this.myGalleryAdapter
            // Transparent 16dp gaps around every cell, including the outer edges and between the
            // two columns.
            DividerDecoration.builder(this.mActivity)
                .color(Color.TRANSPARENT)
                .size(16, TypedValue.COMPLEX_UNIT_DIP)
                .showFirstDivider()
                .showLastDivider()
                .showSideDividers()
                .build()
                .addTo(recyclerView)
        }

        loadMyGallery()

    }

    fun editModel() {
    }

    fun deleteItem() {

    }

    /**
     * Can be called again at any time: it first cancels both jobs and every running poll, so
     * earlier requests cannot call back against a rebuilt list.
     */
    fun loadMyGallery() {
        if (::outJob.isInitialized && outJob.isActive) {
            outJob.cancel()
        }

        if (::innerJob.isInitialized && innerJob.isActive) {
            innerJob.cancel()
        }

        if (::disposable.isInitialized && !disposable.isDisposed) {
            disposable.dispose()
        }
        // clear() disposes every collected subscription but leaves the composite usable for the
        // new polls added below.
        pollDisposables.clear()

        // The database read runs on Dispatchers.IO; only the adapter updates switch to the main
        // thread.
        outJob = lifecycleScope.launch(Dispatchers.IO) {
            var allData = DaoUtils.queryAllPortraitDealingDataData()
            logd("portrait dealing queryAllData: "+allData.size)

            withContext(Dispatchers.Main) {
                // With no rows, the adapter is emptied and the placeholder view is shown instead.
                if (allData!!.size<1) {
                    myGalleryAdapter?.setList(null)
                    emptyView?.showEmpty()
                    emptyView?.let {myGalleryAdapter?.setEmptyView(it)}
                    logd("portrait dealing empty run: "+allData.size)
                } else {
                    if (allData.size>1)
                        // Newest first by date; a single row needs no sort.
                        allData.sortByDescending { it.date }
                    myGalleryAdapter?.setList(allData)
                }

                // Started after the list is shown, on IO, so the list on screen can still include
                // rows that this job deletes just below.
                innerJob = lifecycleScope.launch(Dispatchers.IO) {
                    // check dealing data in finished data
                    if (allData.isNotEmpty()) {
                        allData.forEach {
                            // A task whose result is already in the finished store is dropped from
                            // the pending table so it is not polled again.
                            if (DaoUtils.isDataInMinePortraitFinishData(it)) {
                               DaoUtils.deletePortraitDealingDataData(it)
                            }
                        }
                    }

                    // Queried again so that only the rows left after the cleanup are polled.
                    val dealingList=DaoUtils.queryAllPortraitDealingDataData()
                    if (dealingList.isNotEmpty()) {
                        // Captured once before polling starts and read later by the PENDING
                        // branch.
                        val dealingGroupSize=dealingList.size

                        dealingList.forEach {
                            logd("folder model: "+it)
                            logd("dealing item model: "+it)

                            // Computed once per task while the request is built, so every repeat
                            // of this task's request sends the same time and token pair.
                            val paramToken=ParamUtils.getTimeToken()
                            val isVip=if (App.prefs.pull("pref_is_vip", false)) 1002 else -1
                            val disposableObserve = RxHttp.postForm("http://203.0.113.11:8084/train_task_result")
                                .add("time", paramToken[0])
                                .add("token", paramToken[1])
                                .add("task_id", it.taskId)
                                .add("type", it.style)
                                .add("is_vip", isVip)
                                .add("model_type", it.engine)
                                .add("text_image", 1002)
                                .toObservable(ResultModel::class.java)
                                .repeatWhen{ myItem ->
                                    myItem.flatMap {
                                        // repeatWhen waits 6 seconds after each completed request
                                        // and resubscribes, and takeUntil ends the stream on the
                                        // first status other than PENDING while still emitting
                                        // that result. For example, PENDING at 0s, 6s and 12s
                                        // followed by SUCCESS at 18s gives four results, then the
                                        // stream completes. life ties the subscription to this
                                        // fragment's lifecycle.
                                        Observable.just(0)
                                            .delay(6, TimeUnit.SECONDS)
                                    }
                                }
                                .takeUntil { it.status != "PENDING" }
                                .retryOnNetworkError(6)
                                .life(this@MinePortraitDealingFragment)
                                .subscribe(
                                    { myResultModel ->
                                        mActivity.runOnUiThread {
                                            logd("dealing sss model: "+myResultModel)
                                            // Results are handled on the UI thread; it here is the
                                            // pending row captured by forEach, not the result.
                                            if (myResultModel.status == "SUCCESS") {
                                                // insert local data
                                                if (myResultModel.result==null||myResultModel.result?.isEmpty()==true) {
                                                    logd("my dealingggggg null")
                                                    // A SUCCESS with a null or empty result list is
                                                    // treated like a failure.
                                                    dealTaskFail(it)
                                                } else {
                                                    logd("it.result[0] : " +myResultModel.result!![0]+"")
                                                    val initUrl= myResultModel.result!![0]
                                                    // Only the first result path is used: "/static/" is
                                                    // removed from it and the host prefix is added, so
                                                    // "/static/a/b.png" becomes prefix + "a/b.png",
                                                    // while "x.png" becomes prefix + "x.png".
                                                    val finalUrl= "https://static.imagehost.example/"+ (if (initUrl.startsWith("/static/")) initUrl.replace("/static/","") else initUrl)
                                                    logd("portrait dealing finalUrl : "+finalUrl)
                                                    lifecycleScope.launch(Dispatchers.IO) {
                                                        // Copies the pending row's fields, uses finalUrl for
                                                        // all three image fields and stamps the current
                                                        // time.
                                                        val finishModel= PortraitFinishModel(
                                                            it.id,finalUrl,finalUrl,it.title,it.taskId,it.type,it.style,it.styleName,it.resultToken.toString(),it.nagetive,finalUrl,it.weight,it.steps,it.engine,it.ratio,it.seed,it.type_name,it.coins,it.vip,it.is_new,it.doniose,TimeUtils.getNowMills()
                                                        )

                                                        // The finished record is inserted before the pending
                                                        // row is deleted, and the event is posted on the
                                                        // main thread only after both writes.
                                                        DaoUtils.insertPortraitFinishDataData(finishModel)
                                                        DaoUtils.deletePortraitDealingDataData(it)

                                                        withContext(Dispatchers.Main) {
                                                            EventBus.getDefault().post(
                                                                MyEvent(
                                                                    msg = "add_portrait_finish_db"
                                                                )
                                                            )
                                                        }
                                                    }

                                                }
                                            } else if (myResultModel.status == "FAILURE") {
                                                logd("my dealingggggg FAILURE")
                                                dealTaskFail(it)
                                            } else if (myResultModel.status == "PENDING") {
                                                // A PENDING result refreshes the adapter only when
                                                // exactly one task is being polled.
                                                if (dealingGroupSize==1)
                                                    myGalleryAdapter?.notifyDataSetChanged()
                                            }
                                        }
                                    },
                                    { err ->
                                        mActivity.runOnUiThread {
                                            logd("my dealingggggg err: "+err.message)
                                            // Any error that reaches the subscriber, after
                                            // retryOnNetworkError(6) is applied, is handled like a
                                            // reported FAILURE.
                                            dealTaskFail(it)

                                        }
                                    })
                            // Overwritten on each loop pass, while pollDisposables keeps every
                            // subscription.
                            disposable = disposableObserve
                            pollDisposables.add(disposableObserve)
                        }
                    }

                }


            }
        }
    }

    /**
     * Deletes the failed row on IO, reloads the remaining rows, then on the main thread rebuilds
     * the list, posts the running-state event, refunds coins and announces the failure, in that
     * order.
     */
    private fun dealTaskFail(item: PortraitDealingModel) {
        lifecycleScope.launch(Dispatchers.IO) {
            DaoUtils.deletePortraitDealingDataData(item)

            var allData = DaoUtils.queryAllPortraitDealingDataData()
            withContext(Dispatchers.Main) {
                // True whenever at least one pending row remains after the delete.
                var isTaskRunning=allData.size>0
                    // The last task failed: the list is emptied, the placeholder is shown and
                    // no_task_running is posted.
                    if (allData!!.size<1) {
                    myGalleryAdapter?.setList(null)
                    emptyView?.showEmpty()
                    emptyView?.let {myGalleryAdapter?.setEmptyView(it)}
                    EventBus.getDefault().post(
                        MyEvent(
                            msg = "no_task_running"
                        )
                    )
                    logd("portrait folder result dealing empty run: "+allData.size)
                } else {
                    if (isTaskRunning) {
                        EventBus.getDefault().post(
                            MyEvent(
                                msg = "has_task_running"
                            )
                        )
                    } else {
                        EventBus.getDefault().post(
                            MyEvent(
                                msg = "no_task_running"
                            )
                        )
                    }

                    if (allData.size>1)
                        allData.sortByDescending { it.date }
                    // Rebuilt the same way as in loadMyGallery, newest first.
                    myGalleryAdapter?.setList(allData)
                }


                // Runs for every failure, whether or not rows remain, with the task's coins and
                // twice that amount.
                giveBackCoins(this@MinePortraitDealingFragment.mActivity,item.coins,item.coins*2,1002)

                // Posted after the refund, once for each failed task.
                EventBus.getDefault().post(
                    MyEvent(
                        msg = "create_portrait_fail"
                    )
                )
            }
        }
    }
}
