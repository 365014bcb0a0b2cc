/*
 * Shows today's solar date, lunar month and day, the year in GanZhi, and the dayYi and dayJi lists
 * joined by spaces, all read from a Lunar built for the current moment; start opens the page.
 */
package com.elrilio.elrilio.module.laohuangli

import android.content.Context
import android.os.Bundle
import com.elrilio.elrilio.databinding.TextPageBinding
import com.elrilio.elrilio.module.base.AppBaseActivity
import com.elrilio.elrilio.utils.startAppActivity
import com.nlf.calendar.Lunar

class LaoHuangliActivity : AppBaseActivity<TextPageBinding>() {
    override fun initBinding() = TextPageBinding.inflate(layoutInflater)

    override fun initLogic(savedInstanceState: Bundle?) {
        binding.text.text = Lunar().run {
            "${solar.toYmd()}\n农历${monthInChinese}月$dayInChinese\n${yearInGanZhi}年\n宜：${dayYi.joinToString(" ")}\n忌：${dayJi.joinToString(" ")}"
        }
    }

    companion object {
        fun start(context: Context) = startAppActivity(context, LaoHuangliActivity::class)
    }
}
