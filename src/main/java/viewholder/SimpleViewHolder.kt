/*
 * Binds an EmptyData into a single centred TextView built in code, with no layout file.
 */
package viewholder

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import base.BaseViewHolder
import emptyview.EmptyData

/**
 * A one-text row; it shows an EmptyData as its title under its icon.
 */
class SimpleViewHolder(private val textView: TextView) : BaseViewHolder(textView) {

    override fun bind(item: Any?) {
        // Any other item returns early, and the view keeps whatever it already showed.
        val data = item as? EmptyData ?: return
        textView.text = data.title
        // The icon is a drawable resource placed above the text; 0 shows none.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, data.icon, 0, 0)
        // 0 keeps the view's default colour; any other value is resolved as a colour resource.
        if (data.textColor != 0) textView.setTextColor(ContextCompat.getColor(textView.context, data.textColor))
    }

    companion object {
        fun create(parent: ViewGroup): SimpleViewHolder {
            val textView = TextView(parent.context)
            textView.gravity = Gravity.CENTER
            textView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return SimpleViewHolder(textView)
        }
    }
}
