/*
 * Wraps an inflated EditText as a numeric field that parses, bounds and reports a Long. Each edit
 * goes through afterTextChanged. It reads empty text as 0, caps values above Long.MAX_VALUE,
 * rewrites anything below -1 as -1, moves the cursor to the end and notifies the registered
 * callback. numValue caches the last value parsed, set or reported. setNumValue writes a value
 * back into the field, which fires afterTextChanged again.
 */
package com.prirara.ai.android.views

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.prirara.ai.android.R
import com.prirara.ai.android.cons.logd
import okhttp3.internal.toLongOrDefault

class SeedView : LinearLayout, View.OnClickListener, TextWatcher {
    private var mContext: Context? = null
    private var numValue: Long = 1
    private val minValue = Long.MIN_VALUE
    private val maxValue = Long.MAX_VALUE

    private var mCountET: EditText? = null
    private var onValueChangeCallback: OnValueChangeCallBack? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    private fun init(context: Context) {
        mContext = context
        val view = inflate(context, R.layout.view_seed_view, this)
        mCountET = view.findViewById<EditText>(R.id.seed_et)
        mCountET?.addTextChangedListener(this)
        // Parsing and then rewriting the newly inflated field normalises its text; an empty field
        // becomes -1. No callback is registered yet, so none is notified.
        setNumValue(getNumValue())
    }

    override fun onClick(v: View) {

    }

    /**
     * Trims characters at or below space from both ends, then returns -1 for empty text, a lone
     * "-" or unparseable text. For example, " 42 " gives 42. Also overwrites numValue.
     */
    fun getNumValue(): Long {
        val text = mCountET?.text.toString()
        var result: Long = -1
        var foundStart = false
        var start = 0
        var end = text.length - 1
        // trim leading and trailing whitespace
        while (start <= end) {
            // Scans forward to the first visible character, then backward to the last.
            val value = if (!foundStart) text[start] else text[end]
            val match = value.code <= ' '.code
            if (!foundStart) {
                if (!match) {
                    foundStart = true
                } else {
                    start++
                }
            } else {
                if (!match) {
                    break
                } else {
                    end--
                }
            }
        }
        val trimmed = text.subSequence(start, end + 1).toString()
        val parsed = if (TextUtils.isEmpty(trimmed) || trimmed.trim() == "-") {
            -1L
        } else
            trimmed.toLongOrDefault(-1)
        result = parsed
        numValue = result
        return numValue
    }

    /**
     * 设置修改当前值
     *
     * @param value
     */
    fun setNumValue(value: Long) {
        numValue = value;
        "setNumValue: $value".logd()
        // Because the listener is attached, this setText re-enters afterTextChanged, so a
        // registered callback can fire for programmatic sets too.
        mCountET?.setText("$numValue")//更新UI
    }

    override fun afterTextChanged(s: Editable) {
        var text = s.toString()
        if (TextUtils.isEmpty(text)) {
            // Unlike getNumValue, which reads empty text as -1, empty text is reported as 0 and
            // the field is left as is.
            onValueChangeCallback?.onValueChange(0)
            numValue = 0
            return
        }
        // A lone minus sign counts as 0, so typing a sign first is not read as -1.
        text = if (text == "-") "0" else text
        val value = text.toLongOrDefault(-1)
        if (value == 0L) {
            numValue = 0
            onValueChangeCallback?.onValueChange(0)
        } else if (text.toBigIntegerOrNull()?.let { it > maxValue.toBigInteger() } == true) {
            //超出最大值，进行截取
            mCountET?.setText("$maxValue")
            // The rewrite re-enters afterTextChanged with the capped text, and that pass does the
            // reporting. For example, 9223372036854775808 becomes 9223372036854775807.
            return
        } else if (value < -1) {
            // For example, -5 becomes -1. Unparseable text yields -1 and is not rewritten.
            mCountET?.setText("-1")
            return
        }
        mCountET?.let {
            //保证光标在EditText的末端
            var text = it.text.toString()
            var foundStart = false
            var start = 0
            var end = text.length - 1
            while (start <= end) {
                val value = if (!foundStart) text[start] else text[end]
                val match = value.code <= ' '.code
                if (!foundStart) {
                    if (!match) {
                        foundStart = true
                    } else {
                        start++
                    }
                } else {
                    if (!match) {
                        break
                    } else {
                        end--
                    }
                }
            }
            val s = text.subSequence(start, end + 1).toString()
            // The trimmed length never exceeds the full text length, so the selection index stays
            // in range.
            it.setSelection(s.length)
        }

        /*设置回调监听*/if (onValueChangeCallback != null) {
            // The local text here is the normalised string, so "-" reports 0. numValue is updated
            // only when a callback is registered.
            onValueChangeCallback?.onValueChange(text.toLongOrDefault(-1))
            numValue = text.toLongOrDefault(-1)
        }
    }

    /**
     * 设置value变化监听
     *
     * @param changeListener
     */
    fun setOnValueChangeCallBack(changeListener: OnValueChangeCallBack) {
        this.onValueChangeCallback = changeListener
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    interface OnValueChangeCallBack {
        fun onValueChange(value: Long)
    }
}
