// Stand-in for uCrop, PictureSelector's fork (not served here): a named crop aspect ratio (x:y; 0 = the image's own).
package com.yalantis.ucrop.model

class AspectRatio(val aspectRatioTitle: String?, val aspectRatioX: Float, val aspectRatioY: Float)
