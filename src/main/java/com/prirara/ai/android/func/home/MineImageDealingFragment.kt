/*
 * Shows the locally stored image generation tasks that are still in progress in a two-column grid,
 * and polls the server for each one until it finishes. loadMyGallery reads the pending rows
 * through DaoUtils on the IO dispatcher, posts a running or no-running event, and fills the
 * adapter. A nested job then purges rows that are already finished and starts one repeating RxHttp
 * poll per remaining row. A SUCCESS reply either goes through dealSR for a second upload-and-poll
 * round or is written straight to the gallery table, while failures and errors go through
 * dealTaskFail. outJob, innerJob, disposable and pollDisposables are shared, and loadMyGallery
 * cancels or clears them first so a reload does not leave the previous round's polls running.
 */
package com.prirara.ai.android.func.home

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.TimeUtils
import com.fondesa.recyclerviewdivider.DividerDecoration
import com.prirara.ai.android.R
import com.prirara.ai.android.app.App
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.db.MineImageDealingModel
import com.prirara.ai.android.db.MyGallery
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.func.imagedance.MineImageDealingAdapter
import com.prirara.ai.android.models.ResultModel
import com.prirara.ai.android.models.TaskModel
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

class MineImageDealingFragment : Fragment() {

    /**
     * Set by casting the host in onAttach; it serves as the context, the toast target and the
     * runOnUiThread target for the poll callbacks.
     */
    lateinit var mActivity: MainActivity

    var myGalleryAdapter: MineImageDealingAdapter? = null
    var emptyView: DefaultView? = null

    /**
     * Both refresh and load-more are switched off in initView, so this layout is only a container
     * here.
     */
    private var search_refresh_view: RefreshTopLayout? = null

    /**
     * Holds the subscription of the most recently started row poll; every subscription is also
     * added to pollDisposables, which is what actually stops them all.
     */
    lateinit var disposable: Disposable
    private val pollDisposables = CompositeDisposable()
    /**
     * outJob runs the database load; innerJob is launched from inside it to purge finished rows
     * and start the polls.
     */
    lateinit var outJob: Job
    lateinit var innerJob: Job

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host activity that is not a MainActivity throws ClassCastException here.
        mActivity = context as MainActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_mine_image_dealing_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the view exists, because initView looks views up through the fragment's view.
        initView()
    }

    companion object{
        fun newInstance(): MineImageDealingFragment {
            return MineImageDealingFragment()
        }
    }

    private fun initView() {
        // Safe-call lookups; initView is only reached from onViewCreated, so the view is already
        // set.
        search_refresh_view = view?.findViewById(R.id.search_refresh_view)

        val search_results_rcv: RecyclerView? = view?.findViewById(R.id.search_results_rcv)

        search_refresh_view?.setEnableRefresh(false)
        search_refresh_view?.setEnableLoadMore(false)

        // Created without data; loadMyGallery fills it with setList once the database query
        // returns.
        myGalleryAdapter = MineImageDealingAdapter(null)
        // The elvis return cannot fire right after the assignment; it only yields a non-null local
        // for the callback and the RecyclerView.
        val searchListAdapter = myGalleryAdapter ?: return

        emptyView = DefaultView(mActivity)

        search_refresh_view?.setEnableLoadMore(false)

        // On cancel, the item leaves the adapter at once, the row is deleted on IO, and only after
        // the delete finishes are the event and the toast posted on the main thread.
        searchListAdapter?.setItemClickCallBack(object : MineImageDealingAdapter.ItemClickCallBack{
            override fun onCancelClick(position: Int, text: MineImageDealingModel, ivExample: View) {
                myGalleryAdapter?.remove(text)

                myGalleryAdapter?.delete(position, text)
                lifecycleScope.launch(Dispatchers.IO) {
                    DaoUtils.deleteMineImageDealingData(text)
                    withContext(Dispatchers.Main) {
                        EventBus.getDefault().post(
                            MyEvent(
                                msg = "cancel_dealing_mine_image"
                            )
                        )
                        Toast.makeText(mActivity, R.string.delete_success, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })

        // Change animations are turned off and changeDuration is zero, so the repeated
        // notifyDataSetChanged during polling redraws items without a cross-fade.
        if (search_results_rcv != null) with(search_results_rcv) {
            setHasFixedSize(true)
            isFocusable = false
            layoutManager = GridLayoutManager(mActivity, 2)
            (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            itemAnimator?.changeDuration = 0L
            adapter = searchListAdapter
            // A transparent 16dp divider on the first, last and side edges acts as uniform spacing
            // around every grid cell.
            val divider = DividerDecoration.builder(mActivity)
                .color(Color.TRANSPARENT)
                .size(16, TypedValue.COMPLEX_UNIT_DIP)
                .showFirstDivider()
                .showLastDivider()
                .showSideDividers()
                .build()

            divider.addTo(search_results_rcv)
        }

        // First load; later reloads call loadMyGallery again from outside.
        loadMyGallery()
    }

    /**
     * Reloads the list and restarts polling. It first cancels both jobs and disposes the last
     * subscription, then calls clear, which disposes every tracked poll but keeps the composite
     * usable for the add calls below, unlike dispose.
     */
    fun loadMyGallery() {
        if(this::outJob.isInitialized && outJob.isActive) {
            outJob.cancel()
        }

        if(this::innerJob.isInitialized && innerJob.isActive) {
            innerJob.cancel()
        }

        if(this::disposable.isInitialized && !disposable.isDisposed) {
            disposable.dispose()
        }
        pollDisposables.clear()

        outJob = lifecycleScope.launch(Dispatchers.IO) {
            // The row list and the running flag are both read off the main thread before any UI
            // work.
            val list = DaoUtils.queryAllMineImageDealingData()

            val isDealing = DaoUtils.isMineImageDealingTaskRun()

            logd("mine img dealing queryAllData: ${list.size}")

            withContext(Dispatchers.Main) {
                // With no rows, the adapter is emptied, the empty view is attached and
                // no_task_running is posted; the inner job below then finds nothing to poll.
                if(list.size < 1) {
                    myGalleryAdapter?.setList(null)
                    emptyView?.showEmpty()
                    emptyView?.let { myGalleryAdapter?.setEmptyView(it) }

                    logd("mine img dealing empty run: ${list.size}")
                    EventBus.getDefault().post(MyEvent(msg = "no_task_running"))
                }else{
                    // The posted event follows the DaoUtils running flag, not the number of rows.
                    if(isDealing) {
                        EventBus.getDefault().post(MyEvent(msg = "has_task_running"))
                    }else {
                        EventBus.getDefault().post(MyEvent(msg = "no_task_running"))
                    }

                    // Newest date first; a single row needs no sort.
                    if(list.size > 1) {
                        list.sortByDescending {
                            it.date
                        }
                    }

                    myGalleryAdapter?.setList(list)
                }

                // Launched from the main block after setList, so the list is on screen before the
                // purge and the network calls start.
                innerJob = lifecycleScope.launch(Dispatchers.IO) {
                    // Drop entries that already finished before polling the rest
                    if(list.isNotEmpty()) {
                        // Rows already present in the finished data are deleted from the pending
                        // table; the adapter keeps showing them until the list is next reloaded.
                        list.forEach {
                            if(DaoUtils.isDataInMineImageFinishData(it)) {
                                DaoUtils.deleteMineImageDealingData(it)
                            }
                        }
                    }

                    // Re-queried after the purge, so polls start only for rows that survived it.
                    val newList = DaoUtils.queryAllMineImageDealingData()
                    if (newList.isNotEmpty()) {
                        // Captured once and never changed; it only gates the PENDING refresh
                        // below, which happens only when exactly one row is being polled.
                        var size = newList.size

                        newList.forEach { model ->
                            logd("folder model: $model")

                            logd("dealing item model: $model")
                            logd("mine img dealing item urlresult: ${model.httpUrlResult}")

                            // The time and token pair is fetched once per row and passed on to
                            // dealSR, so the super-resolution requests reuse the same pair.
                            val timeToken = ParamUtils.getTimeToken()

                            // Sends 1002 when the pref_is_vip preference is true and -1 otherwise.
                            val isVip = if(App.prefs.pull("pref_is_vip", false)) 1002 else -1

                            // Each row is polled at its own httpUrlResult. repeatWhen resubscribes
                            // six seconds after each reply completes, and takeUntil passes the
                            // first non-PENDING reply through and then stops. For example, replies
                            // PENDING, PENDING, SUCCESS give three emissions about twelve seconds
                            // apart, and the last one ends the poll.
                            val data = RxHttp.postForm(model.httpUrlResult)
                                .add("time", timeToken[0])
                                .add("token", timeToken[1])
                                .add("task_id", model.taskId)
                                .add("type", model.style)
                                .add("is_vip", isVip)
                                .add("model_type", model.engine)
                                .add("text_image", 1002)
                                .toObservable(ResultModel::class.java)
                                // Poll every 6 seconds until the task is no longer pending
                                .repeatWhen { x: Observable<Any> ->
                                    x.flatMap {
                                        Observable.just(0).delay(
                                            6L,
                                            TimeUnit.SECONDS
                                        )
                                    }
                                }
                                .takeUntil { myModel ->
                                    myModel.status != "PENDING"
                                }
                                .retryOnNetworkError(6)

                            // Bound to the fragment through the rxlife life operator and also
                            // tracked in pollDisposables.
                            disposable = data.life(this@MineImageDealingFragment)
                                .subscribe({
                                    // Replies are handled on the UI thread because the PENDING
                                    // branch touches the adapter.
                                    mActivity.runOnUiThread {
                                        logd("dealing sss model: $it")

                                        // SUCCESS needs a non-empty result; its first entry is
                                        // appended to the fixed base URL.
                                        if (it.status == "SUCCESS") {
                                            if (!it.result.isNullOrEmpty()) {
                                                val result = it.result[0]
                                                val resultUrl =
                                                    "https://static.image-store.example/stable_diffusion/" + result

                                                logd("dealing sss resultUrl: $resultUrl")

                                                // Rows whose isImg2Img is 1002 go through the
                                                // super-resolution round, which rebuilds the URL
                                                // itself; all other rows are saved directly.
                                                if(model.isImg2Img == 1002) {
                                                    dealSR(
                                                        it,
                                                        timeToken,
                                                        model.steps,
                                                        model.engine,
                                                        model.isImg2Img,
                                                        model
                                                    )
                                                } else {
                                                    // The row is copied into a MyGallery record, with
                                                    // style replaced by modelAnimeStyle when style is -1
                                                    // and the result URL in two slots. Then the pending
                                                    // row is deleted, and mine_image_success is posted
                                                    // on the main thread, in that order.
                                                    lifecycleScope.launch(Dispatchers.IO) {
                                                        DaoUtils.insertData(
                                                            MyGallery(
                                                                model.id,
                                                                model.id.toString(),
                                                                model.prompt,
                                                                model.promptOrigin,
                                                                resultUrl,
                                                                "",
                                                                DeviceUtils.getUniqueDeviceId(),
                                                                resultUrl,
                                                                model.engine.toString(),
                                                                if (model.style == -1) model.modelAnimeStyle.toString() else model.style.toString(),
                                                                model.negative,
                                                                model.seed.toString(),
                                                                model.denoise.toString(),
                                                                model.engineName,
                                                                model.vip,
                                                                model.coins.toString(),
                                                                model.isHires,
                                                                model.isSuperRes,
                                                                model.width.toString(),
                                                                model.height.toString(),
                                                                model.hdSteps.toString(),
                                                                model.steps.toString(),
                                                                model.modelAnimeStyle.toString(),
                                                                model.httpUrl,
                                                                model.httpUrlResult,
                                                                model.weight.toString(),
                                                                TimeUtils.getNowMills()
                                                            )
                                                        )

                                                        DaoUtils.deleteMineImageDealingData(model)

                                                        withContext(Dispatchers.Main) {
                                                            EventBus.getDefault()
                                                                .post(
                                                                    MyEvent(
                                                                        msg = "mine_image_success"
                                                                    )
                                                                )
                                                        }
                                                    }
                                                }
                                            } else {
                                                // A SUCCESS reply with an empty or null result is
                                                // handled like a failure.
                                                logd("my dealingggggg null")
                                                dealTaskFail(model)
                                            }
                                        } else if (it.status == "FAILURE") {
                                            logd("my dealingggggg FAILURE")

                                            dealTaskFail(model)
                                        } else if (it.status == "PENDING" && size == 1) {
                                            // With exactly one polled row, each PENDING reply
                                            // redraws the list; with two or more, PENDING replies
                                            // change nothing.
                                            myGalleryAdapter?.notifyDataSetChanged()
                                        }
                                    }
                                }, { e: Throwable ->
                                    mActivity.runOnUiThread {
                                        // Reached once the retry operator gives up; the row is
                                        // then failed like a FAILURE reply.
                                        logd("my dealingggggg err: ${e.message}")

                                        dealTaskFail(model)
                                    }
                                })
                            // Every row's subscription is collected here, so the next
                            // loadMyGallery clears all of them, not just the last.
                            pollDisposables.add(disposable)
                        }
                    }
                }


            }
        }
    }

    /**
     * Second stage for image-to-image results. It submits the first result URL for
     * super-resolution, takes the returned task_id, and polls the result endpoint every second
     * until the status leaves PENDING, then saves or fails the row. Since the only caller passes
     * isImg2Img 1002, server_type is 5 when engine is 5 and 4 for any other engine.
     */
    private fun dealSR(
        it: ResultModel,
        timeToken: Array<String>,
        steps: Int,
        engine: Int,
        isImg2Img: Int,
        model: MineImageDealingModel
    ) {
        // The caller has already checked that result is non-empty.
        val result = it.result[0]
        val resultUrl = "https://static.image-store.example/stable_diffusion/" + result
        val serverType = if(isImg2Img == 1002 && engine != 5) {
            4
        } else {
            engine
        }

        logd("resultUrl: " + resultUrl)

        // Steps of 80 request scale 4; any other step count requests scale 2.
        val scale = if(steps == 80) 4 else 2

        val data = RxHttp.postForm("http://203.0.113.10/t_super_id")
            .add("time", timeToken[0])
            .add("token", timeToken[1])
            .add("image_url", resultUrl)
            .add("scale", scale)
            .add("server_type", serverType)
            .toObservable(TaskModel::class.java)
            .flatMap { t ->
                // Poll the super-resolution result every second until it leaves PENDING
                RxHttp.postForm("http://203.0.113.10/t_super_result")
                    .add("time", timeToken[0])
                    .add("token", timeToken[1])
                    .add("task_id", t.task_id)
                    .add("model_type", "5")
                    .add("server_type", serverType)
                    .toObservable(ResultModel::class.java)
                    .syncRequest()
                    .repeatWhen { x ->
                        x.flatMap {
                            Observable.just(0).delay(
                                1L,
                                TimeUnit.SECONDS
                            )
                        }
                    }
                    .takeUntil { myModel ->
                        myModel.status != "PENDING"
                    }
            }

        // Added to pollDisposables, so a reload through loadMyGallery also stops this second poll.
        // PENDING replies reach the handler but match neither branch and are ignored.
        pollDisposables.add(data.life(this).subscribe(
                {
                    logd("final: $it")

                    mActivity.runOnUiThread {
                        // The stored record carries the super-resolution URL in one slot and an
                        // empty string where the direct path stores the result URL a second time;
                        // the insert, delete and event order matches the direct path.
                        if (it.status == "SUCCESS") {
                            val srUrl = "https://static.image-store.example/stable_diffusion/" + it.result[0]
                            lifecycleScope.launch(Dispatchers.IO) {
                                DaoUtils.insertData(
                                    MyGallery(
                                        model.id,
                                        model.id.toString(),
                                        model.prompt,
                                        model.promptOrigin,
                                        srUrl,
                                        "",
                                        DeviceUtils.getUniqueDeviceId(),
                                        "",
                                        model.engine.toString(),
                                        if (model.style == -1) model.modelAnimeStyle.toString() else model.style.toString(),
                                        model.negative,
                                        model.seed.toString(),
                                        model.denoise.toString(),
                                        model.engineName,
                                        model.vip,
                                        model.coins.toString(),
                                        model.isHires,
                                        model.isSuperRes,
                                        model.width.toString(),
                                        model.height.toString(),
                                        model.hdSteps.toString(),
                                        model.steps.toString(),
                                        model.modelAnimeStyle.toString(),
                                        model.httpUrl,
                                        model.httpUrlResult,
                                        model.weight.toString(),
                                        TimeUtils.getNowMills()
                                    )
                                )

                                DaoUtils.deleteMineImageDealingData(model)

                                withContext(Dispatchers.Main) {
                                    EventBus.getDefault()
                                        .post(
                                            MyEvent(
                                                msg = "mine_image_success"
                                            )
                                        )
                                }
                            }
                        } else if (it.status == "FAILURE") {
                            dealTaskFail(model)
                        }
                    }
                }, {
                    // Any error in the submit or poll chain fails the row after the stack trace is
                    // printed.
                    logd("inner err fffniaml: ${it.message}")
                    it.printStackTrace()

                    logd("inner err1 fffniaml: ${Unit}")
                    dealTaskFail(model)
                }
            ))
    }

    /**
     * Deletes the row, then rebuilds the list the same way loadMyGallery does: empty view or
     * sorted list, plus the running or no-running event. It does not restart any polls.
     */
    private fun dealTaskFail(item: MineImageDealingModel) {
        lifecycleScope.launch(Dispatchers.IO) {
            DaoUtils.deleteMineImageDealingData(item)

            val newList = DaoUtils.queryAllMineImageDealingData()
            val isDealing = DaoUtils.isMineImageDealingTaskRun()

            withContext(Dispatchers.Main) {
                if(newList.size < 1) {
                    myGalleryAdapter?.setList(null)
                    emptyView?.showEmpty()
                    emptyView?.let { myGalleryAdapter?.setEmptyView(it) }

                    EventBus.getDefault().post(MyEvent(msg = "no_task_running"))
                    logd("mine img folder result dealing empty run: ${newList.size}")
                }else{
                    if(isDealing) {
                        EventBus.getDefault().post(MyEvent(msg = "has_task_running"))
                    }else {
                        EventBus.getDefault().post(MyEvent(msg = "no_task_running"))
                    }

                    if(newList.size > 1) {
                        newList.sortByDescending {
                            it.date
                        }
                    }

                    myGalleryAdapter?.setList(newList)
                }

                // Posted on every call, after the list update, whether or not any rows remain.
                EventBus.getDefault().post(MyEvent(msg = "add_back_mine_image_coins"))
            }
        }
    }

    fun editModel() {

    }

    fun exitEditModel() {

    }

    fun deleteItem() {

    }
}
