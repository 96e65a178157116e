package H3

import android.util.Log

object g_2 {
    /** Turns a Throwable into the error list a pigeon reply carries. */
    @JvmStatic
    fun t(e: Throwable): List<Any?> = if (e is v7.a_2) {
        listOf(e.code, e.message, e.details)
    } else {
        listOf(e.javaClass.simpleName, e.toString(), "Cause: " + e.cause + ", Stacktrace: " + Log.getStackTraceString(e))
    }
}
