package com.elrilio.elrilio.utils

import android.content.*
import android.os.BatteryManager.*
import com.elrilio.elrilio.module.base.EventMessage
import org.greenrobot.eventbus.EventBus

object BatteryChargeUtils {
    private var batteryBean: BatteryBean? = null
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            batteryBean = BatteryBean(intent)
            EventBus.getDefault().post(EventMessage("charge_bean"))
        }
    }

    fun registerReceiver(context: Context) = context.registerReceiver(receiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))

    fun unRegisterReceiver(context: Context) = context.unregisterReceiver(receiver)

    fun getCurrentBatteryBean() = batteryBean

    private fun prefs(context: Context) = context.getSharedPreferences("my_app", Context.MODE_PRIVATE)

    fun optTime(context: Context) = prefs(context).edit().putLong("opt_time", System.currentTimeMillis()).apply()

    fun optGrade() = 98

    /** optGrade() for 30 minutes after an optimizing, else at most 90: less for a low level or a battery over 35℃. */
    fun grade(context: Context): Int {
        if (System.currentTimeMillis() - prefs(context).getLong("opt_time", 0) < 1800000) return optGrade()
        val bean = batteryBean ?: return 0
        return (90 - (100 - bean.levelPercent) / 4 - maxOf(0, bean.temperature - 350) / 10).coerceAtLeast(0)
    }
}

/** A battery broadcast: temperature in tenths of ℃, voltage in mV. */
class BatteryBean(intent: Intent) {
    val status = intent.getIntExtra(EXTRA_STATUS, 0)
    val levelPercent = intent.getIntExtra(EXTRA_LEVEL, 0) * 100 / intent.getIntExtra(EXTRA_SCALE, 100)
    val temperature = intent.getIntExtra(EXTRA_TEMPERATURE, 0)
    val voltage = intent.getIntExtra(EXTRA_VOLTAGE, 0)
    val plugged = intent.getIntExtra(EXTRA_PLUGGED, 0)

    /** A full battery lasts 20 hours; a percent charges in 1.2 minutes on AC, 2.4 wireless, 3 on USB. */
    fun getBatteryUseRemainTimeHourMinute() = hourMinute(levelPercent * 12)

    fun getChargeRemainTimeHourMinute() =
        hourMinute((100 - levelPercent) * (if (plugged == BATTERY_PLUGGED_AC) 12 else if (plugged == BATTERY_PLUGGED_WIRELESS) 24 else 30) / 10)

    fun getTemperatureString() = "%.1f℃".format(temperature / 10f)

    fun getVoltageString() = "%.2fV".format(voltage / 1000f)

    /** 1 calls, 2 music, 3 video, 4 games: a full battery lasts 24, 48, 12, 6 hours. */
    fun getRemainTimeStringByType(type: Int) =
        hourMinute(levelPercent * intArrayOf(24, 48, 12, 6)[type - 1] * 60 / 100).let { "${it.first}小时${it.second}分钟" }

    private fun hourMinute(minutes: Int) = Pair(minutes / 60, minutes % 60)
}
