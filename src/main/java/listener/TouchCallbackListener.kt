/*
 * Takes the same move, swipe and selection calls as ItemTouchHelper.Callback, with the same
 * arguments; onMove returns whether the move was applied.
 */
package listener

import androidx.recyclerview.widget.RecyclerView

/**
 * Hears the list's touch events before the adapter applies them.
 */
interface TouchCallbackListener {
    fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean

    fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int)

    fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int)
}
