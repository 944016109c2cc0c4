// Shim for material-dialogs 3.3.0 (served): title/message/positiveButton/negativeButton as importable top-level functions.
// They are members there, but MyMagicResultActivity imports them by name.
package com.afollestad.materialdialogs
fun MaterialDialog.title(res: Int? = null, text: String? = null): MaterialDialog = this.title(res, text)
fun MaterialDialog.message(res: Int? = null, text: CharSequence? = null): MaterialDialog = this.message(res, text, null)
fun MaterialDialog.positiveButton(res: Int? = null, text: CharSequence? = null, click: ((MaterialDialog) -> Unit)? = null): MaterialDialog = this.positiveButton(res, text, click)
fun MaterialDialog.negativeButton(res: Int? = null, text: CharSequence? = null, click: ((MaterialDialog) -> Unit)? = null): MaterialDialog = this.negativeButton(res, text, click)
