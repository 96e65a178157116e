/*
 * Sends each value that a collected flow emits to Dart as a success event on the sink.
 */
package collectors

import io.flutter.plugin.common.EventChannel.EventSink
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards each collected value to the event sink.
 */
class RequestCollector(private val target: EventSink, private val kind: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = target.success(value)
}
