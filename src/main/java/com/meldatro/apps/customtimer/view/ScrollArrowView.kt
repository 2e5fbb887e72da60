/*
 * An image view whose setVisibleArrow takes a View visibility constant (VISIBLE, INVISIBLE or
 * GONE), so bindings can show or hide the arrow.
 */
package com.meldatro.apps.customtimer.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * The arrow that appears once a list or form is scrolled down; the bindings make its tap scroll
 * back to the top.
 */
class ScrollArrowView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    fun setVisibleArrow(visibility: Int) {
        this.visibility = visibility
    }
}
