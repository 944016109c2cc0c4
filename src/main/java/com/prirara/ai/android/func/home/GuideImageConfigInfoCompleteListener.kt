/*
 * Continues the guide after the previous showcase queue completes. It smooth-scrolls the
 * fragment's scroll view to the top of ll_et and waits 250 ms. It then shows highlights on the
 * weight row and then the steps row as one queue. When that queue completes, it hands the same
 * callback on to the fragment's bottom-button guide.
 */
package com.prirara.ai.android.func.home

import androidx.core.content.ContextCompat
import com.prirara.ai.android.R
import com.prirara.ai.android.inters.MyCallBack
import me.toptas.fancyshowcase.FancyShowCaseQueue
import me.toptas.fancyshowcase.FancyShowCaseView
import me.toptas.fancyshowcase.FocusShape
import me.toptas.fancyshowcase.listener.OnCompleteListener

class GuideImageConfigInfoCompleteListener(private val fragment: MainFragment,
    private val myCallBack: MyCallBack<Boolean>): OnCompleteListener {

    override fun onComplete(){
        // If ll_et is null, the scroll target falls back to y = 1, just below the very top.
        fragment.sv?.smoothScrollTo(0, fragment.ll_et?.top?: 1)
        // The showcases are built only after 250 ms, which gives the smooth scroll time to move
        // first.
        fragment.handler.postDelayed({
            val weightView = fragment.ll_weight?.let {
                // With touch on the focused view disabled, the user cannot work the highlighted
                // row while its guide text is shown.
                FancyShowCaseView.Builder(fragment.mActivity)
                    .focusOn(it)
                    .fitSystemWindows(false)
                    .backgroundColor(ContextCompat.getColor(fragment.mActivity, R.color.semi_transparent))
                    .enableAutoTextPosition()
                    .title(fragment.getString(R.string.guide_text6)).focusShape(FocusShape.ROUNDED_RECTANGLE).roundRectRadius(20)
                    .focusBorderSize(4)
                    .focusBorderColor(ContextCompat.getColor(fragment.mActivity, R.color.purple))
                    .titleSize(16, 2)
                    .enableTouchOnFocusedView(false)
                    .build()
            }
            val stepsView = fragment.ll_steps?.let {
                FancyShowCaseView.Builder(fragment.mActivity)
                    .focusOn(it)
                    .fitSystemWindows(false)
                    .backgroundColor(ContextCompat.getColor(fragment.mActivity, R.color.semi_transparent))
                    .title(fragment.getString(R.string.guide_text7)).focusShape(FocusShape.ROUNDED_RECTANGLE)
                    .focusBorderSize(4)
                    .focusBorderColor(ContextCompat.getColor(fragment.mActivity, R.color.purple))
                    .roundRectRadius(20)
                    .enableAutoTextPosition()
                    .titleSize(16, 2)
                    .enableTouchOnFocusedView(false)
                    .build()
            }
            // Both rows must exist. If either is null, no queue is built, nothing is shown and
            // guideBottomBtn is never reached, so myCallBack is not passed on.
            val queueBtn = if (stepsView != null && weightView != null) {
                val queue = FancyShowCaseQueue()
                    .add(weightView)
                    .add(stepsView)
                queue
            } else {
                null
            }
            // The complete listener is attached right after show(), and finishing both highlights
            // then starts guideBottomBtn.
            queueBtn?.show()
            queueBtn?.setCompleteListener(object: OnCompleteListener {
                override fun onComplete() {
                    fragment.guideBottomBtn(myCallBack)
                }

            })
        }, 250L)
    }
}
