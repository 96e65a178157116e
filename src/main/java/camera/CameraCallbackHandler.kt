/*
 * Wraps one target object and gives it a role picked by the tag n, set by the constructor that
 * built it. The secondary constructors pick the target: a quirk lookup or an empty set, a
 * capture-session wrapper, a camera-device wrapper chosen by SDK level, or a TextView helper. Each
 * callback casts target to the one type it needs, so calling a method on a handler built for
 * another role throws ClassCastException. accept sends target to a remote service in a parcel.
 * onFailure either cleans up a failed session open or finishes a capture session together with the
 * sessions queued ahead of it.
 */
package camera

import com.google.firebase.analytics.connector.AnalyticsConnector

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Parcel
import android.os.Parcelable
import android.widget.TextView

import androidx.camera.camera2.internal.compat.quirk.ExtraCroppingQuirk
import androidx.camera.core.Logger

import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.tasks.TaskCompletionSource

import cameracompat.DeviceCompatApi24
import cameracompat.DeviceCompatApi28
import cameracompat.HandlerExecutor
import cameracompat.SessionCompatApi28

import capture.CaptureSessionImpl
import capture.SessionCompatBase
import capture.SessionController
import capture.SessionRepository
import capture.SessionStates

import devicecompat.DeviceCompatBase

import eventlog.AnalyticsEventSink

import com.google.common.util.concurrent.FutureCallback

import java.util.LinkedHashSet
import java.util.Objects
import java.util.concurrent.CancellationException

import okhttp3.Route

import parcels.ParcelHelper

import quirk.QuirkStore

import text.TextViewHelper

public class CameraCallbackHandler(val target: Any?, val n: Int) :
    RemoteCall<Any, Any>,
    FutureCallback<Any?>,
    AnalyticsEventSink {
    /**
     * Tag 11 takes the ExtraCroppingQuirk entry from the device quirks as target; any other tag
     * gets an empty LinkedHashSet, which is the shape removeRoute expects.
     */
    constructor(n: Int) : this(
        target = if (n == 11) {
            QuirkStore.deviceQuirks.get(ExtraCroppingQuirk::class.java)
        } else {
            LinkedHashSet<Any?>()
        },
        n = n
    )

    /**
     * On API 28 and up the session wrapper gets a null executor; below 28 the handler is wrapped
     * in a HandlerExecutor so callbacks run on it.
     */
    constructor(
        session: CameraCaptureSession,
        handler: Handler
    ) : this(
        target = if (Build.VERSION.SDK_INT >= 28) {
            SessionCompatApi28(session, null)
        } else {
            SessionCompatBase(session, HandlerExecutor(handler))
        },
        n = 4
    )

    /**
     * Three SDK tiers pick the device wrapper: 28 and up, 24 to 27, and below 24, where both lower
     * tiers run callbacks through the given handler.
     */
    constructor(
        device: CameraDevice,
        handler: Handler
    ) : this(
        target = if (Build.VERSION.SDK_INT >= 28) {
            DeviceCompatApi28(Objects.requireNonNull(device), null)
        } else {
            if (Build.VERSION.SDK_INT >= 24) {
                DeviceCompatApi24(device, HandlerExecutor(handler))
            } else {
                DeviceCompatBase(device, HandlerExecutor(handler))
            }
        },
        n = 5
    )

    constructor(view: TextView) : this(target = TextViewHelper(view), n = 8)

    /**
     * Holds the controller's lock so the state check and the release cannot interleave with other
     * code using that lock. The opener is stopped whatever the state. Only the state ordinals 3, 5
     * and 6 go further, and even then a CancellationException leaves the session alone, with no
     * log and no release.
     */
    private fun handleOpenFailure(error: Throwable) {
        synchronized((target as SessionController).lock) {
            (target as SessionController).opener.stop()

            when (SessionStates.ordinalOf(((target as SessionController).state))) {
                3, 5, 6 -> {
                    if (error !is CancellationException) {
                        Logger.w(
                            "CaptureSession",
                            "Opening session with fail ".plus(
                                SessionStates.nameOf(
                                    (target as SessionController).state
                                )
                            ),
                            error
                        )

                        (target as SessionController).releaseSession()
                    }
                }
            }
        }
    }

    /**
     * The parcel holds the interface token, then a presence flag (0 for a null target, 1 followed
     * by the target's own fields). It is sent as transaction 1 with no reply parcel. recycle sits
     * in finally so the parcel is returned even if transact throws. In that case setResult is
     * never reached and the task stays incomplete.
     */
    override fun accept(client: Any, completion: Any) {
        val serviceClient = client as ServiceClient
        val taskSource = completion as TaskCompletionSource<Any?>
        val proxy = serviceClient.getService() as ServiceProxy
        val parcel = Parcel.obtain()
        parcel.writeInterfaceToken(proxy.descriptor)
        // Read only for its side effect of loading the class.
        ParcelHelper.marker
        val request = target as Parcelable?
        if (request == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            request.writeToParcel(parcel, 0)
        }
        try {
            proxy.remote.transact(1, parcel, null, 1)
        } finally {
            parcel.recycle()
        }
        taskSource.setResult(null)
    }

    /**
     * Synchronized on this handler, so concurrent removals from the same set are serialized.
     */
    @Synchronized
    fun removeRoute(route: Route) {
        (target as LinkedHashSet<Route>).remove(route)
    }

    override fun logAnalyticsEvent(bundle: Bundle) {
        (target as AnalyticsConnector).logEvent("clx", "_ae", bundle)
    }

    override fun onSuccess(result: Any?) {
        when (n) {
            2 -> {
            }

            else -> {}
        }
    }

    /**
     * Tag 2 handles a failed session open; every other tag treats target as a CaptureSessionImpl
     * that must be torn down.
     */
    override fun onFailure(error: Throwable) {
        when (n) {
            2 -> {
                handleOpenFailure(error)
            }

            else -> {
                (target as CaptureSessionImpl).finish()
                (target as CaptureSessionImpl).listener.onFinished()

                val repository: SessionRepository =
                    (target as CaptureSessionImpl).repository

                // Sessions listed before target are finished in list order; the loop stops at
                // target by identity, so target (already finished above) and the sessions after it
                // are skipped. If target is not in the list, every session is finished.
                for (session in repository.getSessions()) {
                    if (session === target as CaptureSessionImpl) {
                        break
                    }
                    session.finish()
                    session.listener.onFinished()
                }

                // The removal runs under the repository lock, which guards creatingSessions
                // against concurrent edits.
                synchronized(repository.lock) {
                    (repository.creatingSessions as LinkedHashSet<Any?>).remove(
                        target as CaptureSessionImpl
                    )
                }
            }
        }
    }
}
