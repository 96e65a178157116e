/*
 * Exercises this package's flow pieces: a plain transform operator, a latest-only transform over a
 * channel, collector wrappers, abort handling, and small continuation and context classes. Each
 * test collects with runBlocking and compares the emitted list, or checks the exception that a
 * wrong argument type gives.
 */
package flow.internal

import kotlin.coroutines.*
import kotlinx.coroutines.*
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Robolectric: coroutine stack recovery probes android.os.Build, which a plain JVM leaves broken
// for later tests.
@RunWith(RobolectricTestRunner::class)
class FlowInternalTest {
    private val up = flowOf(1, 2, 3)

    @Suppress("UNCHECKED_CAST")
    private fun latest(t: suspend FlowCollector<Int>.(Int) -> Unit, f: Flow<Int>) =
        ChannelFlowTransformOperator(t as Function3<Any?, Any?, Any?, Any?>, f, EmptyCoroutineContext, -2, 0)

    @Test fun operatorCollectsAndIsRecreated() = runBlocking {
        val op = FlowTransformOperator(up, EmptyCoroutineContext, -3, 0)
        assertEquals(listOf(1, 2, 3), op.toList())
        // create copies the operator with the new context and capacity; the int 1 comes out as
        // DROP_OLDEST, and the copy still emits all three values.
        val c = op.create(Dispatchers.Default, 4, 1) as FlowTransformOperator
        assertEquals(listOf(Dispatchers.Default, 4, BufferOverflow.DROP_OLDEST), listOf(c.context, c.capacity, c.onBufferOverflow))
        assertEquals(listOf(1, 2, 3), c.toList())
        // flowOn must run the upstream on a shared worker thread, whose name starts with
        // DefaultDispatcher-worker-.
        val name = FlowTransformOperator(flow { emit(Thread.currentThread().name) }, EmptyCoroutineContext, -3, 0).flowOn(Dispatchers.IO).single() as String
        assertTrue(name, name.startsWith("DefaultDispatcher-worker-"))
    }

    @Test fun transformKeepsLatestAndCollectorsReenterEmit() = runBlocking {
        assertEquals(listOf(10, 20, 30), latest({ emit(it * 10) }, up).toList())
        val src = flow { emit(1); delay(10); emit(2); delay(100); emit(3) }
        // Value 1's 50 ms transform is cancelled when 2 arrives after 10 ms. Value 2 finishes
        // within the 100 ms gap, then 3 follows, giving 20 and 30.
        assertEquals(listOf(20, 30), latest({ delay(50); emit(it * 10) }, src).toList())
        assertThrows(ClassCastException::class.java) { ChannelFlowTransformOperator({ _: Any?, _: Any?, _: Any? -> }, up, EmptyCoroutineContext, -2, 0) }
        val got = mutableListOf<Any?>()
        // The wrapped collector may suspend with yield between values and still gets both in
        // order.
        flowOf("a", "b").collect(SafeCollector(FlowCollector<Any?> { yield(); got += it }))
        assertEquals(listOf("a", "b"), got)
    }

    @Test fun wrapperSendsIntoProducerScope() = runBlocking {
        assertEquals(listOf(7, 8), channelFlow<Int> { FlowCollectorWrapper(this).run { emit(7); emit(8) } }.toList())
        // A plain Channel is not a producer scope, so emit fails with ClassCastException.
        assertTrue(runCatching { FlowCollectorWrapper(Channel<Int>(1)).emit(1) }.exceptionOrNull() is ClassCastException)
    }

    @Test fun smallPieces() = runBlocking {
        assertEquals(Unit, flowOf(1, 2).collect(NopFlowCollector.INSTANCE))
        val c = object : FlowCollector<Int> { override suspend fun emit(value: Int) { if (value == 2) throw AbortFlowException(this) } }
        val a = try { up.collect(c); null } catch (x: AbortFlowException) { x }!!
        assertSame(c, a.flow)
        assertEquals(5, suspendCoroutine<Int> { k -> DelegatingContinuation(k, CoroutineName("dc")).resume(5) })
        val ec = ExceptionContext(Dispatchers.Default + CoroutineName("n"), IllegalStateException("boom"))
        val cc: CoroutineContext = ec
        assertEquals(CoroutineName("n"), cc[CoroutineName])
        assertEquals(Dispatchers.Default, cc.minusKey(CoroutineName))
        assertEquals(3, cc.plus(Job()).fold(0) { n, _ -> n + 1 })
    }
}
