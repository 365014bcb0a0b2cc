/*
 * Base fragment that inflates the binding in onCreateView, registers with EventBus, then runs
 * initLogic; onDestroyView unregisters and clears the binding, so the pair repeats each time the
 * view is rebuilt.
 */
package com.elrilio.elrilio.module.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import org.greenrobot.eventbus.*

abstract class AppBaseFragmentApp<B : ViewBinding>(val pageTag: String) : Fragment() {
    // Null outside the view's lifetime, so callers reach it through safe calls.
    var binding: B? = null
    abstract fun initBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): B
    abstract fun initLogic()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        initBinding(inflater, container, savedInstanceState).also {
            binding = it
            // EventBus throws on a second register of the same object, so this must stay paired
            // with the unregister in onDestroyView.
            EventBus.getDefault().register(this)
            initLogic()
        }.root

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun messageEvent(event: EventMessage) {
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        binding = null
        super.onDestroyView()
    }
}
