// Stands in for the media3 DefaultAnalyticsCollector lambda that reports a disabled video renderer.
package playback

import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.DecoderCounters
import androidx.media3.exoplayer.analytics.AnalyticsListener

class AnalyticsEvent(val eventTime: AnalyticsListener.EventTime, val counters: DecoderCounters, kind: Int) :
    ListenerSet.Event<AnalyticsListener> {
    override fun invoke(listener: AnalyticsListener) = listener.onVideoDisabled(eventTime, counters)
}
