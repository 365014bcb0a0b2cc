/*
 * Shows the toolbox page, where each entry opens its own screen. The cleaning and speed-up entries
 * share OptActivity and are told apart by the 0 or 1 passed to start. Click handlers are set once
 * in initLogic, while onResume refreshes a random line drawn from a string array every time the
 * page resumes.
 */
package com.elrilio.elrilio.module.more

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.elrilio.elrilio.R
import com.elrilio.elrilio.databinding.FragmentMoreBinding
import com.elrilio.elrilio.module.app.AppUseActivity
import com.elrilio.elrilio.module.base.AppBaseFragmentApp
import com.elrilio.elrilio.module.drain.PhoneDrainActivity
import com.elrilio.elrilio.module.laohuangli.LaoHuangliActivity
import com.elrilio.elrilio.module.net.NetSpeedActivity
import com.elrilio.elrilio.module.opt.OptActivity
import com.elrilio.elrilio.utils.startAppActivity

class MoreFragment : AppBaseFragmentApp<FragmentMoreBinding>("more") {
    override fun initBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentMoreBinding {
        return FragmentMoreBinding.inflate(layoutInflater)
    }

    override fun initLogic() {
        // binding is nullable here, so if it is null no handlers are set and the entries do
        // nothing.
        binding?.run {
            moreDrain.setOnClickListener {
                startAppActivity(requireContext(), PhoneDrainActivity::class)
            }
            moreBattery.setOnClickListener {
                startAppActivity(requireContext(), AppUseActivity::class)
            }
            moreClean.setOnClickListener {
                // Mode 0 opens OptActivity for cleaning, and mode 1 below opens it for speed-up.
                OptActivity.start(requireContext(), 0)
            }
            moreSpeed.setOnClickListener {
                OptActivity.start(requireContext(), 1)
            }
            moreNet.setOnClickListener {
                startAppActivity(requireContext(), NetSpeedActivity::class)
            }
            moreNongli.setOnClickListener {
                LaoHuangliActivity.start(requireContext())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Show a random daily line each time the page comes back into view
        binding?.run {
            // Any exception is swallowed and leaves the old text in place, for example random()
            // throwing on an empty array.
            try {
                everyday.text = resources.getStringArray(R.array.everyday).random()
            } catch (e: Exception) {
            }
        }
    }

}
