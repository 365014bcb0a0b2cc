/*
 * Starts an activity by class with a plain explicit intent carrying no extras or flags.
 */
package com.elrilio.elrilio.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import kotlin.reflect.KClass

fun startAppActivity(context: Context, activity: KClass<out Activity>) {
    context.startActivity(Intent(context, activity.java))
}
