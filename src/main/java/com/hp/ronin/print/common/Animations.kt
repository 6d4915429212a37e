/*
 * Animates collapsible views by rotating an arrow icon and by growing or shrinking a view's
 * height. toggleArrow turns an arrow view to match an expanded state. expandAction and collapse
 * build Animations that rewrite the view's layoutParams.height on each frame and call
 * requestLayout. expand starts expandAction at once, while collapse hands its animation back to
 * the caller to start. Both height animations use the shared 500 ms duration.
 */
package com.hp.ronin.print.common

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation

import timber.log.Timber

object Animations {

    const val ANIMATION_DURATION = 500L

    /**
     * Rotates to 180 degrees when isExpanded is true and back to 0 otherwise, over 200 ms, and
     * returns isExpanded unchanged so the caller can keep it as state. The end actions only log
     * when a Timber tree is planted.
     */
    fun toggleArrow(view: View, isExpanded: Boolean): Boolean {
        return if (isExpanded) {
            view.animate().setDuration(200).rotation(180f).withEndAction {
                if (Timber.treeCount() > 0) {
                    Timber.d("Ended 180f")
                }
            }
            true
        } else {
            view.animate().setDuration(200).rotation(0f).withEndAction {
                if (Timber.treeCount() > 0) {
                    Timber.d("Ended animation 0f")
                }
            }
            false
        }
    }

    fun expand(view: View) {
        view.startAnimation(expandAction(view))
    }

    fun expandAction(view: View): Animation {
        view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The height grows to the measured height, then becomes the content height on the last
        // frame.
        val targetHeight = view.measuredHeight

        // The height is set to zero and the view made visible before the animation runs, so the
        // view grows from nothing instead of showing at full size for a frame.
        view.layoutParams.height = 0
        view.visibility = View.VISIBLE
        val animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                // With a targetHeight of 400 and an interpolatedTime of 0.25, the height is set to
                // 100.
                view.layoutParams.height = if (interpolatedTime == 1f) {
                    ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    (targetHeight * interpolatedTime).toInt()
                }
                view.requestLayout()
            }
        }

        animation.duration = ANIMATION_DURATION
        return animation
    }

    /**
     * Returns the animation without starting it. It starts from the view's last measured height,
     * so the view should already be laid out; an unmeasured view starts at 0.
     */
    fun collapse(view: View): Animation {
        val initialHeight = view.measuredHeight
        val animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                // The final frame hides the view with GONE and leaves height at its last step
                // value. Earlier frames shrink it linearly: an initialHeight of 300 at 0.5 gives
                // 150.
                if (interpolatedTime == 1f) {
                    view.visibility = View.GONE
                } else {
                    view.layoutParams.height = initialHeight - (initialHeight * interpolatedTime).toInt()
                    view.requestLayout()
                }
            }
        }

        animation.duration = ANIMATION_DURATION
        return animation
    }
}
