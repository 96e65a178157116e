// Stands in for CameraX's Futures.propagateTransform: a future's outcome passed into a completer.
package chains

import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor

object FutureChains {
    /**
     * Unlike CameraX's propagateTransform, this takes no transform function, so the input's value
     * reaches the completer unchanged.
     */
    fun propagate(propagateCancellation: Boolean, input: ListenableFuture<Any?>,
                  completer: CallbackToFutureAdapter.Completer<Any?>, executor: Executor) {
        input.addListener({
            try {
                completer.set(input.get())
            } catch (e: ExecutionException) {
                completer.setException(e.cause!!)
            } catch (e: CancellationException) {
                completer.setCancelled()
            }
        }, executor)
        if (propagateCancellation) {
            completer.addCancellationListener({ input.cancel(true) }, MoreExecutors.directExecutor())
        }
    }
}
