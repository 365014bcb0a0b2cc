/*
 * Robolectric tests that drive the app through its UI: consent and tab switching, the charge
 * page's battery readout and optimizing, the toolbox tools, then weather and settings. Helpers
 * click views, advance the main looper and build whichever activity a click started from its
 * recorded intent.
 */
package com.elrilio.elrilio

import android.app.*
import android.app.usage.UsageStatsManager
import android.content.Intent
import android.os.*
import android.os.BatteryManager.*
import android.view.View
import android.widget.TextView
import com.elrilio.elrilio.module.charge.ChargeFragment
import com.elrilio.elrilio.module.main.*
import com.elrilio.elrilio.utils.BatteryChargeUtils
import com.nlf.calendar.Lunar
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Reassigned by the consent test to the MainActivity reached through the privacy page.
     */
    private var main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Advances the main looper clock, running the posted tasks that fall due.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Builds and sets up the activity that from last started, using its intent; one must have been
     * started.
     */
    private fun next(from: Activity) = shadowOf(from).nextStartedActivity.let {
        Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<Activity>, it).setup()
    }

    private fun click(id: Int, activity: Activity = main) = activity.findViewById<View>(id)!!.performClick()
    private fun open(id: Int) = click(id).let { next(main) }
    private fun Activity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
    /**
     * Idling lets the page switch and any posted work finish before the checks.
     */
    private fun tab(index: Int) = main.binding.vMT.getChildAt(index).performClick().also { idle() }

    private fun battery(status: Int, level: Int) {
        // Temperature 315 and voltage 4120 show as 31.5℃ and 4.12V, and a scale of 100 makes the
        // level the percent.
        app.sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(EXTRA_STATUS, status).putExtra(EXTRA_LEVEL, level)
            .putExtra(EXTRA_SCALE, 100).putExtra(EXTRA_TEMPERATURE, 315).putExtra(EXTRA_VOLTAGE, 4120).putExtra(EXTRA_PLUGGED, BATTERY_PLUGGED_AC))
        idle(20)
    }

    @Test
    fun consentGuardsTheMainScreenWhoseTabsSwitchPages() {
        // Android never shows an activity that finished in onCreate.
        val splash = { Robolectric.buildActivity(SplashActivity::class.java).create().start().get() }
        click(R.id.disagree, next(splash()).get())
        // Consent is still unset, so a new splash again leads to the privacy page.
        val privacy = next(splash()).get()
        main = click(R.id.agree, privacy).let { next(privacy).get() as MainActivity }
        val tabs = (0..3).map { main.binding.vMT.getChildAt(it) as TextView }
        assertEquals("[充电, 工具箱, 天气, 设置]", tabs.map { it.text }.toString())
        // Counting down means every tab, including the one first selected, is clicked after
        // another.
        for (i in 3 downTo 0) {
            tab(i)
            assertTrue(main.supportFragmentManager.findFragmentByTag("f$i")!!.isResumed)
            assertEquals(listOf(i), tabs.indices.filter { tabs[it].currentTextColor == 0xFF333333.toInt() })
        }
        // With consent stored, a resumed splash, once the looper idles, starts MainActivity
        // directly.
        assertTrue(next(Robolectric.buildActivity(SplashActivity::class.java).setup().get().also { idle() }).get() is MainActivity)
    }

    @Test
    fun chargeShowsTheBatteryStateAndOptimizes() = (main.supportFragmentManager.findFragmentByTag("f0") as ChargeFragment).binding!!.run {
        val shown = {
            listOf(haodianTip, haodianRemainHourTv, haodianRemainMinuteTv, dianliangTv, wenduTv, dianyaTv, gradeNumberTv,
                remainTimePhoneTv, remainTimeMusic, remainTimeMovie, remainTimeGame, optNow).joinToString(" ") { it.text }
        }
        // Pausing frame callbacks keeps animations from running while the looper idles.
        ShadowChoreographer.setPaused(true)
        battery(BATTERY_STATUS_CHARGING, 40)
        // Level 40 on AC: charge time (100 - 40) × 12 / 10 = 72 min; grade 90 - 60 / 4 = 75, since
        // 31.5℃ takes nothing; 40% of 24, 48, 12 and 6 hours gives 576, 1152, 288 and 144 min.
        assertEquals("充电中，预计充满剩余时间 1 12 40% 31.5℃ 4.12V 75分 9小时36分钟 19小时12分钟 4小时48分钟 2小时24分钟 立即优化", shown())
        assertEquals(listOf(40, R.drawable.opt_status_liang), listOf(batteryView.level, shadowOf(zhuangtaiTv.drawable).createdFromResId))
        battery(BATTERY_STATUS_FULL, 100)
        // A full battery lasts 100 × 12 = 1200 min, shown as 20 h 0 min.
        assertTrue(shown().startsWith("电池满电，预计可用 20 0"))
        battery(BATTERY_STATUS_DISCHARGING, 15)
        // 15 × 12 = 180 min, shown as 3 h 0 min, with no charging flash and no running animator.
        assertTrue(shown().startsWith("正在耗电，预计可用 3 0 15%") && !chargingFlash.isShown && android.animation.ValueAnimator.getCurrentAnimationsCount() == 0)
        ShadowChoreographer.setPaused(false)

        // Another installed package gives the clean something besides the app itself to stop.
        shadowOf(app.packageManager).addPackage("com.other")
        optNow.performClick()
        // The shadow records the package last passed to killBackgroundProcesses.
        assertEquals("com.other 优化中", "${shadowOf(app.getSystemService(ActivityManager::class.java)).backgroundPackage} ${optNow.text}")
        idle(11000)
        // A grade above 90 only occurs within 30 minutes of a recorded optimizing.
        assertEquals("${BatteryChargeUtils.optGrade()} 已优化 true", "${gradeNumberTv.text} ${optNow.text} ${BatteryChargeUtils.grade(app) > 90}")
        optNow.performClick()
        assertEquals("已优化，请勿频繁使用该功能", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun toolboxEntriesOpenTheirTools() {
        tab(1)
        assertTrue(main.text(R.id.everyday) in app.resources.getStringArray(R.array.everyday))
        shadowOf(app.packageManager).addPackage("com.other")
        // The app's own package is filtered out, so only com.other is stopped: a count of 1.
        val opt = open(R.id.more_speed).get()
        assertTrue((opt.title.toString() + opt.text(R.id.text)).startsWith("加速已停止1个后台进程\n优化前可用内存"))

        battery(BATTERY_STATUS_DISCHARGING, 40)
        shadowOf(app.getSystemService(BatteryManager::class.java)).setIntProperty(BATTERY_PROPERTY_CURRENT_NOW, -350000)
        tab(0)
        val drain = open(R.id.more_drain).get()
        assertTrue(drain.text(R.id.drain_info).startsWith("当前电流-350mA\n电量40%"))
        click(R.id.to_opt, drain)
        // The drain page's event must switch main's pager to item 1.
        assertEquals(1, main.binding.vp.currentItem)

        assertTrue(open(R.id.more_battery).get().text(R.id.text).startsWith("今天没有"))
        // Two packages with 1 and 2 minutes in the foreground; neither is installed, so their
        // package names show, longest first.
        for (minutes in 1L..2) shadowOf(app.getSystemService(UsageStatsManager::class.java)).addUsageStats(4, ShadowUsageStatsManager
            .UsageStatsBuilder.newBuilder().setPackageName("app$minutes").setLastTimeStamp(1e13.toLong()).setTotalTimeInForeground(minutes * 60000).build())
        assertEquals("app2 2分钟\napp1 1分钟", open(R.id.more_battery).get().text(R.id.text))

        val net = open(R.id.more_net).get()
        ShadowTrafficStats.setTotalRxBytes(3072)
        // One sampling delay: 3072 bytes divided by 1024 gives 3.
        idle(1000)
        assertTrue(net.text(R.id.text).startsWith("下载 3KB/s"))

        val lunar = Lunar()
        assertTrue(open(R.id.more_nongli).get().text(R.id.text).endsWith("宜：${lunar.dayYi.joinToString(" ")}\n忌：${lunar.dayJi.joinToString(" ")}"))
    }

    @Test
    fun weatherComesFromTheServiceAndSettingsReopenThePolicy() {
        val weather = { expected: String ->
            for (i in 0..99) if (main.text(R.id.text) != expected) tab(3 - i % 2).also { Thread.sleep(50) }
            assertEquals(expected, main.text(R.id.text))
        }
        val server = ProcessBuilder("python3", "stubs/weather_server.py").start()
        try { weather("北京\n3℃\n晴") } finally { server.destroy() }
        // Waits for the server to exit before expecting the fetch to fail.
        server.waitFor()
        weather("获取天气失败")

        // Stored consent makes agree close the privacy page without starting MainActivity.
        app.getSharedPreferences("my_app", 0).edit().putBoolean("privacy", true).apply()
        assertEquals("版本 1.0", main.text(R.id.version))
        val privacy = open(R.id.privacy).get()
        click(R.id.agree, privacy)
        assertTrue(privacy.isFinishing && shadowOf(privacy).nextStartedActivity == null)
    }
}
