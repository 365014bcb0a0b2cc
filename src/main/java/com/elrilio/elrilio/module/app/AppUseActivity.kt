/*
 * Shows today's foreground time per app, longest first, from usage stats aggregated between local
 * midnight and now. When no entry has any foreground time, it shows a prompt instead and makes the
 * text open the usage-access settings screen.
 */
package com.elrilio.elrilio.module.app

import android.app.usage.UsageStatsManager
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import com.elrilio.elrilio.databinding.TextPageBinding
import com.elrilio.elrilio.module.base.AppBaseActivity
import java.time.LocalDate
import java.time.ZoneId

class AppUseActivity : AppBaseActivity<TextPageBinding>() {
    override fun initBinding() = TextPageBinding.inflate(layoutInflater)

    override fun initLogic(savedInstanceState: Bundle?) {
        // Local midnight as epoch milliseconds: the zone's epoch seconds times 1000.
        val today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond() * 1000
        val used = getSystemService(UsageStatsManager::class.java)!!.queryAndAggregateUsageStats(today, System.currentTimeMillis())
            .values.filter { it.totalTimeInForeground > 0 }.sortedByDescending { it.totalTimeInForeground }
        binding.text.text = used.joinToString("\n") {
            // A package that is not installed makes the label lookup throw, so its package name is
            // shown instead; minutes are truncated, so 119999 ms gives 1.
            val label = runCatching { packageManager.getApplicationInfo(it.packageName, 0).loadLabel(packageManager) }
            "${label.getOrDefault(it.packageName)} ${it.totalTimeInForeground / 60000}分钟"
        }.ifEmpty {
            binding.text.setOnClickListener { startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)) }
            "今天没有使用记录，点击开启使用情况访问权限"
        }
    }
}
