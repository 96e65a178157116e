/*
 * Media period that stands in until createPeriod builds a real period from source, then forwards
 * playback calls to that wrapped period. The real period starts at pendingPositionUs when that is
 * set, and at startPositionUs otherwise. prepare and createPeriod may run in either order, and
 * whichever runs second starts preparation. Preparation passes this object as the callback, so
 * onPrepared and loading requests reach the stored callback with this wrapper as their source.
 */
package media.playback;

import androidx.media3.exoplayer.LoadingInfo;
import androidx.media3.exoplayer.SeekParameters;

import androidx.media3.exoplayer.trackselection.ExoTrackSelection;

import androidx.media3.exoplayer.upstream.Allocator;

import androidx.media3.common.C;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.source.MediaPeriod;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.SampleStream;
import androidx.media3.exoplayer.source.SequenceableLoader;
import androidx.media3.exoplayer.source.TrackGroupArray;

import java.io.IOException;

public final class DeferredMediaPeriod implements MediaPeriod, MediaPeriod.Callback {
    public final Allocator allocator;
    public MediaPeriod.Callback callback;
    public final MediaSource.MediaPeriodId periodId;
    /**
     * Position override set from outside. C.TIME_UNSET means none is pending. selectTracks clears
     * it after its first use.
     */
    public long pendingPositionUs;
    /**
     * Must be assigned before createPeriod runs, because that method creates the wrapped period
     * from it.
     */
    public MediaSource source;
    public final long startPositionUs;
    /**
     * Null until createPeriod runs. prepare, isLoading, continueLoading and maybeThrowPrepareError
     * allow null here. The other forwarding methods dereference it directly.
     */
    public MediaPeriod wrappedPeriod;

    public DeferredMediaPeriod(MediaSource.MediaPeriodId mediaPeriodId, Allocator allocator, long startPositionUs) {
        this.periodId = mediaPeriodId;
        this.allocator = allocator;
        this.startPositionUs = startPositionUs;
        this.pendingPositionUs = C.TIME_UNSET;
    }

    /**
     * Creates the real period at the pending position, or at the start position if none is
     * pending. For example, with start 0 and pending 5000000, the period starts at 5000000. A
     * non-null callback means prepare has already run, so preparation starts at once. Otherwise
     * preparation waits for prepare.
     */
    public void createPeriod(MediaSource.MediaPeriodId id) {
        long positionUs = this.pendingPositionUs;
        if (positionUs == C.TIME_UNSET) {
            positionUs = this.startPositionUs;
        }
        MediaPeriod mediaPeriod = this.source.createPeriod(id, this.allocator, positionUs);
        this.wrappedPeriod = mediaPeriod;
        if (this.callback != null) {
            mediaPeriod.prepare(this, positionUs);
        }
    }

    @Override
    public long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters) {
        MediaPeriod mediaPeriod = this.wrappedPeriod;
        int i = Util.SDK_INT;
        return mediaPeriod.getAdjustedSeekPositionUs(positionUs, seekParameters);
    }

    @Override
    public boolean isLoading() {
        MediaPeriod mediaPeriod = this.wrappedPeriod;
        return mediaPeriod != null && mediaPeriod.isLoading();
    }

    @Override
    public long selectTracks(ExoTrackSelection[] selections, boolean[] mayRetainStreamFlags, SampleStream[] streams, boolean[] streamResetFlags, long j) {
        long j1;
        long j2 = this.pendingPositionUs;
        // The pending position replaces the requested one only if one is pending and the request
        // equals startPositionUs. For example, with start 0 and pending 3000000, a request of 0
        // becomes 3000000, while a request of 1000000 passes through unchanged.
        if (j2 == C.TIME_UNSET || j != this.startPositionUs) {
            j1 = j;
        } else {
            j1 = j2;
        }
        // Cleared here so every later selection uses the requested position as given.
        this.pendingPositionUs = C.TIME_UNSET;
        MediaPeriod mediaPeriod = this.wrappedPeriod;
        int i = Util.SDK_INT;
        return mediaPeriod.selectTracks(selections, mayRetainStreamFlags, streams, streamResetFlags, j1);
    }

    @Override
    public void prepare(MediaPeriod.Callback callback, long positionUs) {
        // The callback is stored first, so a later createPeriod sees it and starts preparation
        // itself.
        this.callback = callback;
        MediaPeriod mediaPeriod = this.wrappedPeriod;
        if (mediaPeriod != null) {
            // The positionUs argument is not used. The wrapped period is prepared at the pending
            // or start position, the same choice createPeriod makes.
            mediaPeriod.prepare(this, this.pendingPositionUs == C.TIME_UNSET ? this.startPositionUs : this.pendingPositionUs);
        }
    }

    @Override
    public long getBufferedPositionUs() {
        SequenceableLoader sequenceableLoader = this.wrappedPeriod;
        int i = Util.SDK_INT;
        return sequenceableLoader.getBufferedPositionUs();
    }

    @Override
    public long readDiscontinuity() {
        MediaPeriod mediaPeriod = this.wrappedPeriod;
        int i = Util.SDK_INT;
        return mediaPeriod.readDiscontinuity();
    }

    @Override
    public TrackGroupArray getTrackGroups() {
        MediaPeriod mediaPeriod = this.wrappedPeriod;
        int i = Util.SDK_INT;
        return mediaPeriod.getTrackGroups();
    }

    @Override
    public long getNextLoadPositionUs() {
        SequenceableLoader sequenceableLoader = this.wrappedPeriod;
        int i = Util.SDK_INT;
        return sequenceableLoader.getNextLoadPositionUs();
    }

    @Override
    public void maybeThrowPrepareError() throws IOException {
        // Until the wrapped period exists, errors come from the source's timeline refresh instead.
        // With neither period nor source set, nothing is thrown.
        MediaPeriod mediaPeriod = this.wrappedPeriod;
        if (mediaPeriod != null) {
            mediaPeriod.maybeThrowPrepareError();
            return;
        }
        MediaSource mediaSource = this.source;
        if (mediaSource != null) {
            mediaSource.maybeThrowSourceInfoRefreshError();
        }
    }

    @Override
    public long seekToUs(long positionUs) {
        MediaPeriod mediaPeriod = this.wrappedPeriod;
        int i = Util.SDK_INT;
        return mediaPeriod.seekToUs(positionUs);
    }

    @Override
    public void discardBuffer(long positionUs, boolean toKeyframe) {
        MediaPeriod mediaPeriod = this.wrappedPeriod;
        int i = Util.SDK_INT;
        mediaPeriod.discardBuffer(positionUs, toKeyframe);
    }

    @Override
    public boolean continueLoading(LoadingInfo loadingInfo) {
        MediaPeriod mediaPeriod = this.wrappedPeriod;
        return mediaPeriod != null && mediaPeriod.continueLoading(loadingInfo);
    }

    @Override
    public void onContinueLoadingRequested(MediaPeriod source) {
        // Requires prepare to have set the callback. The request is reported with this wrapper as
        // its source, not the inner period.
        MediaPeriod.Callback mediaPeriodCallback = this.callback;
        int i = Util.SDK_INT;
        mediaPeriodCallback.onContinueLoadingRequested(this);
    }

    @Override
    public void onPrepared(MediaPeriod mediaPeriod) {
        // Called by the wrapped period because prepare and createPeriod register this object as
        // its callback. The listener is then told this wrapper is prepared.
        MediaPeriod.Callback mediaPeriodCallback = this.callback;
        int i = Util.SDK_INT;
        mediaPeriodCallback.onPrepared(this);
    }

    @Override
    public void reevaluateBuffer(long positionUs) {
        SequenceableLoader sequenceableLoader = this.wrappedPeriod;
        int i = Util.SDK_INT;
        sequenceableLoader.reevaluateBuffer(positionUs);
    }
}
