/*
 * Collects the flow until it completes, passing each value to a RequestCollector built around the
 * event sink.
 */
package request

import collectors.RequestCollector

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

import io.flutter.plugin.common.EventChannel.EventSink

class RequestCoroutine(private val flow: Flow<*>, private val collector: EventSink) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        flow.collect(RequestCollector(collector, 2))
    }
}
