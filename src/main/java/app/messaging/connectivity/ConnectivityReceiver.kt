/*
 * One receiver class plays three roles, chosen by the constructor: it sends the battery charging
 * status to a Flutter event sink, starts a messaging sync once connectivity changes, or sends the
 * ringer mode. The mode value, fixed at construction, tells onReceive how to cast the untyped
 * source and holder fields. In the connectivity role, register must run first, because it stores
 * the context that onReceive later uses to unregister.
 */
package app.messaging.connectivity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.BatteryManager
import android.os.Build
import android.util.Log
import audio.AudioHelper
import com.google.firebase.messaging.FirebaseMessaging
import io.flutter.plugin.common.EventChannel.EventSink
import messaging.MessagingComponent

class ConnectivityReceiver : BroadcastReceiver {
    // 0: battery status, 1: connectivity-triggered sync, 2: ringer mode
    val mode: Int
    /**
     * Holds a BatteryStatusMapper in mode 0, a MessagingComponent in mode 1 and an AudioManager in
     * mode 2; onReceive casts it to match.
     */
    var source: Any? = null
    /**
     * Holds an EventSink in modes 0 and 2; in mode 1 it holds the Context stored by register.
     */
    var holder: Any? = null

    constructor() {
        this.mode = 1
    }
    constructor(statusMapper: BatteryStatusMapper, callback: EventSink) {
        this.mode = 0
        this.source = statusMapper
        this.holder = callback
    }
    constructor(callback: EventSink, audioManager: AudioManager) {
        this.mode = 2
        this.holder = callback
        this.source = audioManager
    }

    fun register() {
        if (Log.isLoggable("FirebaseMessaging", Log.DEBUG) ||
            Build.VERSION.SDK_INT == 23 &&
            Log.isLoggable("FirebaseMessaging", Log.DEBUG)
        ) {
            Log.d("FirebaseMessaging", "Connectivity change received" + " registered")
        }
        val connectivityFilter = IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION)
        // When source is null, nothing is registered and the method simply ends.
        val firebaseMessaging = this.source as MessagingComponent?
        if (firebaseMessaging != null) {
            val applicationContext = firebaseMessaging.dependencies.context
            // Stored so that onReceive unregisters from the same context that it registered with.
            this.holder = applicationContext
            applicationContext.registerReceiver(this, connectivityFilter)
            return
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (this.mode) {
            0 -> {
                // A missing status extra yields -1, which is passed to mapStatus like any other
                // value.
                val status = intent.getIntExtra(
                    BatteryManager.EXTRA_STATUS,
                    -1
                )
                val label = (source as BatteryStatusMapper).mapStatus(status)
                val sink = holder as EventSink
                // A null label is sent to Flutter as an UNAVAILABLE error rather than a value.
                if (label != null) {
                    sink.success(label)
                } else {
                    sink.error("UNAVAILABLE", "Charging status unavailable", null)
                }
                return
            }

            1 -> {
                var firebaseMessaging = source as MessagingComponent?
                if (firebaseMessaging != null) {
                    // While the device is offline the receiver stays registered and waits for the
                    // next connectivity change.
                    if (firebaseMessaging.isEnabled()) {
                        if (Log.isLoggable("FirebaseMessaging", Log.DEBUG) ||
                            Build.VERSION.SDK_INT == 23 &&
                            Log.isLoggable("FirebaseMessaging", Log.DEBUG)
                        ) {
                            Log.d(
                                "FirebaseMessaging",
                                "Connectivity changed. Starting background sync."
                            )
                        }
                        firebaseMessaging = source as MessagingComponent

                        // The sync starts at most once: the receiver then unregisters and clears
                        // source.
                        FirebaseMessaging.b(firebaseMessaging, 0L)
                        val applicationContext = holder as Context?
                        if (applicationContext != null) {
                            applicationContext.unregisterReceiver(this)
                        }
                        // With source cleared, later broadcasts fail the null check above and do
                        // nothing, and a later call to register registers nothing.
                        this.source = null
                    }
                }
                return
            }

            else -> {
                // Mode 2, and any other mode value, sends the current ringer mode on each
                // broadcast; nothing is sent when holder is null.
                val handler = this.holder as EventSink?
                if (handler != null) {
                    handler.success(AudioHelper.ringerMode(source as AudioManager))
                }
                return
            }
        }
    }
}
