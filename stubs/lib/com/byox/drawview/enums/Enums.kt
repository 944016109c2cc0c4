// Stand-in for DrawView (not served here): the background and capture kinds the photo editor uses.
package com.byox.drawview.enums

enum class BackgroundType { BITMAP }

/** FIT_START: scaled to fit inside the view, kept at its top-left. */
enum class BackgroundScale { FIT_START }

/** BITMAP: createCapture returns [Bitmap, "PNG"]. */
enum class DrawingCapture { BITMAP }
