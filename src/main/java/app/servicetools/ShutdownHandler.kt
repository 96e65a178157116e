/*
 * Keeps every power-off listener's sink and sends each one a null event on invoke.
 */
package app.servicetools

import io.flutter.plugin.common.EventChannel

/**
 * 전원 종료 이벤트를 듣고 있는 모든 스트림에 전달
 */
object ShutdownHandler {
    val sinks = mutableSetOf<EventChannel.EventSink>()

    // A copy is iterated, since a listener may cancel while being called.
    fun invoke() = sinks.toList().forEach { it.success(null) }
}
