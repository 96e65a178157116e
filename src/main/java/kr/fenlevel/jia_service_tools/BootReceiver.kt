/*
 * Starts JiaServiceToolsService as a foreground service after a boot, a quick-boot power-on or an
 * update of this app, but only when the "START_ON_BOOT" preference in ServicePrefs is true; when
 * the preference is unset it counts as false.
 */
package kr.fenlevel.jia_service_tools

import androidx.core.content.ContextCompat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import app.servicetools.ServicePrefs

class BootReceiver : BroadcastReceiver() {
    val bootActions = listOf(
        Intent.ACTION_BOOT_COMPLETED,
        "android.intent.action.QUICKBOOT_POWERON",
        Intent.ACTION_MY_PACKAGE_REPLACED
    )

    override fun onReceive(context: Context, intent: Intent) {
        // Broadcasts with any other action are ignored.
        if (intent.action in bootActions) {
            val startOnBoot = ServicePrefs.getInstance(context).getPrefs().getBoolean("START_ON_BOOT", false)
            if (startOnBoot) {
                // A service started this way must call startForeground soon, which
                // JiaServiceToolsService does in onStartCommand.
                ContextCompat.startForegroundService(context, Intent(context, JiaServiceToolsService::class.java))
            }
        }
    }
}
