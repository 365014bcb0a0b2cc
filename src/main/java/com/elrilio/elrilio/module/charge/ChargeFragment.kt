/*
 * Fills a battery screen from one battery snapshot taken from BatteryChargeUtils and drives an
 * optimize button with an animated score. Both initLogic and each "charge_bean" event run the same
 * refresh, setLevelPercent. In that refresh, the battery status decides whether the flash view
 * pulses and which remaining-time estimate is shown. The score block then rebinds the button. The
 * isOpting flag is shared by the refresh, the click handler and optFinished, and flashAnimator is
 * shared by repeated refreshes and onDestroy.
 */
package com.elrilio.elrilio.module.charge

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.BatteryManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.elrilio.elrilio.R
import com.elrilio.elrilio.databinding.FragmentChargeBinding
import com.elrilio.elrilio.module.base.AppBaseFragmentApp
import com.elrilio.elrilio.module.base.EventMessage
import com.elrilio.elrilio.module.command.CommandCleanUtils
import com.elrilio.elrilio.utils.BatteryChargeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChargeFragment : AppBaseFragmentApp<FragmentChargeBinding>("charge") {
    /**
     * True from an optimize click until optFinished runs, and while true, refreshes leave the
     * score and button alone.
     */
    var isOpting = false
    /**
     * Holds the pulsing animator so later refreshes can tell whether it already runs and can
     * cancel it.
     */
    private var flashAnimator: ObjectAnimator? = null

    override fun initBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentChargeBinding {
        return FragmentChargeBinding.inflate(layoutInflater)
    }

    override fun initLogic() {
        binding?.let {
            setLevelPercent()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    private fun setLevelPercent(){
        binding?.apply {

            // When no snapshot is returned, every view keeps its previous content.
            val batteryBean = BatteryChargeUtils.getCurrentBatteryBean()
            batteryBean?.let {
                when(batteryBean.status){
                    /**
                     * 已充满
                     */
                    BatteryManager.BATTERY_STATUS_FULL->{
                        chargingFlash.visibility = View.VISIBLE
                        // A null or unstarted animator leads to a new one, so repeated refreshes
                        // in the same state don't stack pulses.
                        if (flashAnimator?.isStarted != true) {
                            chargingFlash.clearAnimation()
                            // The alpha goes from 1 to 0.3 in 1000 ms and then back, so one full
                            // pulse takes 2 seconds and repeats without end.
                            flashAnimator = ObjectAnimator.ofFloat(chargingFlash, View.ALPHA, 1f, 0.3f).apply {
                                duration = 1000
                                repeatMode = ValueAnimator.REVERSE
                                repeatCount = ValueAnimator.INFINITE
                                start()
                            }
                        }
                        bottomChargeTip.visibility = View.GONE
                        haodianTip.text = "电池满电，预计可用"
                        // When the battery is full, the usage-time estimate is shown instead of a
                        // charge-time estimate.
                        val remainTime = it.getBatteryUseRemainTimeHourMinute()
                        haodianRemainHourTv.text = remainTime.first.toInt().toString()
                        haodianRemainMinuteTv.text = remainTime.second.toInt().toString()
                    }
                    /**
                     * 正在充电
                     */
                    BatteryManager.BATTERY_STATUS_CHARGING->{
                        chargingFlash.visibility = View.VISIBLE
                        chargingTip.visibility = View.VISIBLE
                        bottomChargeTip.visibility = View.VISIBLE
                        haodianTip.text = "充电中，预计充满剩余时间"

                        if (flashAnimator?.isStarted != true) {
                            chargingFlash.clearAnimation()
                            flashAnimator = ObjectAnimator.ofFloat(chargingFlash, View.ALPHA, 1f, 0.3f).apply {
                                duration = 1000
                                repeatMode = ValueAnimator.REVERSE
                                repeatCount = ValueAnimator.INFINITE
                                start()
                            }
                        }

                        val remainTime = it.getChargeRemainTimeHourMinute()
                        haodianRemainHourTv.text = remainTime.first.toInt().toString()
                        haodianRemainMinuteTv.text = remainTime.second.toInt().toString()
                    }
                    else->{
                        chargingFlash.visibility = View.GONE
                        bottomChargeTip.visibility = View.GONE
                        // This branch covers every status other than full or charging. Cancelling
                        // here leaves isStarted false, so a later charging refresh builds a fresh
                        // animator.
                        chargingFlash.clearAnimation()
                        flashAnimator?.cancel()
                        chargingTip.visibility = View.GONE
                        haodianTip.text = "正在耗电，预计可用"
                        val remainTime = it.getBatteryUseRemainTimeHourMinute()
                        haodianRemainHourTv.text = remainTime.first.toInt().toString()
                        haodianRemainMinuteTv.text = remainTime.second.toInt().toString()
                    }
                }
                // These fields are set for every status once the branch has run.
                haodianLevelPercentTv.text = batteryBean.levelPercent.toString()
                batteryView.setCurrentProcess(batteryBean.levelPercent)
                dianliangTv.text = "${batteryBean.levelPercent}%"
                wenduTv.text = batteryBean.getTemperatureString()
                dianyaTv.text = batteryBean.getVoltageString()

                // Skipping this block while optimizing keeps a refresh from overwriting the
                // counting score or rebinding the button mid-animation.
                if (!isOpting) {
                val gradeNumber = BatteryChargeUtils.grade(requireContext())

                setZhuangtai(this, gradeNumber)
                gradeNumberTv.text = "${gradeNumber}分"

               // The threshold is strict, so a score of exactly 90 still offers the optimize
               // button.
               if (gradeNumber > 90){
                   optFinished(this)
               }else {
                   optNow.setBackgroundResource(R.drawable.ripper_opt_doing)
                   optNow.text = "立即优化"
                   // On click, the steps run in this order: clean, set the flag, swap in an empty
                   // listener, record the time, then animate up to optGrade's value.
                   optNow.setOnClickListener {
                       CommandCleanUtils.realClean(requireContext())
                       isOpting = true
                       optNow.text = "优化中"
                       // Ignore clicks while optimizing
                       optNow.setOnClickListener {
                       }
                       BatteryChargeUtils.optTime(requireContext())
                       val optMax = BatteryChargeUtils.optGrade()

                       // The shown score counts up from 0 to optMax, replacing the grade from grade().
                       val valueAnimator = ValueAnimator.ofInt(0, optMax)
                       valueAnimator.addUpdateListener {valueAnimator ->
                           val value = valueAnimator.getAnimatedValue() as Int
                           val progress = valueAnimator.animatedFraction

                           // Each animation frame starts a main-thread coroutine tied to the
                           // fragment's lifecycle that writes the text and status image.
                           lifecycleScope.launch(Dispatchers.Main) {
                               // On the last frame, optFinished runs before the text is set, so
                               // the final shown value is optMax with the finished button.
                               if (progress>=1f){
                                   optFinished(this@apply)
                               }

                               gradeNumberTv.text = value.toString()
                               setZhuangtai(this@apply, value)
                           }
                       }
                       // IntRange is inclusive, so the duration is 5 to 10 seconds. The decelerate
                       // interpolator makes the count rise fast and then slow down.
                       valueAnimator.duration = (5000..10000).random().toLong()
                       valueAnimator.interpolator = DecelerateInterpolator()
                       valueAnimator.start()
                   }
               }
                }

                // Types 4 through 1 fill the game, movie, music and phone rows in that order.
                remainTimeGame.text = batteryBean.getRemainTimeStringByType(4)
                remainTimeMovie.text = batteryBean.getRemainTimeStringByType(3)
                remainTimeMusic.text = batteryBean.getRemainTimeStringByType(2)
                remainTimePhoneTv.text = batteryBean.getRemainTimeStringByType(1)
            }
        }
    }

    /**
     * The score picks one of three images. For example, 59 gives the first image, 75 gives the
     * second, and 80 or more gives the third. A score of 85 therefore shows the third image while
     * the button still offers optimizing.
     */
    fun setZhuangtai(
        binding: FragmentChargeBinding,
        it: Int
    ){
        when {
            it < 60 -> {
                binding.zhuangtaiTv.setImageResource(R.drawable.opt_status_cha)
            }

            it < 80 -> {
                binding.zhuangtaiTv.setImageResource(R.drawable.opt_status_liang)
            }

            else -> {
                binding.zhuangtaiTv.setImageResource(R.drawable.opt_status_you)
            }
        }
    }

    /**
     * Clears isOpting, so the next refresh reads a fresh grade again. Later clicks only show a
     * short toast.
     */
    fun optFinished(it: FragmentChargeBinding) {
        isOpting = false
        it.optNow.text = "已优化"
        it.optNow.setBackgroundResource(R.drawable.ripper_opt)
        it.optNow.setOnClickListener {
            Toast.makeText(requireContext(), "已优化，请勿频繁使用该功能", Toast.LENGTH_SHORT).show()
        }
    }

    override fun messageEvent(event: EventMessage) {
        super.messageEvent(event)
        if (event.type == "charge_bean") {
            // A new battery bean repeats the refresh. That refresh also rebinds optNow from
            // a freshly read grade, unless an optimizing runs.
            setLevelPercent()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the infinite pulse so it doesn't keep running after the fragment is destroyed.
        flashAnimator?.cancel()
    }
}
