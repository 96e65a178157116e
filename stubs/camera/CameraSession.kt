// Stands in for CameraX's Camera2CameraImpl: the repeating use case, attach state and session use
// cases.
package camera

import android.util.Log
import androidx.concurrent.futures.CallbackToFutureAdapter
import usecases.AttachState

class CameraSession(val repeatingUseCase: Any?) {
    val attachState = AttachState()
    var sessionUseCases: Set<String> = emptySet()

    fun debugLog(message: String, throwable: Throwable?) = Log.d("Camera2CameraImpl", message, throwable)

    fun updateSessionConfig() {
        // Only the ids are kept here, whereas CameraX merges these use cases' session configs and
        // passes them to the capture session.
        sessionUseCases = attachState.infos.filterValues { it.attached && it.active }.keys
    }

    companion object {
        fun useCaseIdOf(useCase: Any) = useCase.javaClass.name + useCase.hashCode()
    }
}

/** A request that completes its completer with its value. */
class RequestBinder(val value: Any?) {
    fun bind(completer: CallbackToFutureAdapter.Completer<Any?>) = completer.set(value)
}
