/*
 * Asks ActivityManager to kill the background processes of every installed app except this one and
 * returns the packages asked, so its size counts requests, not confirmed kills.
 */
package com.elrilio.elrilio.module.command

import android.app.ActivityManager
import android.content.Context

object CommandCleanUtils {
    fun realClean(context: Context): List<String> {
        val activityManager = context.getSystemService(ActivityManager::class.java)!!
        return context.packageManager.getInstalledApplications(0).map { it.packageName }
            .filter { it != context.packageName }.onEach { activityManager.killBackgroundProcesses(it) }
    }
}
