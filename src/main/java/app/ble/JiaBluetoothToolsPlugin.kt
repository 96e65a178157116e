/*
 * Registers the plugin with the Flutter engine. It sets up one method channel whose calls go to
 * BluetoothPlugin, and four event channels, each backed by a BluetoothStreamHandler bound to one
 * EventType. The channels and handlers are kept in lists so that detaching can unregister every
 * channel and then cancel each handler. onAttachedToEngine must run before onDetachedFromEngine,
 * because channel is lateinit and throws if read before it is assigned.
 */
package app.ble

import app.stream.BluetoothStreamHandler
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

class JiaBluetoothToolsPlugin : FlutterPlugin {
    private lateinit var channel: MethodChannel
    private val eventChannels: MutableList<EventChannel> = mutableListOf()
    private val streamHandlers: MutableList<BluetoothStreamHandler> = mutableListOf()

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "jia_bluetooth_tools")
        channel.setMethodCallHandler(BluetoothPlugin(flutterPluginBinding.applicationContext))

        // 初始化扫描事件流
        EventChannel(flutterPluginBinding.binaryMessenger, "jia_bluetooth_tools/scan_result").apply {
            // Each handler carries the EventType whose events it forwards, so the channel name
            // suffix and the type passed here must stay matched.
            val streamHandler = BluetoothStreamHandler(flutterPluginBinding.applicationContext, EventType.SCAN_RESULT)
            streamHandlers.add(streamHandler)
            setStreamHandler(streamHandler)
            eventChannels.add(this)
        }

        // 初始化连接状态事件流
        EventChannel(flutterPluginBinding.binaryMessenger, "jia_bluetooth_tools/connection_state").apply {
            val streamHandler = BluetoothStreamHandler(flutterPluginBinding.applicationContext, EventType.CONNECTION_STATE)
            streamHandlers.add(streamHandler)
            setStreamHandler(streamHandler)
            eventChannels.add(this)
        }

        // 初始化服务特征值变化事件流
        EventChannel(flutterPluginBinding.binaryMessenger, "jia_bluetooth_tools/characteristic_value").apply {
            val streamHandler = BluetoothStreamHandler(flutterPluginBinding.applicationContext, EventType.CHARACTERISTIC_VALUE)
            streamHandlers.add(streamHandler)
            setStreamHandler(streamHandler)
            eventChannels.add(this)
        }

        // 初始化服务状态变化事件流
        EventChannel(flutterPluginBinding.binaryMessenger, "jia_bluetooth_tools/service_state").apply {
            val streamHandler = BluetoothStreamHandler(flutterPluginBinding.applicationContext, EventType.SERVICE_STATE)
            streamHandlers.add(streamHandler)
            setStreamHandler(streamHandler)
            eventChannels.add(this)
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        
        eventChannels.forEach {
            it.setStreamHandler(null)
        }

        streamHandlers.forEach {
            // Called directly with null as the arguments, because once the channels are unset Dart
            // can no longer cancel these streams itself.
            it.onCancel(null)
        }
    }
}
