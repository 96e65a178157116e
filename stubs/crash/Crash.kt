// Stands in for Crashlytics' CrashlyticsCore, its on-demand counters and CrashlyticsController.
package crash

import io.flutter.plugins.firebase.crashlytics.FlutterError
import java.util.concurrent.atomic.AtomicInteger
import userdata.UserInfoStore

class CrashCore(val controller: CrashController) {
    val counters = Counters()

    class Counters {
        val recorded = AtomicInteger()
        val dropped = AtomicInteger()
    }
}

class CrashController(val userMetadata: UserInfoStore) {
    var settingsProvider: Any? = null
    val openSessions = HashMap<String, Boolean>()
    val internalKeys = HashMap<String, String>()
    /** Each fatal error with whether it was recorded on demand. */
    val fatalErrors = ArrayList<Pair<Throwable, Boolean>>()

    /** CrashlyticsController.doOpenSession. */
    fun setFlag(sessionId: String, onDemand: Boolean) {
        openSessions[sessionId] = onDemand
    }

    fun setInternalKey(key: String, value: String) {
        internalKeys[key] = value
    }

    /**
     * Only records the error and flag, ignoring settings and thread; Crashlytics writes a fatal
     * crash event here.
     */
    fun handleUncaughtError(settings: Any, thread: Thread, error: FlutterError, onDemand: Boolean) {
        fatalErrors.add(error to onDemand)
    }
}
