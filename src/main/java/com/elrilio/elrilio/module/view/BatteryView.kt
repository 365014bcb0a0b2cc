/*
 * Draws a dark gray box and an inner bar inset by 4 px whose width is level percent of the inner
 * width, red below 20 and green from 20 up; setCurrentProcess stores the level and redraws.
 */
package com.elrilio.elrilio.module.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class BatteryView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint()
    var level = 0
        private set

    fun setCurrentProcess(percent: Int) {
        level = percent
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        paint.color = Color.DKGRAY
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        paint.color = if (level < 20) Color.RED else Color.GREEN
        // For a width of 208 and level 50 the bar ends at 4 + 200 × 50 / 100 = 104.
        canvas.drawRect(4f, 4f, 4 + (width - 8f) * level / 100, height - 4f, paint)
    }
}
