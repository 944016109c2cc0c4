/*
 * Lists scene tag suggestions in a two-row horizontal staggered grid, and forwards the text of a
 * tapped tag to the MainActivity input field. The host is stored on attach. The adapter, header,
 * layout manager and spacing are set up once the view exists, and then the remote tag list is
 * requested. Results, or the bundled "scene" tags when the reply is empty or fails, are set on the
 * adapter from the UI thread.
 */
package com.prirara.ai.android.func.tags

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.fondesa.recyclerviewdivider.StaggeredDividerDecoration
import com.prirara.ai.android.R
import com.prirara.ai.android.func.home.MainActivity
import com.prirara.ai.android.func.home.TipsAdapter
import com.prirara.ai.android.models.TagsModel
import com.prirara.ai.android.utils.DataUtils
import com.prirara.ai.android.views.DefaultView
import com.rxjava.rxlife.life
import rxhttp.wrapper.param.RxHttp

class TagsSceneFragment : Fragment() {

    private lateinit var mActivity: MainActivity
    private var tipsAdapter: TipsAdapter? = null
    private lateinit var emptyView: DefaultView

    companion object {
        fun newInstance() = TagsSceneFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be MainActivity, or this cast throws. Later calls to addText2Input and
        // runOnUiThread rely on this reference.
        mActivity = context as MainActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.common_smart_refresh, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView needs the fragment's view to be non-null, which holds from here on but not
        // during onCreateView.
        initView()
    }

    private fun initView() {
        val adapter = TipsAdapter(null)
        emptyView = DefaultView(mActivity)
        val headerView = LayoutInflater.from(mActivity).inflate(R.layout.item_tags_title, null)
        adapter.addHeaderView(headerView)
        this.tipsAdapter = adapter
        val mRecyclerView: RecyclerView? = view?.findViewById(R.id.recyclerView)
        mRecyclerView?.let {
            mRecyclerView.setHasFixedSize(true)
            mRecyclerView.isFocusable = false// 禁止焦点
            // Two horizontal rows are used, with items scrolling left to right.
            mRecyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL)
            tipsAdapter?.setItemClickCallBack(object : TipsAdapter.ItemClickCallBack {
                override fun onItemClick(position: Int, text: String) {
                    mActivity.addText2Input(text)
                }
            })
            mRecyclerView.adapter = tipsAdapter
            // This adds transparent spacing of size 12 around each tag cell.
            StaggeredDividerDecoration.builder(mActivity)
                .color(Color.TRANSPARENT)
                .size(12, 1)
                .build()
                .addTo(mRecyclerView)
        }

        // The request is bound to this fragment through life(this), so the subscription ends when
        // the fragment is destroyed.
        RxHttp.get("https://cdn.example/magicai1/tags/scene.json")
            .toObservable(TagsModel::class.java)
            .life(this)
            .subscribe({
                // The callback body is posted to the main thread before touching the adapter.
                mActivity.runOnUiThread {
                    if (it.tags.isNotEmpty()) {
                        tipsAdapter?.setList(it.tags)
                    } else {
                        // An empty tag list from the server is replaced by the local "scene" set.
                        val data = DataUtils.getTagsData("scene")
                        tipsAdapter?.setList(data.tags)
                    }
                }

            }) {
                // Failures also load the local "scene" set, so the user still sees tags.
                mActivity.runOnUiThread {
                    val data = DataUtils.getTagsData("scene")
                    tipsAdapter?.setList(data.tags)
                }
            }
    }
}
