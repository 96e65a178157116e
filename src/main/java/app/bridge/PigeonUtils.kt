/*
 * Flattens failures into pigeon's three-element error list.
 */
package app.bridge

import android.util.Log

object PigeonUtils {
    /** Turns a Throwable into the error list a pigeon reply carries. */
    @JvmStatic
    fun wrapError(e: Throwable): List<Any?> = if (e is PigeonError) {
        listOf(e.code, e.message, e.details)
    } else {
        // Other throwables use the simple class name as code and carry the cause and stack trace
        // in details.
        listOf(e.javaClass.simpleName, e.toString(), "Cause: " + e.cause + ", Stacktrace: " + Log.getStackTraceString(e))
    }
}
