/*
 * Bridges Flutter calls on the "jia_service_tools" channel to a background service and its stored
 * settings, and serves a power-off event channel through ServiceStreamHandler. Attaching registers
 * both channels and detaching clears them. initialize replaces every stored setting with the
 * notification arguments. startBackgroundService records the boot flag and callback handle, then
 * starts the service, while stopBackgroundService clears both and stops it. Each call answers Dart
 * once, with success, an error coded by its method name, or not-implemented.
 */
package app.servicetools

import android.content.Context
import android.content.Intent

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import kr.fenlevel.jia_service_tools.JiaServiceToolsService

import androidx.core.content.ContextCompat
import androidx.core.content.edit

/**
 * 플러그인 엔트리포인트
 */
class JiaServiceToolsPlugin : FlutterPlugin, MethodCallHandler {
    /**
     * Set in onAttachedToEngine, so onMethodCall and onDetachedFromEngine rely on attach having
     * run first.
     */
    private lateinit var channel: MethodChannel
    private lateinit var eventChannel: EventChannel
    private lateinit var context: Context

    /**
     * Kept so that detach cancels the same handler instance the event channel was given.
     */
    private lateinit var streamHandler: ServiceStreamHandler

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "jia_service_tools").apply {
            setMethodCallHandler(this@JiaServiceToolsPlugin)
        }

        context = flutterPluginBinding.applicationContext

        // 이벤트 채널 설정
        eventChannel = EventChannel(flutterPluginBinding.binaryMessenger, "jia_service_tools/power_off")
        streamHandler = ServiceStreamHandler()
        eventChannel.setStreamHandler(streamHandler)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        eventChannel.setStreamHandler(null)
        // Calls onCancel directly so the handler's own cleanup still runs when the engine goes
        // away.
        streamHandler.onCancel(null)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "initialize" -> {
                try {
                    // A non-map argument or a mapper failure throws and is reported by the catch
                    // below.
                    val args = InitArgsMapper.toInitArgs(call.arguments as Map<*, *>)

                    val prefs = ServicePrefs.getInstance(context)
                    // Clearing first also drops START_ON_BOOT and START_CALLBACK, so initializing
                    // again forgets any earlier start request.
                    prefs.getPrefs().edit { clear() }
                    prefs.saveInitArgs(args)
                    result.success(null)
                } catch (e: Throwable) {
                    result.error("initialize", e.message, null)
                }
            }
            "startBackgroundService" -> {
                try {
                    // Both arguments must be present with exactly these types. A null or other
                    // type throws and becomes an error result.
                    val callbackHandle = call.argument<Any>("callbackHandle") as Long
                    val startOnBoot = call.argument<Any>("startOnBoot") as Boolean

                    val prefs = ServicePrefs.getInstance(context)
                    prefs.getPrefs().edit { putBoolean("START_ON_BOOT", startOnBoot) } // 부팅 시 자동 실행 여부
                    prefs.getPrefs().edit { putLong("START_CALLBACK", callbackHandle) } // 백그라운드 콜백 핸들

                    val intent = Intent(context, JiaServiceToolsService::class.java).apply {
                        putExtra("callbackHandle", callbackHandle)
                    }
                    // On newer Android versions, the started service must enter the foreground
                    // promptly.
                    ContextCompat.startForegroundService(context, intent)
                    result.success(null)
                } catch (e: Throwable) {
                    result.error("startBackgroundService", e.message, null)
                }
            }
            "stopBackgroundService" -> {
                try {
                    val prefs = ServicePrefs.getInstance(context)
                    // Turning off the boot flag and removing the handle leaves no stored request
                    // to start again.
                    prefs.getPrefs().edit { putBoolean("START_ON_BOOT", false) }
                    prefs.getPrefs().edit { remove("START_CALLBACK") }

                    val intent = Intent(context, JiaServiceToolsService::class.java)
                    context.stopService(intent)
                    result.success(null)
                } catch (e: Throwable) {
                    result.error("stopBackgroundService", e.message, null)
                }
            }
            else -> {
                result.notImplemented()
            }
        }
    }
}
