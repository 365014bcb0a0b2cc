package com.elrilio.elrilio.module.main

import android.os.Bundle
import com.elrilio.elrilio.databinding.ActivitySplashBinding
import com.elrilio.elrilio.module.base.AppBaseActivity
import com.elrilio.elrilio.module.settting.PrivacyActivity
import com.elrilio.elrilio.utils.startAppActivity

class SplashActivity : AppBaseActivity<ActivitySplashBinding>() {
    override fun initBinding(): ActivitySplashBinding {
        return ActivitySplashBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A missing "privacy" key counts as not accepted.
        val isPrivacy =
            getSharedPreferences("my_app", MODE_PRIVATE).getBoolean("privacy", false)
        // Only an accepted privacy flag goes on to the main screen; otherwise PrivacyActivity opens
        // and this one finishes before its root view is attached, so initLogic's post never runs.
        if (isPrivacy) {
            super.onCreate(savedInstanceState)
        } else {
            super.onCreate(savedInstanceState)
            PrivacyActivity.start(this)
            finish()
        }
    }

    override fun initLogic(savedInstanceState: Bundle?) {
        // Posting waits until the root view is attached before leaving, so the splash layout gets
        // a frame.
        binding.root.post {
            startAppActivity(this, MainActivity::class)
            finish()
        }
    }

    override fun mTag(): String {
        return "splash"
    }
}
