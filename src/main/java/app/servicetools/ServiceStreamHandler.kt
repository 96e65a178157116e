/*
 * Adds each listening stream's sink to ShutdownHandler's shared set and takes it out again on
 * cancel.
 */
package app.servicetools

import io.flutter.plugin.common.EventChannel

/**
 * jia_service_tools/power_off 스트림 핸들러
 */
class ServiceStreamHandler : EventChannel.StreamHandler {
    private var sink: EventChannel.EventSink? = null

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        sink = events?.also { ShutdownHandler.sinks.add(it) }
    }

    override fun onCancel(arguments: Any?) {
        // Only this handler's own sink is removed; other streams keep theirs.
        sink?.let { ShutdownHandler.sinks.remove(it) }
        sink = null
    }
}
