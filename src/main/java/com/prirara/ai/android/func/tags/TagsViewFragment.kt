/*
 * Shows a horizontally scrolling two-row grid of tags and passes a tapped tag's text to the
 * hosting MainActivity's input. initView builds the adapter, header and list once the view exists,
 * then requests tag data over HTTP. A non-empty reply fills the list, while an empty reply or a
 * failed request falls back to the local tag set that DataUtils returns for the key "view". The
 * click callback and both result handlers use the activity reference captured in onAttach, so the
 * fragment must be attached to a MainActivity before any of them run.
 */
package com.prirara.ai.android.func.tags

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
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

class TagsViewFragment : Fragment() {

    companion object {
        fun newInstance(): TagsViewFragment {
            return TagsViewFragment()
        }
    }

    private lateinit var mActivity: MainActivity
    private var tipsAdapter: TipsAdapter? = null
    private var emptyView: DefaultView? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host is any other activity, and the later
        // steps rely on this field being set before onViewCreated.
        mActivity = context as MainActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_tags_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        tipsAdapter = TipsAdapter(null)
        emptyView = DefaultView(mActivity)
        val headerView = LayoutInflater.from(mActivity).inflate(R.layout.header_tags_view, null)
        tipsAdapter?.addHeaderView(headerView, orientation = LinearLayout.HORIZONTAL)

        // view is non-null here because initView only runs from onViewCreated; if rv_list is
        // missing, the safe calls leave the list unconfigured but the request below still runs.
        val mRecycleView = view?.findViewById<RecyclerView?>(R.id.rv_list)
        mRecycleView?.apply {
            setHasFixedSize(true)
            isFocusable = false
            // Two spans on a horizontal axis give two rows, with items filling them as the list
            // scrolls sideways.
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL)
            tipsAdapter?.setItemClickCallBack(object : TipsAdapter.ItemClickCallBack {
                override fun onItemClick(position: Int, text: String) {
                    mActivity.addText2Input(text)
                }
            })
            adapter = tipsAdapter

            val horizontalDivider = StaggeredDividerDecoration.builder(mActivity)
                .color(Color.TRANSPARENT)
                .size(12, TypedValue.COMPLEX_UNIT_DIP)
                .build()
            horizontalDivider.addTo(this)
        }

        // Each outcome ends in setList inside runOnUiThread, so the adapter is only changed on the
        // main thread, whether the reply is used or the local data replaces it.
        RxHttp.get("https://tags.example/magicai1/tags/view.json")
            .toObservable(TagsModel::class.java)
            .life(this)
            .subscribe({ t ->
                mActivity.runOnUiThread {
                    if (t.tags.isNotEmpty()) {
                        tipsAdapter?.setList(t.tags)
                    } else {
                        var data = DataUtils.getTagsData("view")
                        tipsAdapter?.setList(data.tags)
                    }
                }
            }, {
                mActivity.runOnUiThread {
                    val data = DataUtils.getTagsData("view")
                    tipsAdapter?.setList(data.tags)
                }
            })
    }

}
