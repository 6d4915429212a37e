/*
 * A ViewPager whose swiping between pages can be turned off at runtime through disableSwipe.
 */
package com.hp.ronin.print.ui.fragments

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

@Deprecated("REMOVE_PPL")
class NoSwipeViewPager : ViewPager {

    /**
     * This flag is read on every touch event, so a change takes effect from the next event.
     */
    var disableSwipe = false

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // Returning false while swiping is disabled stops the pager from intercepting or handling
        // drags, so touches still reach its child views.
        return if (disableSwipe) false else super.onInterceptTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (disableSwipe) false else super.onTouchEvent(event)
    }
}
