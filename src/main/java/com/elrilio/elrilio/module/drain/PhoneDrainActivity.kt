/*
 * Shows the instantaneous battery current and, once a battery broadcast has been cached, the
 * level, temperature, voltage and remaining time for four uses. Its button posts "to_opt" and
 * closes the page.
 */
package com.elrilio.elrilio.module.drain

import android.os.BatteryManager
import android.os.Bundle
import com.elrilio.elrilio.databinding.ActivityPhoneDrainBinding
import com.elrilio.elrilio.module.base.AppBaseActivity
import com.elrilio.elrilio.module.base.EventMessage
import com.elrilio.elrilio.utils.BatteryChargeUtils
import org.greenrobot.eventbus.EventBus

class PhoneDrainActivity : AppBaseActivity<ActivityPhoneDrainBinding>() {
    override fun initBinding() = ActivityPhoneDrainBinding.inflate(layoutInflater)

    override fun initLogic(savedInstanceState: Bundle?) {
        // The property is in microamperes; integer division truncates, so -350000 shows as -350mA.
        val microAmperes = getSystemService(BatteryManager::class.java)!!.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW)
        // With no cached broadcast yet, only the current line is shown.
        binding.drainInfo.text = "当前电流${microAmperes / 1000}mA" + (BatteryChargeUtils.getCurrentBatteryBean()?.run {
            "\n电量$levelPercent%\n温度${getTemperatureString()}\n电压${getVoltageString()}\n" +
                    listOf("通话", "音乐", "视频", "游戏").mapIndexed { i, use -> use + getRemainTimeStringByType(i + 1) }.joinToString("\n")
        } ?: "")
        binding.toOpt.setOnClickListener {
            EventBus.getDefault().post(EventMessage("to_opt"))
            finish()
        }
    }
}
