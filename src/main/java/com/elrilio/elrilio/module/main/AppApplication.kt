/*
 * Keeps the running Application in a static nullable context once onCreate has run.
 */
package com.elrilio.elrilio.module.main

import android.app.Application
import android.content.Context

class AppApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        context = this
    }

    companion object {
        var context: Context? = null
    }
}
