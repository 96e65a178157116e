package media.playback;

import androidx.media3.common.Timeline;
import androidx.media3.common.Timeline.Period;
import androidx.media3.common.Timeline.Window;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.source.ForwardingTimeline;

/**
 * Timeline wrapper that hides one window uid and one period uid. The given window uid is reported
 * as Window.SINGLE_WINDOW_UID, and the given period uid as the shared placeholderId. Lookups by
 * placeholderId are mapped back to the real period uid, and every other uid passes through
 * unchanged.
 */
public final class ReplacedUidTimeline extends ForwardingTimeline {
    public final Object periodUid;
    public static final Object placeholderId = new Object();
    public final Object windowUid;

    public ReplacedUidTimeline(Timeline timeline, Object windowUid, Object periodUid) {
        super(timeline);
        this.windowUid = windowUid;
        this.periodUid = periodUid;
    }

    @Override
    public int getIndexOfPeriod(Object periodUid) {
        Timeline timeline = this.timeline;
        // When periodUid is null, placeholderId is passed on as is and the wrapped timeline
        // resolves it.
        if (placeholderId.equals(periodUid)) {
            Object obj = this.periodUid;
            if (obj != null) {
                periodUid = obj;
            }
        }
        return timeline.getIndexOfPeriod(periodUid);
    }

    @Override
    public Period getPeriod(int periodIndex, Period period, boolean setIds) {
        this.timeline.getPeriod(periodIndex, period, setIds);
        // The uid is rewritten only when ids were requested. With setIds false it stays as the
        // wrapped timeline left it.
        if (Util.areEqual(period.uid, this.periodUid) && setIds) {
            period.uid = placeholderId;
        }
        return period;
    }

    @Override
    public Object getUidOfPeriod(int periodIndex) {
        Timeline timeline = this.timeline;
        Object uid = timeline.getUidOfPeriod(periodIndex);
        if (Util.areEqual(uid, this.periodUid)) {
            return placeholderId;
        }
        return uid;
    }

    @Override
    public Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs) {
        this.timeline.getWindow(windowIndex, window, defaultPositionProjectionUs);
        if (Util.areEqual(window.uid, this.windowUid)) {
            window.uid = Window.SINGLE_WINDOW_UID;
        }
        return window;
    }
}
