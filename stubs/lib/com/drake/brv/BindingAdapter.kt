// Stand-in for BRV (not served here): a RecyclerView adapter that inflates one layout per model type.
package com.drake.brv

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/**
 * Items are the models followed by the footers. The view type of an item is the layout registered with
 * addType for its model's class, so a holder's itemViewType is that layout id.
 */
open class BindingAdapter : RecyclerView.Adapter<BindingAdapter.BindingViewHolder>() {
    @PublishedApi
    internal val typePool = LinkedHashMap<Class<*>, Int>()
    private var onBind: (BindingViewHolder.() -> Unit)? = null
    private val clickPool = LinkedHashMap<Int, BindingViewHolder.(Int) -> Unit>()
    private val footers = ArrayList<Any?>()

    var models: List<Any?>? = null
        set(value) {
            @Suppress("UNCHECKED_CAST")
            field = if (value == null || value is ArrayList<*>) value else ArrayList(value)
            notifyDataSetChanged()
        }

    @Suppress("UNCHECKED_CAST")
    val mutable: MutableList<Any?> get() = models as? ArrayList<Any?> ?: ArrayList<Any?>().also { models = it }
    val modelCount: Int get() = models?.size ?: 0
    val footerCount: Int get() = footers.size

    inline fun <reified M> addType(@LayoutRes layout: Int) { typePool[M::class.java] = layout }

    fun onBind(block: BindingViewHolder.() -> Unit) { onBind = block }

    /** Calls [block] with the view id when a view with one of [id] in an item is clicked. */
    fun onClick(@IdRes vararg id: Int, block: BindingViewHolder.(viewId: Int) -> Unit) { id.forEach { clickPool[it] = block } }

    @Suppress("UNCHECKED_CAST")
    fun <M> getModel(position: Int): M =
        (if (position < modelCount) models!![position] else footers[position - modelCount]) as M

    fun addModels(models: List<Any?>?, animation: Boolean = true, index: Int = -1) {
        if (models.isNullOrEmpty()) return
        val list = mutable
        val at = if (index < 0 || index > list.size) list.size else index
        list.addAll(at, models)
        if (animation) notifyItemRangeInserted(at, models.size) else notifyDataSetChanged()
    }

    fun addFooter(model: Any?, index: Int = -1, animation: Boolean = false) {
        val at = if (index < 0 || index > footers.size) footers.size else index
        footers.add(at, model)
        if (animation) notifyItemInserted(modelCount + at) else notifyDataSetChanged()
    }

    fun clearFooter(animation: Boolean = false) {
        val n = footers.size
        if (n == 0) return
        footers.clear()
        if (animation) notifyItemRangeRemoved(modelCount, n) else notifyDataSetChanged()
    }

    override fun getItemCount() = modelCount + footerCount

    override fun getItemViewType(position: Int): Int {
        val model = getModel<Any?>(position) ?: throw IllegalStateException("No model at $position")
        return typePool[model.javaClass] ?: typePool.entries.firstOrNull { it.key.isInstance(model) }?.value
            ?: throw IllegalStateException("Please add item model type: addType<${model.javaClass.name}>(R.layout.item)")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val holder = BindingViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))
        clickPool.forEach { (id, block) ->
            val v = if (holder.itemView.id == id) holder.itemView else holder.itemView.findViewById<View>(id)
            // Each click runs the block at once; BRV's onClick, unlike its onFastClick, ignores a
            // click that comes within its throttle interval after the last one.
            v?.setOnClickListener { if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) holder.block(id) }
        }
        return holder
    }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        holder.model = getModel(position)
        // Only the onBind block runs here; BRV also writes the model into the item's data binding,
        // under the variable id set as BRV.modelId, before calling it.
        onBind?.invoke(holder)
    }

    inner class BindingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var model: Any? = null
        val context: Context get() = itemView.context
        val adapter: BindingAdapter get() = this@BindingAdapter
        val modelPosition: Int get() = layoutPosition

        @Suppress("UNCHECKED_CAST")
        fun <M> getModel(): M = model as M
        fun <V : View> findView(@IdRes id: Int): V = itemView.findViewById<View>(id) as V

        /** The data binding of the item's layout (bound on first use). */
        fun <B : ViewDataBinding> getBinding(): B = DataBindingUtil.getBinding<B>(itemView) ?: DataBindingUtil.bind<B>(itemView)
            ?: throw IllegalStateException("The item layout is not a data binding layout")
    }
}
