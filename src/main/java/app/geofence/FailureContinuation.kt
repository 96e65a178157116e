/*
 * Play services failure listener that resumes a suspended coroutine with the task's exception, so
 * the suspension point throws it; kind 0 and every other kind act the same.
 */
package app.geofence

import com.google.android.gms.tasks.OnFailureListener
import kotlin.coroutines.Continuation

class FailureContinuation(@JvmField val continuation: Continuation<Any?>, @JvmField val kind: Int) : OnFailureListener {

    override fun onFailure(e: Exception) {
        when (kind) {
            0 -> {
                val value = Result.failure<Any?>(e)
                continuation.resumeWith(value)
                return
            }
            else -> {
                val value = Result.failure<Any?>(e)
                continuation.resumeWith(value)
                return
            }
        }
    }
}
