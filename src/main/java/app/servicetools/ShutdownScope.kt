/*
 * One shared main-thread scope; nothing here ever cancels it.
 */
package app.servicetools

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * 메인 스레드 스코프 (EventSink 호출용)
 */
object ShutdownScope {
    private val scope = CoroutineScope(Dispatchers.Main)

    fun get(): CoroutineScope = scope
}
