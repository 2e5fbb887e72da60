/*
 * Offsets each grid cell by its adapter position so the inner gaps are equal; the outer edges get
 * padding from setSpacing instead.
 */
package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Equal gaps between the cells of a grid of spanCount columns; setSpacing sets the gaps around
 * the whole grid.
 */
class GridSpacingItemDecoration(private val spanCount: Int, private val spacing: Int) : RecyclerView.ItemDecoration() {

    fun setSpacing(recyclerView: RecyclerView, left: Int, top: Int, right: Int, bottom: Int) {
        recyclerView.setPadding(left, top, right, bottom)
        // Lets rows scroll through the padding instead of being cut off at it.
        recyclerView.clipToPadding = false
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        // A cell's left plus its left neighbour's right is always exactly spacing, despite integer
        // division: spacing 10 and span 3 give the columns (left, right) pairs (0, 7), (3, 4) and
        // (6, 0).
        outRect.left = column * spacing / spanCount
        outRect.right = spacing - (column + 1) * spacing / spanCount
        if (position >= spanCount) outRect.top = spacing
    }
}
