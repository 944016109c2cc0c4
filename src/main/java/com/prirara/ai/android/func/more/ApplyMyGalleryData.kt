/*
 * Pushes one gallery fetch result into a MyDreamImageFragment, switching between an empty state
 * and a sorted list whose size, compared with the total, decides whether more pages can load.
 */
package com.prirara.ai.android.func.more

import android.view.View
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.db.MyDreamModel

fun applyMyGalleryData(totalNum:Long,self:MyDreamImageFragment,list: MutableList<MyDreamModel>){
    // Any total of 0 or below counts as empty, even if the list passed in has items, and the
    // adapter is then given a null list.
    if (totalNum<1){
        self.myDreamAdapter?.setList(null)
        self.emptyView?.showEmpty()
        val view = self.emptyView
        view?.let{ self.myDreamAdapter?.setEmptyView(view) }
        logd("empty run: $totalNum")
        self.fab_search?.visibility = View.GONE
    }else{
        // When the list already holds the total, load-more is switched off and the page counter
        // resets to 0.
        if(list.size>=totalNum){
            self.search_refresh_view?.setEnableLoadMore(false)
            self.page = 0
        }else{
            self.search_refresh_view?.setEnableLoadMore(true)
        }
        self.fab_search?.visibility = View.VISIBLE
        // Sorting is skipped for lists of 0 or 1 items.
        if (list.size>1) list.sortWith(SortByDescending())
        self.myDreamAdapter?.setList(list)
        self.myDreamAdapter?.setTotalNum(totalNum.toInt())
        logd("total: $totalNum")
    }
}
