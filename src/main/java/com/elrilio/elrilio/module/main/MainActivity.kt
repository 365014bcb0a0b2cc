/*
 * Hosts the four main pages in a ViewPager2 with swiping turned off, and drives it from a custom
 * bottom tab bar. A tab click sets the pager page, and each page change calls back to highlight
 * the matching tab, so both stay in step by index. A battery receiver is registered when logic
 * starts and unregistered in onDestroy. A "to_opt" event message switches straight to the second
 * page.
 */
package com.elrilio.elrilio.module.main

import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.elrilio.elrilio.R
import com.elrilio.elrilio.databinding.ActivityMainBinding
import com.elrilio.elrilio.module.base.AppBaseActivity
import com.elrilio.elrilio.module.base.EventMessage
import com.elrilio.elrilio.module.charge.ChargeFragment
import com.elrilio.elrilio.module.more.MoreFragment
import com.elrilio.elrilio.module.settting.SettingFragment
import com.elrilio.elrilio.module.view.ViewMainTab
import com.elrilio.elrilio.module.weather.FeatureWeatherFragmentApp
import com.elrilio.elrilio.utils.BatteryChargeUtils

class MainActivity : AppBaseActivity<ActivityMainBinding>() {
    override fun initBinding(): ActivityMainBinding {
        return ActivityMainBinding.inflate(layoutInflater)
    }

    override fun initLogic(savedInstanceState: Bundle?) {
        // Registered here for the activity's lifetime and paired with unRegisterReceiver in
        // onDestroy, so both must stay together.
        BatteryChargeUtils.registerReceiver(this)
        val list =
            arrayListOf<Fragment>(
                ChargeFragment(),
                MoreFragment(),
                FeatureWeatherFragmentApp(),
                SettingFragment()
            )
        binding.vp.adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun getItemCount(): Int {
                return list.size
            }

            override fun createFragment(position: Int): Fragment {
                return list[position]
            }
        }
        // With the limit equal to the page count (4), every page is created and kept alive rather
        // than rebuilt on switching.
        binding.vp.offscreenPageLimit = list.size
        binding.vp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Keeps the tab highlight matching the page, including jumps made by messageEvent
                // rather than by a tab click.
                binding.vMT.selectPosItem(position)
            }
        })
        // Swiping is off, so only tab clicks or the "to_opt" event can change the page.
        binding.vp.isUserInputEnabled = false
        binding.vMT.setItemClickListener { view, i, tabItem ->
            binding.vp.setCurrentItem(i, false)
        }
        // Tabs are added in the same order as the fragment list, because tab index i is passed
        // straight to setCurrentItem(i), so reordering one list without the other sends taps to
        // the wrong page.
        binding.vMT.addItem(
            0, ViewMainTab.TabItem(
                "充电",
                Color.parseColor("#666666"),
                Color.parseColor("#333333"),
                R.drawable.tab_charge_p,
                R.drawable.tab_charge_n,
            ), ViewMainTab.TabItem(
                "工具箱",
                Color.parseColor("#666666"),
                Color.parseColor("#333333"),
                R.drawable.tab_gongju_p,
                R.drawable.tab_gongju_n,
            ), ViewMainTab.TabItem(
                "天气",
                Color.parseColor("#666666"),
                Color.parseColor("#333333"),
                R.drawable.tab_weather_p,
                R.drawable.tab_weather_n,
            ), ViewMainTab.TabItem(
                "设置",
                Color.parseColor("#666666"),
                Color.parseColor("#333333"),
                R.drawable.tab_set_p,
                R.drawable.tab_set_n,
            )
        )
    }

    override fun onDestroy() {
        // Unregisters before the base class tears down, matching the registration made in
        // initLogic.
        BatteryChargeUtils.unRegisterReceiver(this)
        super.onDestroy()
    }

    override fun mTag(): String {
        return "main"
    }

    override fun messageEvent(event: EventMessage) {
        super.messageEvent(event)
        // Index 1 is MoreFragment in the list above, so the jump depends on that order.
        if (event.type == "to_opt") {
            binding.vp.setCurrentItem(1, false)
        }
    }
}
