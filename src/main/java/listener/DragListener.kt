/*
 * Lets holders start a drag; startDrag only forwards to the implementer's onDragStart.
 */
package listener

import base.BaseViewHolder

/**
 * Starts a drag of a holder; the adapter hands it to the holders as their drag helper.
 */
interface DragListener {
    fun onDragStart(viewHolder: BaseViewHolder)

    fun startDrag(viewHolder: BaseViewHolder) = onDragStart(viewHolder)
}
