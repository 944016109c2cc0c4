/*
 * Judges the face-scan result for one photo and updates the activity's photo lists to match. An
 * error response, a photo with no face, or a face that fails the quality filter puts resultUrl in
 * invalidUrlList, drops imgUrl from urlList and refreshes both displays. A passing face adds
 * resultUrl to finalUrlList and a scored entry to uploadList.
 */
package com.prirara.ai.android.func.portrait

import android.widget.Toast
import com.prirara.ai.android.R
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.dialog.LoadingDialogWithText
import com.prirara.ai.android.models.ScanPhotoModel
import com.prirara.ai.android.models.UploadPhotoModel
import io.reactivex.rxjava3.functions.Consumer

/**
 * Function: 分析照片请求---后续处理
 */
class ScanPhotoSuccessConsumer(
    private val activity: SelectPhotoResultActivity,
    private val resultUrl: String,
    private val imgUrl: String
) : Consumer<ScanPhotoModel> {
    override fun accept(scanPhotoModel: ScanPhotoModel) {
        activity.runOnUiThread {//切换到主线程更新界面
            logd("scan photo model: $scanPhotoModel")

            // This branch needs both a missing response and a present error. A null response with
            // a null error falls through to the face check and is rejected there as having no
            // faces.
            if (scanPhotoModel.response == null && scanPhotoModel.error != null) {//error
                LoadingDialogWithText.hide()
                //add invalid url
                activity.invalidUrlList.add(resultUrl)
                activity.dealInvalidUrlShow()

                //remove from urlList
                activity.urlList.remove(imgUrl)
                activity.dealSelectItemUrlShow()
            } else {
                val list = scanPhotoModel.response?.faceInfos
                if (!list.isNullOrEmpty()) {
                    // Only the first face is inspected; a photo with more than one face is
                    // rejected by the filter below.
                    val model = list[0]
                    val faceAttributesInfo = model.faceAttributesInfo
                    val faceQualityInfo = model.faceQualityInfo

                    val isMask = faceAttributesInfo.mask
                    val isGlass = faceAttributesInfo.glass

                    //评分
                    val completeness = faceQualityInfo.completeness
                    val score = faceQualityInfo.score

                    // Every completeness part must reach 80 and the score must reach 60. For
                    // example, score 60 with every part at 80 passes, while an eye value of 79 or
                    // a score of 59 rejects the photo.
                    val eyebrow = completeness.eyebrow
                    val eye = completeness.eye
                    val nose = completeness.nose
                    val cheek = completeness.cheek
                    val mouth = completeness.mouth
                    val chin = completeness.chin

                    //过滤--多张脸 戴口罩 戴眼镜 完整度小于80 质量评分小于60
                    if (list.isEmpty() || list.size > 1 || isMask || isGlass || eyebrow < 80 || score < 60 || eye < 80 || nose < 80 || cheek < 80 || mouth < 80 || chin < 80) {//不符合要求的图片不作为最终结果
                        //add invalid url
                        activity.invalidUrlList.add(resultUrl)
                        activity.dealInvalidUrlShow()

                        //remove from urlList
                        activity.urlList.remove(imgUrl)
                        activity.dealSelectItemUrlShow()

                        LoadingDialogWithText.hide()
                    } else {
                        //add resultUrl
                        activity.finalUrlList.add(resultUrl)

                        // The score is stored with the URL, so each upload entry carries that
                        // photo's quality rating.
                        activity.uploadList.add(UploadPhotoModel(score = score, url = resultUrl))

                        //show tip --- 三张图片是最起码的数量
                        if (activity.finalUrlList.size >= 3) {// 完成了三张合适的图片
                            LoadingDialogWithText.hide()

                            Toast.makeText(
                                activity, activity.getString(R.string.str_all_photos_passed),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                } else {//没有识别到人脸信息
                    //add invalid url
                    activity.invalidUrlList.add(resultUrl)
                    activity.dealInvalidUrlShow()

                    //remove from urlList
                    activity.urlList.remove(imgUrl)
                    activity.dealSelectItemUrlShow()

                    LoadingDialogWithText.hide()
                }
            }
        }
    }
}
