/*
 * Draws a notification badge: a filled circle near the top-right corner of its bounds, with the
 * count as white centered text. The paints are built once from resources in init. setCount stores
 * the text, decides whether anything is drawn and invalidates, and draw then reads both.
 */
package com.hp.ronin.print.ui.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.hp.ronin.print.R

class CountDrawable(context: Context) : Drawable() {
    /**
     * Only setCount changes this, so a new badge draws nothing until a count other than "0" is
     * set.
     */
    private var _willDraw = false
    private val _txtRect = Rect()
    private val _badgePaint: Paint
    private val _textPaint: Paint
    private var _count = ""

    init {
        val textSize = context.resources.getDimension(R.dimen.hpr_badge_size)

        _badgePaint = Paint()
        _badgePaint.color = ContextCompat.getColor(context.applicationContext, R.color.hpr_red_d0021b)
        _badgePaint.isAntiAlias = true
        _badgePaint.style = Paint.Style.FILL

        _textPaint = Paint()
        _textPaint.color = Color.WHITE
        _textPaint.typeface = Typeface.DEFAULT
        _textPaint.textSize = textSize
        _textPaint.isAntiAlias = true
        _textPaint.textAlign = Paint.Align.CENTER
    }

    override fun draw(canvas: Canvas) {
        if (!_willDraw) {
            return
        }

        val bounds = bounds
        val width = bounds.right - bounds.left
        val height = bounds.bottom - bounds.top

        // Position the badge in the top-right quadrant of the icon.

        /*Using Math.max rather than Math.min */
        val radius = (Math.max(width, height) / 2) / 2
        // For 48 by 48 bounds, radius is (48 / 2) / 2 = 12 in integer math, centerX is 48 - 12 - 1
        // + 5 = 40f and centerY is 12 - 5 = 7, measured from the bounds origin.
        val centerX = width - radius - 1f + 5
        val centerY = radius - 5
        if (_count.length <= 1) {
            // Draw badge for single digit
            canvas.drawCircle(centerX.toFloat(), centerY.toFloat(), radius + 2.5f, _badgePaint)
        } else {
            // Draw badge for multiple digits
            canvas.drawCircle(centerX.toFloat(), centerY.toFloat(), radius + 3.5f, _badgePaint)
        }

        _textPaint.getTextBounds(_count, 0, _count.length, _txtRect)
        val textHeight = _txtRect.bottom - _txtRect.top
        // drawText takes the baseline as y, so half the measured text height is added around
        // centerY; text 10 pixels tall at centerY 7 gets baseline 12f.
        val textY = centerY + (textHeight / 2f)
        canvas.drawText(_count, centerX.toFloat(), textY, _textPaint)
    }

    /*
    Sets the count (i.e notifications) to display.
     */
    fun setCount(count: String) {
        _count = count
        // The check ignores case; any other string, including an empty one, turns the badge on.
        _willDraw = !count.equals("0", true)
        // Redraw the badge
        invalidateSelf()
    }

    /**
     * Alpha and color filters are ignored, so the badge always uses the paints from init.
     */
    override fun setAlpha(alpha: Int) {
        // do nothing
    }

    override fun setColorFilter(cf: ColorFilter?) {
        // do nothing
    }

    override fun getOpacity(): Int {
        return PixelFormat.UNKNOWN
    }
}
