package com.prirara.ai.android.models

/**
 * Face check of one training photo: the faces found, or an error. A photo is kept only with one
 * face, no mask or glasses, complete features and a good quality score.
 */
class ScanPhotoModel(var response: Response? = null, var error: Any? = null) {
    class Response(var faceInfos: MutableList<FaceInfo>? = null)

    class FaceInfo(
        var faceAttributesInfo: FaceAttributesInfo = FaceAttributesInfo(),
        var faceQualityInfo: FaceQualityInfo = FaceQualityInfo()
    )

    class FaceAttributesInfo(var mask: Boolean = false, var glass: Boolean = false)

    class FaceQualityInfo(var score: Int = 0, var completeness: Completeness = Completeness())

    /** Each feature's completeness, 0 to 100. */
    class Completeness(
        var eyebrow: Int = 0,
        var eye: Int = 0,
        var nose: Int = 0,
        var cheek: Int = 0,
        var mouth: Int = 0,
        var chin: Int = 0
    )
}
