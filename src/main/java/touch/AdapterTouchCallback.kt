/*
 * Plugs into ItemTouchHelper and forwards its move, swipe and selection calls to BaseListAdapter,
 * returning onMove's answer unchanged.
 */
package touch

import adapter.BaseListAdapter
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Drags the list's rows in any direction and hands the moves and selection changes to the
 * adapter. A drag starts only when a holder asks for it (the card's second button), not on a long
 * press; rows are not swiped.
 */
class AdapterTouchCallback(private val adapter: BaseListAdapter) : ItemTouchHelper.Callback() {

    /**
     * A swipe flag of 0 means the helper never calls onSwiped.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)

    /**
     * Drags then begin only when code calls the helper's startDrag.
     */
    override fun isLongPressDragEnabled(): Boolean = false

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean =
        adapter.onMove(recyclerView, viewHolder, target)

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = adapter.onSwiped(viewHolder, direction)

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // The base class's own selection handling runs before the adapter sees the change.
        super.onSelectedChanged(viewHolder, actionState)
        adapter.onSelectedChanged(viewHolder, actionState)
    }
}
