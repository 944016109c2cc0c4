/*
 * Shows a header and then a two-row, sideways-scrolling list of "action" tag chips; tapping a chip
 * appends its text to the host MainActivity's input. The list is filled once per view creation:
 * RxHttp fetches a TagsModel, and an empty remote list or any request error falls back to
 * DataUtils' bundled "action" tags. The fetch is tied to the fragment's lifecycle by rxlife, and
 * each adapter update is posted to the UI thread.
 */
package com.prirara.ai.android.func.tags

import android.content.Context
import android.graphics.Color
import android.os.Bundle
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

class TagsActionFragment : Fragment() {

    /**
     * Set in onAttach, so it is ready before initView runs; the cast throws ClassCastException if
     * the host is any other activity.
     */
    private lateinit var mActivity: MainActivity
    /**
     * Built anew in every initView, so a recreated view gets a fresh adapter and a fresh fetch.
     */
    private var tipsAdapter: TipsAdapter? = null
    private lateinit var emptyView: DefaultView

    companion object {

        fun newInstance(): TagsActionFragment {
            return TagsActionFragment()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as MainActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_chip_out, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        tipsAdapter = TipsAdapter(null)
        emptyView = DefaultView(mActivity)
        val headerView = LayoutInflater.from(mActivity).inflate(R.layout.item_tag_header_out, null)
        // The header sits at the start of the list and is laid out horizontally to match the
        // sideways scrolling.
        tipsAdapter?.addHeaderView(headerView, orientation = LinearLayout.HORIZONTAL)
        // initView runs from onViewCreated, after onCreateView returned, so view is set; the safe
        // calls guard a layout without this id.
        val rvTips = view?.findViewById<RecyclerView>(R.id.rvTagsOut)
        rvTips?.apply {
            setHasFixedSize(true)
            isFocusable = false
            // Two spans with HORIZONTAL orientation give two rows scrolling sideways, with chips
            // of different widths packed into them.
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL)
            tipsAdapter?.setItemClickCallBack(object : TipsAdapter.ItemClickCallBack {
                override fun onItemClick(position: Int, text: String) {
                    mActivity.addText2Input(text)
                }
            })
            adapter = tipsAdapter
            // The transparent decoration only adds spacing between chips and draws no visible
            // line.
            StaggeredDividerDecoration.builder(mActivity).color(Color.TRANSPARENT).size(12, 1).build().addTo(this)
        }
        // life(this) disposes the request when the fragment's lifecycle ends, so neither callback
        // runs after that.
        RxHttp.get("https://cdn.example/tags/action.json")
            .toObservable(TagsModel::class.java)
            .life(this)
            .subscribe(
                {
                    // Posted to the UI thread because this chain does not switch the callbacks to
                    // it before setList touches the adapter.
                    mActivity.runOnUiThread {
                        if (it.tags.isNotEmpty()) {
                            tipsAdapter?.setList(it.tags)
                        } else {
                            // Fall back to the bundled tags when the remote list is empty
                            val tagsData = DataUtils.getTagsData("action")
                            tipsAdapter?.setList(tagsData.tags)
                        }
                    }
                },
                {
                    // Any failure, in the request or in parsing, shows the bundled tags instead of
                    // leaving the list blank.
                    mActivity.runOnUiThread {
                        val tagsData = DataUtils.getTagsData("action")
                        tipsAdapter?.setList(tagsData.tags)
                    }
                }
            )
    }
}
