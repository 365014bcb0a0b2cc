/*
 * Base activity that inflates the subclass's binding, sets it as content, registers with the
 * default EventBus and only then calls initLogic, so binding is ready there; onDestroy unregisters
 * before the activity is torn down.
 */
package com.elrilio.elrilio.module.base

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import org.greenrobot.eventbus.*

abstract class AppBaseActivity<B : ViewBinding> : FragmentActivity() {
    lateinit var binding: B
    abstract fun initBinding(): B
    abstract fun initLogic(savedInstanceState: Bundle?)
    open fun mTag(): String = javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = initBinding()
        setContentView(binding.root)
        EventBus.getDefault().register(this)
        initLogic(savedInstanceState)
    }

    // EventBus rejects registering an object with no @Subscribe method, so this empty main-thread
    // handler keeps every subclass registrable.
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun messageEvent(event: EventMessage) {
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
