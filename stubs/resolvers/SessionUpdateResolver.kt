// Stands in for CameraX's updateSessionConfigAsync resolver: done on a capture result of that
// session update.
package resolvers

import androidx.concurrent.futures.CallbackToFutureAdapter
import camera.CameraController
import camera.CaptureResultListener

class SessionUpdateResolver(val controller: CameraController, val sessionId: Int) : CallbackToFutureAdapter.Resolver<Any?> {
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any {
        controller.sessionCallback.listeners.add(CaptureResultListener {
            (it.sequenceId >= sessionId).also { done -> if (done) completer.set(null) }
        })
        return "updateSessionConfigAsync"
    }
}
