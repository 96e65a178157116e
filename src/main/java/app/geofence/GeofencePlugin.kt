/*
 * Serves the jia_geofence_tools method channel on the main thread. initialize saves the Dart
 * callback handle in the app store's preferences, and addGeofence hands off to AddGeofenceRoutine.
 * Both remove calls clear the client factory's store first and then the app store, replying
 * success only when both steps finish. Stores are built from the application context taken at
 * attach.
 */
package app.geofence

import android.content.Context
import android.content.SharedPreferences

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Adds and removes geofences; events reach the Dart dispatcher saved by initialize.
 */
class GeofencePlugin : FlutterPlugin, MethodCallHandler {
    private lateinit var channel: MethodChannel
    /**
     * Public for code handed this plugin; reading it before onAttachedToEngine throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    private val scope = CoroutineScope(Dispatchers.Main)

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "jia_geofence_tools").apply {
            setMethodCallHandler(this@GeofencePlugin)
        }
        context = flutterPluginBinding.applicationContext
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        val clients = GeofenceStore.clientFactory
        val stores = GeofenceStore.storeFactory
        when (call.method) {
            "initialize" -> {
                // The dispatcher's handle, which GeofenceReceiver runs on the background engine.
                val storage = stores.getAppInstance(context).storage as SharedPreferences
                val editor = storage.edit()
                editor.putLong("callback_handle", call.arguments as Long)
                // apply writes in the background, so the reply may go out before the handle
                // reaches disk.
                editor.apply()
                result.success(null)
            }
            "addGeofence" -> scope.launch {
                // The routine gets result and answers it; nothing is sent here.
                val routine = AddGeofenceRoutine(call, this@GeofencePlugin, result)
                routine.run()
            }
            "removeGeofence" -> scope.launch {
                // runCatching turns any failure, including a non-String argument, into an error
                // reply instead of an exception on the main thread.
                runCatching {
                    val id = call.arguments as String
                    val cachedInstance = clients.getCachedInstance(context)
                    // If this throws, the app store still holds the id.
                    cachedInstance.removeByIds(id)
                    val appInstance = stores.getAppInstance(context)
                    appInstance.removeById(id)
                }.onSuccess {
                    result.success(null)
                }.onFailure { e ->
                    result.error("removeGeofence_error", e.message, null)
                }
            }
            "removeAllGeofences" -> scope.launch {
                runCatching {
                    val cachedInstance = clients.getCachedInstance(context)
                    // A failure here leaves the app store's saved entries untouched.
                    cachedInstance.removeTransitions()
                    val appInstance = stores.getAppInstance(context)
                    appInstance.clearAll()
                }.onSuccess {
                    result.success(null)
                }.onFailure { e ->
                    result.error("removeAllGeofences_error", e.message, null)
                }
            }
            else -> result.notImplemented()
        }
    }
}
