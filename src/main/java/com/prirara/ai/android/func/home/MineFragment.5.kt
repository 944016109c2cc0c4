package com.prirara.ai.android.func.home

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment

/**
 * Holds thirteen count labels, tv_num and tv_num_1 to tv_num_12, of which setNum leaves exactly
 * one visible while in edit mode.
 */
class MineFragment : Fragment() {

    /**
     * While false, setNum changes nothing, so the labels keep whatever visibility and text they
     * last had.
     */
    private var isEdit = false
    /**
     * Each label is nullable and only ever reached through ?., so a null label is skipped without
     * error while the other labels are still updated.
     */
    private var tv_num: AppCompatTextView? = null
    private var tv_num_1: AppCompatTextView? = null
    private var tv_num_10: AppCompatTextView? = null
    private var tv_num_11: AppCompatTextView? = null
    private var tv_num_12: AppCompatTextView? = null
    private var tv_num_2: AppCompatTextView? = null
    private var tv_num_3: AppCompatTextView? = null
    private var tv_num_4: AppCompatTextView? = null
    private var tv_num_5: AppCompatTextView? = null
    private var tv_num_6: AppCompatTextView? = null
    private var tv_num_7: AppCompatTextView? = null
    private var tv_num_8: AppCompatTextView? = null
    private var tv_num_9: AppCompatTextView? = null

    // In edit mode, shows only the number label picked by "from" (12 and above fall back to
    // tv_num_12) and sets its "(num/totalNum)" text.
    fun setNum(num: Int, totalNum: Int, from: Int) {
        // This runs before any visibility change, so outside edit mode even a previously shown
        // count stays on screen with its old text.
        if (!isEdit) {
            return
        }
        // Every branch writes all thirteen labels, so whichever label was visible before gets
        // hidden without tracking it. GONE rather than INVISIBLE means hidden labels take no
        // layout space. Hidden labels keep their last text; only the shown label is rewritten.
        when (from) {
            0 -> {
                tv_num?.visibility = View.VISIBLE
                tv_num_1?.visibility = View.GONE
                tv_num_2?.visibility = View.GONE
                tv_num_3?.visibility = View.GONE
                tv_num_4?.visibility = View.GONE
                tv_num_5?.visibility = View.GONE
                tv_num_6?.visibility = View.GONE
                tv_num_7?.visibility = View.GONE
                tv_num_8?.visibility = View.GONE
                tv_num_9?.visibility = View.GONE
                tv_num_10?.visibility = View.GONE
                tv_num_11?.visibility = View.GONE
                tv_num_12?.visibility = View.GONE
                // No bounds are checked, so values print as given: num = 3, totalNum = 10 gives
                // "(3/10)", and num = 12, totalNum = 10 gives "(12/10)".
                tv_num?.text = "($num/$totalNum)"
            }

            1 -> {
                tv_num?.visibility = View.GONE
                tv_num_1?.visibility = View.VISIBLE
                tv_num_2?.visibility = View.GONE
                tv_num_3?.visibility = View.GONE
                tv_num_4?.visibility = View.GONE
                tv_num_5?.visibility = View.GONE
                tv_num_6?.visibility = View.GONE
                tv_num_7?.visibility = View.GONE
                tv_num_8?.visibility = View.GONE
                tv_num_9?.visibility = View.GONE
                tv_num_10?.visibility = View.GONE
                tv_num_11?.visibility = View.GONE
                tv_num_12?.visibility = View.GONE
                tv_num_1?.text = "($num/$totalNum)"
            }

            2 -> {
                tv_num?.visibility = View.GONE
                tv_num_1?.visibility = View.GONE
                tv_num_2?.visibility = View.VISIBLE
                tv_num_3?.visibility = View.GONE
                tv_num_4?.visibility = View.GONE
                tv_num_5?.visibility = View.GONE
                tv_num_6?.visibility = View.GONE
                tv_num_7?.visibility = View.GONE
                tv_num_8?.visibility = View.GONE
                tv_num_9?.visibility = View.GONE
                tv_num_10?.visibility = View.GONE
                tv_num_11?.visibility = View.GONE
                tv_num_12?.visibility = View.GONE
                tv_num_2?.text = "($num/$totalNum)"
            }

            3 -> {
                tv_num?.visibility = View.GONE
                tv_num_1?.visibility = View.GONE
                tv_num_2?.visibility = View.GONE
                tv_num_3?.visibility = View.VISIBLE
                tv_num_4?.visibility = View.GONE
                tv_num_5?.visibility = View.GONE
                tv_num_6?.visibility = View.GONE
                tv_num_7?.visibility = View.GONE
                tv_num_8?.visibility = View.GONE
                tv_num_9?.visibility = View.GONE
                tv_num_10?.visibility = View.GONE
                tv_num_11?.visibility = View.GONE
                tv_num_12?.visibility = View.GONE
                tv_num_3?.text = "($num/$totalNum)"
            }

            4 -> {
                tv_num?.visibility = View.GONE
                tv_num_1?.visibility = View.GONE
                tv_num_2?.visibility = View.GONE
                tv_num_3?.visibility = View.GONE
                tv_num_4?.visibility = View.VISIBLE
                tv_num_5?.visibility = View.GONE
                tv_num_6?.visibility = View.GONE
                tv_num_7?.visibility = View.GONE
                tv_num_8?.visibility = View.GONE
                tv_num_9?.visibility = View.GONE
                tv_num_10?.visibility = View.GONE
                tv_num_11?.visibility = View.GONE
                tv_num_12?.visibility = View.GONE
                tv_num_4?.text = "($num/$totalNum)"
            }

            5 -> {
                tv_num?.visibility = View.GONE
                tv_num_1?.visibility = View.GONE
                tv_num_2?.visibility = View.GONE
                tv_num_3?.visibility = View.GONE
                tv_num_4?.visibility = View.GONE
                tv_num_5?.visibility = View.VISIBLE
                tv_num_6?.visibility = View.GONE
                tv_num_7?.visibility = View.GONE
                tv_num_8?.visibility = View.GONE
                tv_num_9?.visibility = View.GONE
                tv_num_10?.visibility = View.GONE
                tv_num_11?.visibility = View.GONE
                tv_num_12?.visibility = View.GONE
                tv_num_5?.text = "($num/$totalNum)"
            }

            6 -> {
                tv_num?.visibility = View.GONE
                tv_num_1?.visibility = View.GONE
                tv_num_2?.visibility = View.GONE
                tv_num_3?.visibility = View.GONE
                tv_num_4?.visibility = View.GONE
                tv_num_5?.visibility = View.GONE
                // Here tv_num_7 is set before tv_num_6. Each label is still written once per
                // branch, so the result is the same as in the other branches.
                tv_num_7?.visibility = View.GONE
                tv_num_6?.visibility = View.VISIBLE
                tv_num_8?.visibility = View.GONE
                tv_num_9?.visibility = View.GONE
                tv_num_10?.visibility = View.GONE
                tv_num_11?.visibility = View.GONE
                tv_num_12?.visibility = View.GONE
                tv_num_6?.text = "($num/$totalNum)"
            }

            7 -> {
                tv_num?.visibility = View.GONE
                tv_num_1?.visibility = View.GONE
                tv_num_2?.visibility = View.GONE
                tv_num_3?.visibility = View.GONE
                tv_num_4?.visibility = View.GONE
                tv_num_5?.visibility = View.GONE
                tv_num_6?.visibility = View.GONE
                tv_num_7?.visibility = View.VISIBLE
                tv_num_8?.visibility = View.GONE
                tv_num_9?.visibility = View.GONE
                tv_num_10?.visibility = View.GONE
                tv_num_11?.visibility = View.GONE
                tv_num_12?.visibility = View.GONE
                tv_num_7?.text = "($num/$totalNum)"
            }

            8 -> {
                tv_num?.visibility = View.GONE
                tv_num_1?.visibility = View.GONE
                tv_num_2?.visibility = View.GONE
                tv_num_3?.visibility = View.GONE
                tv_num_4?.visibility = View.GONE
                tv_num_5?.visibility = View.GONE
                tv_num_6?.visibility = View.GONE
                tv_num_7?.visibility = View.GONE
                tv_num_8?.visibility = View.VISIBLE
                tv_num_9?.visibility = View.GONE
                tv_num_10?.visibility = View.GONE
                tv_num_11?.visibility = View.GONE
                tv_num_12?.visibility = View.GONE
                tv_num_8?.text = "($num/$totalNum)"
            }

            9 -> {
                tv_num?.visibility = View.GONE
                tv_num_1?.visibility = View.GONE
                tv_num_2?.visibility = View.GONE
                tv_num_3?.visibility = View.GONE
                tv_num_4?.visibility = View.GONE
                tv_num_5?.visibility = View.GONE
                tv_num_6?.visibility = View.GONE
                tv_num_7?.visibility = View.GONE
                tv_num_8?.visibility = View.GONE
                // Likewise tv_num_10 comes before tv_num_9 here, with no effect on the outcome.
                tv_num_10?.visibility = View.GONE
                tv_num_9?.visibility = View.VISIBLE
                tv_num_11?.visibility = View.GONE
                tv_num_12?.visibility = View.GONE
                tv_num_9?.text = "($num/$totalNum)"
            }

            10 -> {
                tv_num?.visibility = View.GONE
                tv_num_1?.visibility = View.GONE
                tv_num_2?.visibility = View.GONE
                tv_num_3?.visibility = View.GONE
                tv_num_4?.visibility = View.GONE
                tv_num_5?.visibility = View.GONE
                tv_num_6?.visibility = View.GONE
                tv_num_7?.visibility = View.GONE
                tv_num_8?.visibility = View.GONE
                tv_num_9?.visibility = View.GONE
                tv_num_10?.visibility = View.VISIBLE
                tv_num_11?.visibility = View.GONE
                tv_num_12?.visibility = View.GONE
                tv_num_10?.text = "($num/$totalNum)"
            }

            11 -> {
                tv_num?.visibility = View.GONE
                tv_num_1?.visibility = View.GONE
                tv_num_2?.visibility = View.GONE
                tv_num_3?.visibility = View.GONE
                tv_num_4?.visibility = View.GONE
                tv_num_5?.visibility = View.GONE
                tv_num_6?.visibility = View.GONE
                tv_num_7?.visibility = View.GONE
                tv_num_8?.visibility = View.GONE
                tv_num_9?.visibility = View.GONE
                tv_num_10?.visibility = View.GONE
                tv_num_11?.visibility = View.VISIBLE
                tv_num_12?.visibility = View.GONE
                tv_num_11?.text = "($num/$totalNum)"
            }

            else -> {
                // This branch also catches negative values, so from = -1 shows tv_num_12 just as
                // from = 12 or from = 40 does.
                tv_num?.visibility = View.GONE
                tv_num_1?.visibility = View.GONE
                tv_num_2?.visibility = View.GONE
                tv_num_3?.visibility = View.GONE
                tv_num_4?.visibility = View.GONE
                tv_num_5?.visibility = View.GONE
                tv_num_6?.visibility = View.GONE
                tv_num_7?.visibility = View.GONE
                tv_num_8?.visibility = View.GONE
                tv_num_9?.visibility = View.GONE
                tv_num_10?.visibility = View.GONE
                tv_num_11?.visibility = View.GONE
                tv_num_12?.visibility = View.VISIBLE
                tv_num_12?.text = "($num/$totalNum)"
            }
        }
    }

}
