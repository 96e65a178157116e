// Stands in for the firebase_messaging plugin's background service and executor: a message Intent
// to Dart's background isolate.
package io.flutter.plugins.firebase.messaging

import android.content.Intent
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.CountDownLatch

class FlutterFirebaseMessagingBackgroundService {
    companion object {
        lateinit var flutterBackgroundExecutor: FlutterFirebaseMessagingBackgroundExecutor
    }
}

class FlutterFirebaseMessagingBackgroundExecutor(val channel: MethodChannel, val userCallbackHandle: Long) {
    fun executeDartCallbackInBackgroundIsolate(intent: Intent, latch: CountDownLatch?) {
        val extras = intent.extras
        // Sends the Intent's raw extras as the message; the plugin first turns the RemoteMessage
        // the Intent carries into a map.
        val message = extras?.keySet()?.associateWith { extras.get(it) }
        channel.invokeMethod(
            "MessagingBackground#onMessage",
            mapOf("userCallbackHandle" to userCallbackHandle, "message" to message),
            object : MethodChannel.Result {
                override fun success(result: Any?) { latch?.countDown() }
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { latch?.countDown() }
                override fun notImplemented() { latch?.countDown() }
            })
    }
}
