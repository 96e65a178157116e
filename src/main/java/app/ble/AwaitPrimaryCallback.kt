package app.ble

import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Waits for connectCallback; assigning a new adapter replaces any earlier one.
 */
class AwaitPrimaryCallback(private val client: GattClient) {
    suspend fun execute() {
        // Suspends until the installed callback resumes the continuation.
        suspendCancellableCoroutine {
            cont ->
            client.connectCallback = CallbackAdapter(client, cont, 0)
        }
    }
}
