/*
 * Wires one engine to three channels that share a main-thread scope: method calls, location
 * updates and location service state. Attach builds them in order, since the location stream's
 * handler is taken from the method handler's state. Detach clears every handler, stops what was
 * started and cancels the scope last, ending any coroutine still running in it.
 */
package app.location

import app.ble.BluetoothPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import location.LocationStreamHandler

/**
 * The location plugin: BluetoothPlugin in mode 1 answers jia_location_tools; its LocationProvider
 * serves the location stream and a LocationStreamHandler the service state stream.
 */
class JiaLocationToolsPlugin : FlutterPlugin {
    private lateinit var channel: MethodChannel
    private lateinit var scope: CoroutineScope
    /**
     * Kept so detach can clear the stream handler on every event channel it opened.
     */
    private val eventChannels: MutableList<EventChannel> = mutableListOf()
    private lateinit var provider: LocationProvider
    private lateinit var stateHandler: LocationStreamHandler

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // Made anew on each attach, since detach cancels it and a cancelled scope starts nothing.
        scope = CoroutineScope(Dispatchers.Main)
        val handler = BluetoothPlugin(flutterPluginBinding.applicationContext, scope)
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "jia_location_tools")
        channel.setMethodCallHandler(handler)

        EventChannel(flutterPluginBinding.binaryMessenger, "jia_location_tools/location").apply {
            // The state must already hold a LocationProvider, or the cast throws and attach fails.
            provider = handler.state.value as LocationProvider
            setStreamHandler(provider)
            eventChannels.add(this)
        }
        EventChannel(flutterPluginBinding.binaryMessenger, "jia_location_tools/service_state").apply {
            stateHandler = LocationStreamHandler(flutterPluginBinding.applicationContext, scope)
            setStreamHandler(stateHandler)
            eventChannels.add(this)
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        eventChannels.forEach { it.setStreamHandler(null) }
        // What this engine started stops with it: its updates, and the state receiver while Dart
        // listens (onCancel throws without a prior listen).
        provider.stopUpdates()
        if (stateHandler.eventSink != null) {
            stateHandler.onCancel(null)
        }
        scope.cancel()
    }
}
