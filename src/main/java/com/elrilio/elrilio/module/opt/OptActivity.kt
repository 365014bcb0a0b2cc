/*
 * Runs the background clean, then reports how many packages were asked to stop and the available
 * memory before and after. A mode extra of 0 titles the page as cleaning and anything else as
 * speedup, with no other difference.
 */
package com.elrilio.elrilio.module.opt

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.elrilio.elrilio.databinding.TextPageBinding
import com.elrilio.elrilio.module.base.AppBaseActivity
import com.elrilio.elrilio.module.command.CommandCleanUtils

class OptActivity : AppBaseActivity<TextPageBinding>() {
    override fun initBinding() = TextPageBinding.inflate(layoutInflater)

    override fun initLogic(savedInstanceState: Bundle?) {
        title = if (intent.getIntExtra("mode", 0) == 0) "清理" else "加速"
        val memory = ActivityManager.MemoryInfo()
        val activityManager = getSystemService(ActivityManager::class.java)!!
        activityManager.getMemoryInfo(memory)
        // Shifting right by 20 divides by 1048576, so 2147483648 bytes show as 2048MB.
        val before = memory.availMem shr 20
        // Runs synchronously on the main thread, before the page first draws.
        val stopped = CommandCleanUtils.realClean(this).size
        activityManager.getMemoryInfo(memory)
        binding.text.text = "已停止${stopped}个后台进程\n优化前可用内存${before}MB\n优化后可用内存${memory.availMem shr 20}MB"
    }

    companion object {
        fun start(context: Context, mode: Int) = context.startActivity(Intent(context, OptActivity::class.java).putExtra("mode", mode))
    }
}
