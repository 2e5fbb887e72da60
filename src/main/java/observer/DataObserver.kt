/*
 * Must be registered on the list's adapter; it acts on removals alone and ignores every other
 * change.
 */
package observer

import adapter.BaseListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.meldatro.apps.customtimer.custom.recyclerview.KRecyclerView

/**
 * Keeps a KRecyclerView's empty row in step: when a removal empties the list, the list is redrawn
 * so that the empty row takes the last item's place.
 */
class DataObserver(private val recyclerView: KRecyclerView) : RecyclerView.AdapterDataObserver() {

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        // With no adapter, or one that is not a BaseListAdapter, the observer does nothing.
        val adapter = recyclerView.adapter as? BaseListAdapter ?: return
        if (adapter.getItems().isEmpty()) adapter.notifyDataSetChanged()
    }
}
