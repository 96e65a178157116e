// Stands in for the firebase_core plugin's pigeon Result.
package results

interface ResultSink {
    fun success(result: Any?)
    fun error(error: Throwable)
}
