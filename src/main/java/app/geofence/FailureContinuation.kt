package app.geofence

import kotlin.coroutines.Continuation

class FailureContinuation(@JvmField val continuation: Continuation<Any?>, @JvmField val kind: Int) : R3.e_2 {

    /**
     * Both kinds resume the suspended coroutine with the exception as a failure, so the awaiting
     * caller throws it.
     */
    override fun Q(e: Exception) {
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
