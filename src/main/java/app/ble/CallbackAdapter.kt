/*
 * Resumes a suspended coroutine from a GattClient connect or disconnect callback.
 */
package app.ble

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * A waiter for the connect (slot 0) or disconnect (slot 1) callback: clears its slot, then resumes.
 */
class CallbackAdapter(private val client: GattClient, private val continuation: Continuation<Unit>, private val slot: Int) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        // success is not read: a failed callback resumes the waiter the same way a successful one
        // does.
        if (slot == 0) client.connectCallback = null else client.disconnectCallback = null
        continuation.resume(Unit)
    }
}
