/*
 * Resumes a suspended coroutine with a task's value, always as a success, never an exception.
 */
package app.geofence

import kotlin.coroutines.Continuation

/** Resumes the suspended coroutine with the task's result. */
class SuccessCallback(@JvmField val continuation: Continuation<Any?>, @JvmField val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) = continuation.resumeWith(Result.success(value))
}
