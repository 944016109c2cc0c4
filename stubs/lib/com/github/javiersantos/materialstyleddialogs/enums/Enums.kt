// Stand-in for MaterialStyledDialogs (not served here): the dialog style and animation speed.
package com.github.javiersantos.materialstyleddialogs.enums

/** HEADER_WITH_ICON: the header drawable across the top, then title and description. */
enum class Style { HEADER_WITH_ICON }

enum class Duration(val millis: Long) { FAST(250L) }
