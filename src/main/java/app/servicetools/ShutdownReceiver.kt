/*
 * Reacts to the standard and quick-boot power-off broadcasts by launching ShutdownHandler in
 * ShutdownScope.
 */
package app.servicetools

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import kotlinx.coroutines.launch

class ShutdownReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_SHUTDOWN || intent.action == "android.intent.action.QUICKBOOT_POWEROFF") {
            // 전원 종료 시 처리할 작업 실행

            ShutdownScope.get().launch {
                // Launched rather than awaited, so onReceive returns without waiting for the
                // handler.
                ShutdownHandler.invoke()
            }
        }
    }
}
