/*
 * Shows the user's saved gallery entries in a two-column staggered grid, read page by page through
 * DaoUtils, and lets the user pick one. initView wires up the views, the adapter callbacks and the
 * load-more listener, then calls loadMyArtworks to show the first page. Later pages come from the
 * load-more handler. Both paths query on the IO dispatcher and switch to Main before touching the
 * adapter or the refresh layout, and both share the page counter and adapterMine. Tapping an item
 * posts a MyEvent whose tag depends on the "key_source_from" extra and closes the screen, while
 * tapping the image opens a full-screen viewer.
 */
package com.prirara.ai.android.func.home

import android.graphics.Color
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.fondesa.recyclerviewdivider.StaggeredDividerDecoration
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.ImageViewerPopupView
import com.lxj.xpopup.util.SmartGlideImageLoader
import com.prirara.ai.android.R
import com.prirara.ai.android.app.BaseActivity
import com.prirara.ai.android.cons.logd
import com.prirara.ai.android.db.MyGallery
import com.prirara.ai.android.event.MyEvent
import com.prirara.ai.android.utils.BtnUtils
import com.prirara.ai.android.utils.DaoUtils
import com.prirara.ai.android.views.DefaultView
import com.prirara.ai.android.views.refresh.RefreshTopLayout
import com.makeramen.roundedimageview.RoundedImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class SelectMyArtworksActivity : BaseActivity() {
    private var sourceFrom=""
    var my_artworks_refresh_view: RefreshTopLayout?=null
    override fun getLayoutId(): Int {
       return R.layout.activity_select_my_artworks
    }
    override fun initView() {
        // When the extra is missing, toString() on the null String? gives the text "null", so
        // sourceFrom is never null and falls through to the default event tag.
        sourceFrom=intent.getStringExtra("key_source_from").toString();
        val ivBack=findViewById<AppCompatImageView>(R.id.ivBack)
         my_artworks_refresh_view=findViewById<RefreshTopLayout?>(R.id.my_artworks_refresh_view)
        val my_artworks_recycler_view=findViewById<RecyclerView>(R.id.my_artworks_recycler_view)
        ivBack.setOnClickListener {
            if (BtnUtils.isValidClick()) {
                onBackPressed()
            }
        }
        val adapter: MyGalleryAdapter = MyGalleryAdapter(null)
        val emptyView = DefaultView(this)
        page = 0
        // Load-more stays off until loadMyArtworks finds more rows than the first page holds.
        my_artworks_refresh_view?.setEnableLoadMore( false)
        // The adapter and empty view are kept in fields because loadMyArtworks and the load-more
        // coroutine reach them there.
        this.emptyView=emptyView
        adapterMine = adapter
        adapter.setItemClickCallBack(object:
            MyGalleryAdapter.ItemClickCallBack{
            override fun onItemClick(position: Int, prompt: String, gallery: MyGallery) {

                // Any value other than the two matched ones, including "null", posts
                // "select_from_my_artworks".
                if(sourceFrom=="user_detail_page"){
                    EventBus.getDefault().post(MyEvent("select_from_artworks_for_user","","",gallery,null,null,null))
                }
                else if(sourceFrom=="select_artwork_for_inpainting"){
                    EventBus.getDefault().post(MyEvent("select_from_artworks_for_inpainting","","",gallery,null,null,null))
                }
                else{
                    EventBus.getDefault().post(MyEvent("select_from_my_artworks","","",gallery,null,null,null))
                }

                    // The screen closes after every pick, whichever tag was posted.
                    finish()
            }

            override fun onMyItemClick(
                position: Int,
                data: MyGallery,
                ivExample: RoundedImageView
            ) {
                // The URL list follows adapter order, so position points the viewer at the tapped
                // entry, and only pages loaded so far can be browsed.
                val urls: List<String?> = adapterMine?.data?.map { it.url } ?: emptyList()
                XPopup.Builder(this@SelectMyArtworksActivity)
                    .asImageViewer(ivExample, position, urls, { _: ImageViewerPopupView, _: Int -> },
                        SmartGlideImageLoader()
                    )
                    .show()
            }

            override fun onMyItemLongClick(
                position: Int,
                data: MyGallery,
                ivExample: RoundedImageView
            ) {

            }

        })
        my_artworks_refresh_view?.let {refreshTopLayout->
            refreshTopLayout.setEnableRefresh(false)
            refreshTopLayout.setOnLoadMoreListener {
                // The counter goes up before the query, so the first load-more after
                // loadMyArtworks asks for page 1.
                page++
                lifecycleScope.launch(Dispatchers.IO) {
                    val total: Long = DaoUtils.allCount
                    //当前数据量
                    val data = DaoUtils.queryData(page)
                    withContext(Dispatchers.Main) {
                        my_artworks_refresh_view?.finishLoadMore()
                        // For example, with total 25 and 20 rows shown, a page of 5 gives 25 >=
                        // 25, so load-more turns off. An empty page turns it off too.
                        if (data.isEmpty() || (adapterMine?.data?.size ?: 0) + data.size >= total) {
                            my_artworks_refresh_view?.setEnableLoadMore(false)
                        } else {
                            my_artworks_refresh_view?.setEnableLoadMore(true)
                        }
                        //倒序
                        if (data.size > 1) {
                            // Only the fetched page is sorted, newest date first, and it is then
                            // appended after the rows already shown.
                            data.sortByDescending { it.date }
                        }
                        // addData appends to the current list, unlike setList in loadMyArtworks,
                        // which replaces it.
                        adapterMine?.addData(data)
                    }
                }
            }

        }
        // Together with the next line, more data loads only on an explicit pull-up, not when the
        // list is short or reaches its end.
        my_artworks_refresh_view?.setEnableLoadMoreWhenContentNotFull(false)
        my_artworks_refresh_view?.setEnableAutoLoadMore(false)
        //StaggeredGridLayoutManager:瀑布流布局
        my_artworks_recycler_view?.let {recyclerView->
            recyclerView.setHasFixedSize(true)
            val manager = StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL)
            recyclerView.layoutManager = manager
            //关闭错位
            manager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
            (recyclerView.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
            (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            // Change animations are off and last zero time, so updated cells redraw in place.
            recyclerView.itemAnimator?.changeDuration = 0L
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {})
            recyclerView.adapter = adapterMine
            // A transparent 16dp divider works only as spacing between grid cells.
            val itemDecoration = StaggeredDividerDecoration.builder(this)
                .color(Color.TRANSPARENT)
                .size(16, TypedValue.COMPLEX_UNIT_DIP)
                .build()
            itemDecoration.addTo(recyclerView)
        }
        loadMyArtworks();
    }
    var adapterMine:MyGalleryAdapter?=null
    var emptyView:DefaultView?=null
    var page = 0
    fun loadMyArtworks() {
        // The counter is reset so a reload starts again from the first page.
        page = 0
        lifecycleScope.launch(Dispatchers.IO) {
            val total: Long =DaoUtils.allCount
            logd("main queryAllData: $total")
            val data : MutableList<MyGallery> = DaoUtils.queryData(page)
            withContext(Dispatchers.Main) {
                // With no stored rows, the list is cleared and the empty view is shown in its
                // place.
                if (total < 1) {
                    adapterMine?.setList(null)
                    emptyView?.showEmpty()
                    emptyView?.let { view ->adapterMine?.setEmptyView(view) }
                    logd("main empty run init: $total")
                    logd("main empty run: $total")
                } else {
                    // For example, with total 12 and a first page of 12 rows, load-more is turned
                    // off.
                    if (data.size >= total) {
                        my_artworks_refresh_view?.setEnableLoadMore(false)
                        page = 0
                    } else {
                        my_artworks_refresh_view?.setEnableLoadMore(true)
                    }
                    if (data.size > 1) {
                        data.sortByDescending { it.date }
                    }
                    // setList replaces whatever the adapter held before.
                    adapterMine?.setList(data)
                    logd("main total: $total")
                }
            }
        }
    }
}
