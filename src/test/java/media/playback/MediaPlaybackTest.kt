/*
 * Tests DeferredMediaPeriod, which can be prepared before or after its wrapped period exists, and
 * ReplacedUidTimeline, which shows fixed uids in place of its inner timeline's uids. The silence
 * source lasts 2,000,000 µs (two seconds) and gives one track group to select.
 */
package media.playback

import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Timeline
import androidx.media3.exoplayer.source.*
import androidx.media3.exoplayer.trackselection.FixedTrackSelection
import androidx.media3.exoplayer.upstream.DefaultAllocator
import com.google.common.collect.ImmutableList
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MediaPlaybackTest {
    private val id = MediaSource.MediaPeriodId(Any())
    private val src = SilenceMediaSource(2_000_000)
    private val seen = mutableListOf<MediaPeriod>()
    private val cb = object : MediaPeriod.Callback {
        override fun onPrepared(p: MediaPeriod) { seen += p }
        override fun onContinueLoadingRequested(p: MediaPeriod) { seen += p }
    }
    private fun period() = DeferredMediaPeriod(id, DefaultAllocator(true, 65536), 0)

    @Test fun deferredPeriodPreparesInEitherOrderAndForwards() {
        val p = period()
        // Preparing first only stores the callback; nothing is reported until createPeriod builds
        // the wrapped period from the source.
        p.prepare(cb, 0)
        assertTrue(seen.isEmpty())
        // The pending position set before createPeriod is what selectTracks returns below: 500,000
        // µs.
        p.source = src; p.pendingPositionUs = 500_000; p.createPeriod(id)
        assertEquals(listOf(p), seen)
        val tg = p.trackGroups
        assertEquals(1, tg.length)
        val streams = arrayOfNulls<SampleStream>(1)
        assertEquals(500_000L, p.selectTracks(arrayOf(FixedTrackSelection(tg[0], 0)), BooleanArray(1), streams, BooleanArray(1), 0))
        assertNotNull(streams[0])
        // Silence reports buffering to end of source, no discontinuity, and a seek returns the
        // requested 1,000,000 µs.
        assertEquals(listOf(C.TIME_END_OF_SOURCE, C.TIME_UNSET, 1_000_000L), listOf(p.bufferedPositionUs, p.readDiscontinuity(), p.seekToUs(1_000_000)))
        // Load requests from the wrapped period are passed on with the deferred period as the
        // argument.
        p.onContinueLoadingRequested(p.wrappedPeriod)
        assertEquals(listOf(p, p), seen)
        // The other order, createPeriod then prepare, also reports the deferred period.
        val q = period().apply { source = src; createPeriod(id); prepare(cb, 0) }
        assertSame(q, seen.last())
        // Without a source, seeking and creating throw NullPointerException, while
        // maybeThrowPrepareError does not throw.
        assertThrows(NullPointerException::class.java) { period().seekToUs(0) }
        assertThrows(NullPointerException::class.java) { period().createPeriod(id) }
        period().maybeThrowPrepareError()
    }

    @Test fun replacedUidTimelineHidesUids() {
        val inner = SinglePeriodTimeline(1_000_000, true, false, false, null, MediaItem.fromUri("file:///a"))
        val ph = ReplacedUidTimeline.placeholderId
        // The inner period's uid is hidden behind the shared placeholder, which maps back to index
        // 0.
        val t = ReplacedUidTimeline(inner, Timeline.Window.SINGLE_WINDOW_UID, inner.getUidOfPeriod(0))
        assertSame(ph, t.getUidOfPeriod(0))
        assertEquals(0, t.getIndexOfPeriod(ph))
        assertSame(ph, t.getPeriod(0, Timeline.Period(), true).uid)
        // When uids are not requested, the period carries none.
        assertNull(t.getPeriod(0, Timeline.Period(), false).uid)
        val w = Timeline.Window().set("w1", MediaItem.EMPTY, null, C.TIME_UNSET, C.TIME_UNSET, C.TIME_UNSET, true, false, null, 0, 1_000_000, 0, 0, 0)
        val remote = Timeline.RemotableTimeline(ImmutableList.of(w), ImmutableList.of(Timeline.Period().set("id", "p1", 0, 1_000_000, 0)), intArrayOf(0))
        // A window whose uid equals "w1" is shown with SINGLE_WINDOW_UID.
        assertSame(Timeline.Window.SINGLE_WINDOW_UID, ReplacedUidTimeline(remote, "w1", null).getWindow(0, Timeline.Window()).uid)
        // Without a period uid to replace, the placeholder is not a known period.
        assertEquals(C.INDEX_UNSET, ReplacedUidTimeline(inner, null, null).getIndexOfPeriod(ph))
    }
}
