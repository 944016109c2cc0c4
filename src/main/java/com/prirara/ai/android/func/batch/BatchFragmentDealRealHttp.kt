/*
 * Starts a batch by writing a folder row, then posts one generation request for each image in
 * every card's batch size. Each successful response stores an item row under that folder. The
 * folder id links the two tables, and the folder row is written before any request is posted. The
 * loops run on the main thread because they read card models from the RecyclerView adapter, and a
 * suspending delay paces the posts. Successes write on IO and then post an EventBus event.
 */
package com.prirara.ai.android.func.batch

import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.TimeUtils
import com.drake.brv.utils.bindingAdapter
import com.prirara.ai.android.cons.batchFrom
import com.prirara.ai.android.cons.delayTimes
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.cons.randomSeed
import com.prirara.ai.android.db.BatchItemDealingModel
import com.prirara.ai.android.db.BatchTaskDealingModel
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.models.BatchCardItemModel
import com.prirara.ai.android.models.TaskModel
import com.prirara.ai.android.utils.DaoUtils
import com.prirara.ai.android.utils.DataUtils
import com.rxjava.rxlife.life
import io.reactivex.rxjava3.functions.Consumer
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp

suspend fun BatchFragment.dealRealHttpBody(
    batchLeft: Ref.IntRef,
    cardCount: Int,
    timeData: Array<String>,
    token: String
) {
    // rand is in [0, 1), so the id falls in 10,000,000..99,999,999; for example, rand = 0.5 gives
    // (4.5 + 1) * 10^7 = 55,000,000.
    val rand = Math.random()
    // random 8-digit id for the batch folder
    val folderId = ((rand * 9 + 1) * 10000000).toLong()
    // The folder id also fills the task id and folder id strings, and the row keeps the batch
    // count left when the batch starts.
    DaoUtils.insertBatchImageDealingData(
        // id, photo, userId, folderName, taskId, folder id, leftOfBatch, status, isViewed, createTime
        BatchTaskDealingModel(
            folderId,
            "",
            DeviceUtils.getUniqueDeviceId(),
            "",
            folderId.toString(),
            folderId.toString(),
            batchLeft.element,
            "",
            0,
            TimeUtils.getNowMills()
        )
    )
    withContext(Dispatchers.Main) {
        batchFrom = 1002
        (0 until cardCount).forEach { cardIndex ->
            logd("out card size: $cardCount, index: $cardIndex")
            // cardIndex must be below the adapter's model count, since cardCount comes from the
            // caller.
            val layout = binding.rv.bindingAdapter.getModel<BatchCardItemModel>(cardIndex)
            val cardBatchSize = layout.batchSize
            val wh = DataUtils.getRatioData(layout.ratio)
            // 50 steps, or 80 for hi-res cards; this value goes into the request and twice into
            // the stored item.
            var steps = 50
            if (layout.hiRes) {
                steps = 80
            }
            (0 until cardBatchSize).forEach { innerIndex ->
                logd("inner card batch size: $cardBatchSize, index: $innerIndex")
                // A seed of -1 means no fixed seed, so the shared randomSeed is read for this
                // image.
                var seedValue = if (layout.seed == -1L) {
                    randomSeed
                } else {
                    layout.seed
                }
                logd("seed value: $seedValue")
                // num_outputs and batch_size are 1, so a card with batchSize 3 posts three
                // requests. timeData needs at least two entries.
                RxHttp.postForm("http://203.0.113.10/newgpu_task_id")
                    .add("time", timeData[0])
                    .add("token", timeData[1])
                    .add("prompt", layout.prompt)
                    .add("width", wh[0])
                    .add("height", wh[1])
                    .add("num_inference_steps", steps)
                    .add("num_outputs", 1)
                    .add("type", layout.style)
                    .add("model_type", layout.modelType)
                    .add("model_select_type", -1)
                    .add("open_enhance", -1)
                    .add("negative_prompt", layout.negative)
                    .add("is_vip", 1002)
                    .add("guidance_scale_image", layout.weight)
                    .add("num_inference_steps_image", layout.steps)
                    .add("guidance_scale", layout.weight)
                    .add("image_guidance_scale", 1.2f)
                    .add("my_token", token)
                    .add("seed", seedValue)
                    .add("restore_faces", false)
                    .add("enable_hr", false)
                    .add("resize_mode", 0)
                    .add("mask_blur", 50)
                    .add("inpainting_fill", 1)
                    .add("image_cfg_scale", 0.8)
                    .add("cfg_scale", 7.5)
                    .add("denoising_strength", layout.denoise)
                    .add("hr_second_pass_steps", 20)
                    .add("hr_upscaler", "RealESRGAN_x4plus_anime_6B")
                    .add("hr_scale", 2)
                    .add("batch_size", 1)
                    .toObservable(TaskModel::class.java).life(this@dealRealHttpBody).subscribe(
                    Consumer {
                        // Each returned task_id gets its own item row, with a fresh random id in
                        // the same range as the folder id.
                        logd("text 2 img batch run: $it")
                        lifecycleScope.launch(Dispatchers.IO) {
                            val rand1 = Math.random()
                            val id = ((rand1 * 9 + 1) * 10000000).toLong()
                            // batchLeft.element is read when the response arrives, not when the
                            // request was sent.
                            DaoUtils.insertBatchItemDealingData(
                                BatchItemDealingModel(
                                    id, "", DeviceUtils.getUniqueDeviceId(),
                                    "", it.task_id, folderId.toString(),
                                    "", 0,
                                    layout.prompt, layout.prompt, "",
                                    layout.modelType, layout.style, layout.negative,
                                    seedValue, layout.denoise, steps,
                                    batchLeft.element, layout.weight,
                                    layout.engineName, "1002", 1002,
                                    wh[0], wh[1], steps,
                                    TimeUtils.getNowMills()
                                )
                            )
                            withContext(Dispatchers.Main) {
                                EventBus.getDefault().post(MyEvent("batch_folder_run"))
                            }
                        }
                    },
                    Consumer {
                        // Failures are only logged, so no item row or event is written for that
                        // image.
                        logd("err batch: ${it.message}")
                        it.printStackTrace()
                        logd("err1 batch: $Unit")
                    }
                )
                // Suspends after every post, including the last. For example, cards with batch
                // sizes 3 and 2 give 5 requests and 5 delays of delayTimes ms.
                delay(delayTimes.toLong())
            }
        }
    }
}
