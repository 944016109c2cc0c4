/*
 * Fills a two-row horizontal grid with clothing prompt tags, with an icon header at its start, and
 * forwards a tapped tag's text to MainActivity.addText2Input. The activity is captured in
 * onAttach, and the view and adapter are built in onViewCreated. One GET for the cloths JSON then
 * supplies the tags. The local "cloths" tags from DataUtils replace the response when it holds no
 * tags or when the call errors, and every list update runs on the UI thread.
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

class TagsClothsFragment : Fragment() {

    companion object {
        fun newInstance(): TagsClothsFragment {
            return TagsClothsFragment()
        }
    }

    private lateinit var mActivity: MainActivity
    private var tipsAdapter: TipsAdapter? = null
    private var emptyView: DefaultView? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a MainActivity or this cast throws. The click callback and the fallback
        // code both use the stored activity.
        mActivity = context as MainActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tag, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {

        val adapter = TipsAdapter(null)

        val emptyV = DefaultView(mActivity)
        val header = LayoutInflater.from(mActivity).inflate(R.layout.layout_tip_icon, null)
        adapter.addHeaderView(header, orientation = LinearLayout.HORIZONTAL)

        emptyView = emptyV
        tipsAdapter = adapter

        // The grid setup below runs only if a view is present, but the network request after it
        // runs either way.
        val recyclerView = view?.findViewById<RecyclerView>(R.id.rvTags)
        recyclerView?.apply {
            setHasFixedSize(true)
            isFocusable = false
            val layoutManager = StaggeredGridLayoutManager(2, RecyclerView.HORIZONTAL)
            setLayoutManager(layoutManager)
            // The callback is attached before the adapter is set on the list, so the first tap
            // already reaches the activity's input.
            tipsAdapter?.setItemClickCallBack(object : TipsAdapter.ItemClickCallBack {
                override fun onItemClick(position: Int, text: String) {
                    mActivity.addText2Input(text)
                }
            })
            this.adapter = tipsAdapter
            // With the dip unit below, this gives 12 dp of transparent spacing between items, not
            // 12 raw pixels.
            val spacingInPixels = 12 // 设置间距
            StaggeredDividerDecoration.builder(mActivity)
                .color(Color.TRANSPARENT)
                .size(spacingInPixels, TypedValue.COMPLEX_UNIT_DIP)
                .build()
                .addTo(this)
        }

        RxHttp.get("https://cdn.example/magicai1/tags/cloths.json")
            .toObservable(TagsModel::class.java)
            .life(this)
            .subscribe({
                mActivity.runOnUiThread {
                    if (it.tags.isNotEmpty()) {
                        tipsAdapter?.setList(it.tags)
                    } else {
                        // An empty remote list falls back to the local tags under the "cloths"
                        // key.
                        val cf = DataUtils.getTagsData("cloths")
                        tipsAdapter?.setList(cf.tags)
                    }
                }
            }, {
                // On any error the same local "cloths" tags are loaded, again on the UI thread.
                mActivity.runOnUiThread {
                    val cf = DataUtils.getTagsData("cloths")
                    tipsAdapter?.setList(cf.tags)
                }
            })
    }
}
