/*
 * Consent page: agree stores the "privacy" flag in the "my_app" preferences and closes the page,
 * while disagree closes this activity together with those below it in the task that share its
 * affinity.
 */
package com.elrilio.elrilio.module.settting

import android.content.Context
import android.os.Bundle
import com.elrilio.elrilio.databinding.ActivityPrivacyBinding
import com.elrilio.elrilio.module.base.AppBaseActivity
import com.elrilio.elrilio.module.main.MainActivity
import com.elrilio.elrilio.utils.startAppActivity

class PrivacyActivity : AppBaseActivity<ActivityPrivacyBinding>() {
    override fun initBinding() = ActivityPrivacyBinding.inflate(layoutInflater)

    override fun initLogic(savedInstanceState: Bundle?) {
        val sp = getSharedPreferences("my_app", MODE_PRIVATE)
        binding.agree.setOnClickListener {
            // Only the first consent opens MainActivity; reopened from settings after consent,
            // agree just closes.
            if (!sp.getBoolean("privacy", false)) {
                sp.edit().putBoolean("privacy", true).apply()
                startAppActivity(this, MainActivity::class)
            }
            finish()
        }
        binding.disagree.setOnClickListener { finishAffinity() }
    }

    companion object {
        fun start(context: Context) = startAppActivity(context, PrivacyActivity::class)
    }
}
