/*
 * Jumps a RecyclerView to a position at once, with no smooth scroll.
 */
package extensions

import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.moveToPosition(position: Int) = scrollToPosition(position)
