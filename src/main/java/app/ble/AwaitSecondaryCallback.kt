package app.ble

import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Waits for disconnectCallback; assigning a new adapter replaces any earlier one.
 */
class AwaitSecondaryCallback(private val client: GattClient) {
    suspend fun execute() {
        // Suspends until the installed callback resumes the continuation.
        suspendCancellableCoroutine {
            cont ->
            client.disconnectCallback = CallbackAdapter(client, cont, 1)
        }
    }
}
