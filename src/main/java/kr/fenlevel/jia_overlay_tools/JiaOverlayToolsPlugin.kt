/*
 * Answers two method channel calls from Dart. showOverlay starts the overlay activity and puts a
 * callback handle and optional string arguments in the intent extras. hideOverlay asks that
 * activity to close by sending a broadcast. Both use the application context saved at attach time,
 * and any other method name is answered with notImplemented.
 */
package kr.fenlevel.jia_overlay_tools

import android.content.Context
import android.content.Intent

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/**
 * Shows the overlay screen, which runs the given Dart callback on its own engine, and hides it.
 */
class JiaOverlayToolsPlugin : FlutterPlugin, MethodCallHandler {
    private lateinit var channel: MethodChannel
    private lateinit var context: Context

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "jia_overlay_tools").apply {
            setMethodCallHandler(this@JiaOverlayToolsPlugin)
        }
        // An application context, not an activity, is stored here. Starting an activity from it
        // needs FLAG_ACTIVITY_NEW_TASK, which showOverlay adds.
        context = flutterPluginBinding.applicationContext
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the handler is cleared. The stored context is kept.
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "showOverlay" -> {
                try {
                    // The handle must arrive as a Long. Any other type, or no value, makes the
                    // cast throw, and the catch then replies with an error coded showOverlay.
                    val callbackHandle = call.argument<Any>("callbackHandle") as Long
                    val args = call.argument<List<String>>("args")
                    val intent = Intent(context, JiaOverlayToolsActivity::class.java).apply {
                        putExtra("overlayCallbackHandle", callbackHandle)
                        // When args is null, the extra is still put, holding null, rather than
                        // being left out.
                        putExtra("overlayArgs", args?.toTypedArray())
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    // startActivity returns once the intent is dispatched. Success therefore means
                    // only that the launch was requested, not that the overlay is already showing.
                    context.startActivity(intent)
                    result.success(null)
                } catch (e: Throwable) {
                    result.error("showOverlay", e.message, null)
                }
            }
            "hideOverlay" -> {
                // The overlay activity finishes when it receives this broadcast.
                context.sendBroadcast(Intent("hideOverlayScreen"))
                // Replies success without knowing whether any overlay was open to receive the
                // broadcast.
                result.success(null)
            }
            else -> {
                result.notImplemented()
            }
        }
    }
}
