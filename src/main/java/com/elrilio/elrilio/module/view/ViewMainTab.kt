/*
 * Horizontal row of equal-width text tabs, each TextView tagged with its TabItem. A click passes
 * the view, its current index and its item to the listener, and selectPosItem recolors every tab
 * and swaps its top icon.
 */
package com.elrilio.elrilio.module.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

class ViewMainTab(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * Colors are color ints; icons are drawable resource ids, 0 for none.
     */
    class TabItem(val title: String, val normalColor: Int, val selectColor: Int, val selectIcon: Int, val normalIcon: Int)

    /**
     * No-op until set, so clicks before setItemClickListener do nothing.
     */
    private var itemClickListener: (View, Int, TabItem) -> Unit = { _, _, _ -> }

    fun setItemClickListener(listener: (View, Int, TabItem) -> Unit) {
        itemClickListener = listener
    }

    fun addItem(selectIndex: Int, vararg items: TabItem) {
        for (item in items) addView(TextView(context).apply {
            tag = item
            text = item.title
            gravity = Gravity.CENTER
            // The index is looked up at click time, so it reflects tabs added later.
            setOnClickListener { itemClickListener(it, indexOfChild(it), item) }
        }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        selectPosItem(selectIndex)
    }

    fun selectPosItem(index: Int) {
        // Every child is cast to TextView and its tag to TabItem, as addItem sets them up.
        for (i in 0 until childCount) (getChildAt(i) as TextView).run {
            val item = tag as TabItem
            setTextColor(if (i == index) item.selectColor else item.normalColor)
            setCompoundDrawablesWithIntrinsicBounds(0, if (i == index) item.selectIcon else item.normalIcon, 0, 0)
        }
    }
}
