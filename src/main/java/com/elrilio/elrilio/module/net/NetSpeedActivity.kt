/*
 * Shows download and upload speed once a second while the page is resumed: each sample divides the
 * rise in the total byte counters since the previous sample by 1024, and onPause removes the
 * pending sample so the chain stops.
 */
package com.elrilio.elrilio.module.net

import android.net.TrafficStats
import android.os.Bundle
import com.elrilio.elrilio.databinding.TextPageBinding
import com.elrilio.elrilio.module.base.AppBaseActivity

class NetSpeedActivity : AppBaseActivity<TextPageBinding>() {
    private var rxBytes = 0L
    private var txBytes = 0L

    /**
     * Runs on the main thread through the root view; calling sampleLater afterwards resets the
     * baseline, so each reading covers one delay, e.g. 3072 new bytes show as 3KB/s.
     */
    private val sample = Runnable {
        binding.text.text = "下载 ${(TrafficStats.getTotalRxBytes() - rxBytes) / 1024}KB/s\n" +
                "上传 ${(TrafficStats.getTotalTxBytes() - txBytes) / 1024}KB/s"
        sampleLater()
    }

    override fun initBinding() = TextPageBinding.inflate(layoutInflater)

    override fun initLogic(savedInstanceState: Bundle?) {
    }

    private fun sampleLater() {
        rxBytes = TrafficStats.getTotalRxBytes()
        txBytes = TrafficStats.getTotalTxBytes()
        binding.root.postDelayed(sample, 1000)
    }

    override fun onResume() {
        super.onResume()
        sampleLater()
    }

    override fun onPause() {
        binding.root.removeCallbacks(sample)
        super.onPause()
    }
}
