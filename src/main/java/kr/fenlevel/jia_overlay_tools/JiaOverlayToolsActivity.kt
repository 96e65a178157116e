/*
 * Full-screen Flutter activity for an overlay screen, able to show over the lock screen. Its
 * Flutter engine is created by OverlayEngines under the key "overlay_screen" from the callback
 * handle and string arguments in the launching intent, and the same key is used to destroy and
 * drop that engine when Flutter asks for cleanup. A receiver for the "hideOverlayScreen" action is
 * registered in onCreate and unregistered in onDestroy.
 */
package kr.fenlevel.jia_overlay_tools

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

import androidx.core.content.ContextCompat

import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import android.view.WindowManager

import app.ble.OwnerReceiver

import engines.OverlayEngines

class JiaOverlayToolsActivity : FlutterActivity() {
    override fun cleanUpFlutterEngine(flutterEngine: FlutterEngine) {
        OverlayEngines.engines["overlay_screen"]?.destroy()
        OverlayEngines.engines.remove("overlay_screen")
    }

    override fun provideFlutterEngine(context: Context): FlutterEngine? {
        val group = OverlayEngines.group
        // The handle defaults to 0L and the argument list to null when the intent lacks these
        // extras.
        val cbHandle = intent.getLongExtra("overlayCallbackHandle", 0L)
        val args = intent.getStringArrayExtra("overlayArgs")?.toList()
        return OverlayEngines.create(this, "overlay_screen", cbHandle, args)
    }

    val hideOverlayReceiver = OwnerReceiver(this, 8)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val filter = IntentFilter("hideOverlayScreen")
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        ContextCompat.registerReceiver(this, hideOverlayReceiver, filter,
            ContextCompat.RECEIVER_NOT_EXPORTED)
        // These flags show the window over the lock screen, turn the screen on, and keep it on
        // while the activity is visible.
        window.addFlags(
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(hideOverlayReceiver)
    }
}
