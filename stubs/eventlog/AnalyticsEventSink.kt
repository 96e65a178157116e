// Stand-in for Crashlytics' internal analytics event receiver.
package eventlog

import android.os.Bundle

interface AnalyticsEventSink {
    fun logAnalyticsEvent(bundle: Bundle)
}
