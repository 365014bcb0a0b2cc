/*
 * Settings page that shows the installed versionName and opens the privacy page on tap.
 */
package com.elrilio.elrilio.module.settting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.elrilio.elrilio.databinding.FragmentSettingBinding
import com.elrilio.elrilio.module.base.AppBaseFragmentApp

class SettingFragment : AppBaseFragmentApp<FragmentSettingBinding>("setting") {
    override fun initBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        FragmentSettingBinding.inflate(layoutInflater)

    override fun initLogic() {
        // The base class sets binding before calling initLogic, so this block always runs here.
        binding?.run {
            version.text = "版本 " + requireContext().run { packageManager.getPackageInfo(packageName, 0).versionName }
            privacy.setOnClickListener { PrivacyActivity.start(requireContext()) }
        }
    }
}
