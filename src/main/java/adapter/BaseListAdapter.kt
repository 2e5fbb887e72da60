/*
 * Feeds a RecyclerView from one list of rows, each pairing an item with a view type, and turns an
 * empty list into a single placeholder row once setLoading(true) has been called. getItemCount,
 * getItemViewType and onBindViewHolder all check items.isEmpty() first. So the placeholder has
 * position 0 and type EMPTY_VIEW_TYPE, and it is bound with the attached list's recyclerEmptyData
 * when that list is a KRecyclerView, otherwise with null. Subclasses extend createItemViewHolder
 * for their own types and fall back to super for the placeholder.
 */
package adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import base.BaseViewHolder
import com.bumptech.glide.RequestManager
import com.meldatro.apps.customtimer.custom.recyclerview.KRecyclerView
import listener.DragListener
import viewholder.SimpleViewHolder

/** The view type of the row that stands for an empty list. */
const val EMPTY_VIEW_TYPE = -9999

/**
 * A list of items of several view types. Once loaded, an empty list shows one row with the
 * KRecyclerView's empty data. Subclasses create the holders for their own types and take the
 * touch helper's moves, swipes and selection changes.
 */
abstract class BaseListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One row of the list: the item and the view type of the holder that shows it.
     */
    class ListViewItem(val item: Any?, val viewType: Int) {
        companion object {
            fun create(item: Any?, viewType: Int) = ListViewItem(item, viewType)
        }
    }

    private val items = mutableListOf<ListViewItem>()
    private var glideRequests: RequestManager? = null
    private var dragListener: DragListener? = null
    private var loaded = false
    private var recyclerView: RecyclerView? = null

    /**
     * Returns the live backing list, not a copy; whoever changes it must send the matching notify
     * call, or the RecyclerView and the adapter disagree on positions.
     */
    fun getItems(): MutableList<ListViewItem> = items

    fun setGlideRequests(glideRequests: RequestManager) {
        this.glideRequests = glideRequests
    }

    /**
     * Marks the list as loaded, so that from now on an empty list shows its empty row.
     */
    fun setLoading(loaded: Boolean) {
        this.loaded = loaded
    }

    fun setDragListener(dragListener: DragListener?) {
        this.dragListener = dragListener
    }

    fun getDragHelper(): DragListener? = dragListener

    open fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder = when (viewType) {
        EMPTY_VIEW_TYPE -> SimpleViewHolder.create(parent)
        else -> throw IllegalArgumentException("Unknown view type $viewType")
    }

    /**
     * Every holder must extend BaseViewHolder, since onBindViewHolder casts to it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        createItemViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = if (items.isEmpty()) (recyclerView as? KRecyclerView)?.recyclerEmptyData else items[position].item
        (holder as BaseViewHolder).bind(item)
    }

    /**
     * Example: with no rows, the count is 0 until setLoading(true) and 1 after it, so no
     * placeholder shows before loading is marked done.
     */
    override fun getItemCount(): Int = if (items.isEmpty() && loaded) 1 else items.size

    override fun getItemViewType(position: Int): Int = if (items.isEmpty()) EMPTY_VIEW_TYPE else items[position].viewType

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // Kept so that onBindViewHolder can read the placeholder's data from the list.
        this.recyclerView = recyclerView
    }

    /**
     * Takes the holder's item out of the list after it was deleted (type 0).
     */
    fun refreshHolder(holder: BaseViewHolder, type: Int) {
        val position = holder.bindingAdapterPosition
        // A holder that is already removed or not yet laid out reports NO_POSITION; removing at
        // that index would throw, so such a call does nothing.
        if (position != RecyclerView.NO_POSITION) {
            items.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    abstract fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean

    abstract fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int)

    abstract fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int)
}
