// Stands in for media3 ExoPlayerImpl's ComponentListener, with the player and its
// DefaultAnalyticsCollector parts used.
package player

import android.os.SystemClock
import androidx.media3.common.Timeline
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.DecoderCounters
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId

class PlayerListener(val player: Player) {
    class Player(val analytics: Analytics) {
        var videoCounters: DecoderCounters? = null
    }

    class QueueTracker {
        var readingPeriod: MediaPeriodId? = null
    }

    class Analytics(val queueTracker: QueueTracker) {
        val listeners = ArrayList<AnalyticsListener>()
        val eventFlags = ArrayList<Int>()

        /**
         * This stub uses an empty timeline and zero positions; media3's collector reads them from
         * the player.
         */
        fun eventTimeFor(id: MediaPeriodId) = AnalyticsListener.EventTime(
            SystemClock.elapsedRealtime(), Timeline.EMPTY, 0, id, 0, Timeline.EMPTY, 0, id, 0, 0)

        fun send(eventTime: AnalyticsListener.EventTime, eventFlag: Int, event: ListenerSet.Event<AnalyticsListener>) {
            eventFlags.add(eventFlag)
            listeners.forEach(event::invoke)
        }
    }
}
