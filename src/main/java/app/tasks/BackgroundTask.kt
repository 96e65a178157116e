/*
 * Runs one of many unrelated jobs on whatever thread executes it, picked by the integer id and fed
 * by the two untyped payloads. run() switches on id and casts first and second to the types that
 * branch expects, so a caller must pair each id with payloads of exactly those types or the cast
 * throws ClassCastException. The jobs cover video analytics, one-shot and lazy providers, camera
 * session bookkeeping, future completion, thread setup, Flutter message channel sends, app
 * deletion and crash-report keys. Ids 0 to 21 each have a branch, and any other id falls to the
 * user id update at the end.
 */
package app.tasks

import androidx.concurrent.futures.CallbackToFutureAdapter

import playback.AnalyticsEvent

import usecases.AttachInfo
import usecases.StateObserver
import usecases.StateUpdate

import androidx.media3.common.util.Util

import androidx.media3.exoplayer.DecoderCounters
import androidx.media3.exoplayer.analytics.AnalyticsListener
import player.PlayerListener

import mapsapi.MapsCallbacks

import android.content.Intent
import android.graphics.SurfaceTexture
import android.hardware.camera2.TotalCaptureResult
import android.os.CancellationSignal
import android.os.Process
import android.os.StrictMode
import android.util.Log
import android.view.Surface

import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId

import io.flutter.plugins.firebase.crashlytics.FlutterError
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService

import java.util.ArrayList
import java.util.Arrays
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.Objects
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicMarkableReference

import userdata.UserInfoStore

import tiles.TileCodec
import tiles.TilePoint
import tiles.TileWorker

import camera.CameraController
import camera.CameraSession
import camera.CaptureResultListener
import camera.RequestBinder
import camera.ResultDispatcher

import video.VideoEventDispatcher
import components.LazyProviderSet
import components.PendingProvider
import com.google.firebase.inject.Provider
import results.ResultSink
import core.AppCache
import apps.AppInstance
import tilecontrol.TileController
import io.flutter.plugin.common.BasicMessageChannel
import replies.ReplyCallback
import com.google.firebase.events.Event
import com.google.firebase.events.EventHandler
import relay.Relay
import threads.ThreadConfig
import androidx.concurrent.futures.ResolvableFuture
import holders.FutureHolder
import chains.FutureChains
import resolvers.SessionUpdateResolver
import com.google.common.util.concurrent.MoreExecutors
import webchannel.JsChannel
import webchannel.ReplyAdapter
import crash.CrashController
import crash.CrashCore
import metadata.KeySanitizer
import metadata.MetadataTask
import workers.WorkerSet

class BackgroundTask(
    @JvmField val first: Any?,
    @JvmField val id: Int,
    @JvmField val second: Any?
) : Runnable {

    /**
     * Sends a video-disabled analytics event built from the decoder counters, then clears the
     * player's video counters after the event already holds them.
     */
    private fun reportVideoDisabled() {
        val dispatcher = first as VideoEventDispatcher
        val counters = second as DecoderCounters
        // The empty block only takes and releases the counters' monitor, so writes made by another
        // thread under that lock are visible before the counters are read.
        synchronized(counters) {}
        val listener = dispatcher.listener as PlayerListener
        val sdkLevel = Util.SDK_INT
        val player = listener.player
        val analytics = player.analytics
        // The event time is taken for the queue tracker's reading period, not the playing one.
        val eventTime = analytics.eventTimeFor(analytics.queueTracker.readingPeriod as MediaPeriodId)
        analytics.send(eventTime, AnalyticsListener.EVENT_VIDEO_DISABLED, AnalyticsEvent(eventTime, counters, 15))
        player.videoCounters = null
    }

    /**
     * Hands a provider value to a one-shot slot. The slot counts as empty only while delegate is
     * the EMPTY sentinel, so a second call throws IllegalStateException.
     */
    private fun provideValue() {
        val provider = first as PendingProvider
        val value = second as Provider<Any?>
        if (provider.delegate !== PendingProvider.EMPTY) {
            throw IllegalStateException("provide() can be called only once.")
        }
        // Under the lock the pending handler is taken and cleared and the delegate is set, so
        // later readers see the value and not a stale handler.
        val handler = synchronized(provider) {
            val pending = provider.handler
            provider.handler = null
            provider.delegate = value
            pending
        }
        // The handler is called after the lock is released, so its code cannot deadlock against
        // other users of the provider's monitor.
        handler.handle(value)
    }

    /**
     * While values is null the provider is queued in pending unresolved; once values exists, get()
     * is called at once and only its result is stored.
     */
    private fun addValue() {
        val providerSet = first as LazyProviderSet
        val provider = second as Provider<Any?>
        synchronized(providerSet) {
            if (providerSet.values == null) {
                providerSet.pending.add(provider)
            } else {
                providerSet.values.add(provider.get())
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (id) {
            19 -> {
                // Sends the two-element list [channel, message] on the postMessage channel, built
                // from the registrar's codec and messenger, and routes the reply through
                // ReplyAdapter.
                val replyCallback = com.mapbox.maps.mapbox_maps.ControllerCallback(29)
                val channel = first as JsChannel
                val api = channel.api
                val message = second as String
                val registrar = api.registrar
                val codec = registrar.codec()
                val messenger = registrar.messenger
                BasicMessageChannel(messenger, "dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage", codec, null)
                    .send(listOf(channel, message), ReplyAdapter(replyCallback, 9))
            }
            18 -> {
                val binder = first as RequestBinder
                val completer = second as CallbackToFutureAdapter.Completer<Any?>
                binder.bind(completer)
            }
            17 -> {
                // Removing a listener that is not in the set is a no-op.
                val controller = first as CameraController
                val listener = second as CaptureResultListener
                (controller.sessionCallback.listeners as HashSet<CaptureResultListener>).remove(listener)
            }
            16 -> {
                val update = second as StateUpdate
                val observer = first as StateObserver
                observer.onUpdate(update)
            }
            // Marks the use case inactive and drops its entry only if it is also detached.
            // Example: active and attached gives inactive and kept; active and detached gives
            // removed.
            15 -> {
                val session = first as CameraSession
                val useCaseId = second as String
                session.debugLog("Use case " + useCaseId + " INACTIVE", null)
                val infos = session.attachState.infos as LinkedHashMap<String, AttachInfo>
                if (infos.containsKey(useCaseId)) {
                    val info = infos[useCaseId] as AttachInfo
                    info.active = false
                    if (!info.attached) {
                        infos.remove(useCaseId)
                    }
                }
                // The session config is rebuilt even when the id had no entry.
                session.updateSessionConfig()
            }
            14 -> {
                val session = first as CameraSession
                val completer = second as CallbackToFutureAdapter.Completer<Any?>
                // Completes with false when there is no repeating use case, otherwise with whether
                // that use case's id is attached.
                val repeatingUseCase = session.repeatingUseCase
                if (repeatingUseCase == null) {
                    completer.set(false)
                } else {
                    val useCaseId = CameraSession.useCaseIdOf(repeatingUseCase)
                    completer.set(session.attachState.isAttached(useCaseId))
                }
            }
            13 -> {
                (first as Surface).release()
                (second as SurfaceTexture).release()
            }
            // Each listener whose onCaptureResult returns true is collected, then all are removed
            // after the loop, so the list is not changed while it is iterated. Example: of three
            // listeners, only the second returns true, so only the second is removed.
            12 -> {
                val dispatcher = first as ResultDispatcher
                val totalCaptureResult = second as TotalCaptureResult
                val matched = HashSet<CaptureResultListener>()
                val checks = dispatcher.listeners
                for (check in checks) {
                    if (check.onCaptureResult(totalCaptureResult)) {
                        matched.add(check)
                    }
                }
                if (!matched.isEmpty()) {
                    checks.removeAll(matched)
                }
            }
            11 -> {
                val controller = first as CameraController
                // The session config is updated synchronously first. The follow-up future is then
                // chained to the caller's completer on the direct executor, so completion runs on
                // whichever thread finishes that future.
                val sessionId = controller.updateSessionConfigSync()
                FutureChains.propagate(
                    true,
                    CallbackToFutureAdapter.getFuture(SessionUpdateResolver(controller, sessionId)),
                    second as CallbackToFutureAdapter.Completer<Any?>,
                    MoreExecutors.directExecutor()
                )
            }
            // Whatever the callable returns sets the future, and any Exception it throws fails the
            // future instead. Errors are not caught and leave run().
            10 -> {
                val callable = first as Callable<*>
                val future: ResolvableFuture<Any?> = (second as FutureHolder).future
                try {
                    future.set(callable.call())
                } catch (ex: Exception) {
                    future.setException(ex)
                }
            }
            // Priority and the optional StrictMode policy apply to the current thread, so they are
            // set before the wrapped runnable runs and stay in force on that thread afterward.
            9 -> {
                val config = first as ThreadConfig
                Process.setThreadPriority(config.priority)
                val policy = config.threadPolicy
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy)
                }
                (second as Runnable).run()
            }
            8 -> {
                ((first as Relay).target as Relay).deliver(second)
            }
            7 -> {
                val entry = first as Map.Entry<*, *>
                (entry.key as EventHandler<Any?>).handle(second as Event<Any?>)
            }
            6 -> {
                addValue()
            }
            5 -> {
                provideValue()
            }
            4 -> {
                // The callback receives null before the signal is cancelled, so it runs before
                // anything that reacts to the cancellation.
                val onResult = first as (Any?) -> Any?
                val signal = second as CancellationSignal
                onResult.invoke(null)
                signal.cancel()
            }
            3 -> {
                // Asks the Flutter side for one tile. The channel name is the fixed name plus the
                // callbacks' suffix, and the zoom is widened to Long.
                val worker = first as TileWorker
                val controller = worker.controller as TileController
                val callbacks = controller.callbacks as MapsCallbacks
                val zoom: Long = worker.zoom.toLong()
                val channelName = "dev.flutter.pigeon.google_maps_flutter_android.MapsCallbackApi.getTileOverlayTile" + (callbacks.channelSuffix as String)
                val channel = BasicMessageChannel(callbacks.messenger, channelName, TileCodec.INSTANCE, null)
                val point = second as TilePoint
                // The argument list is [overlayId, point, zoom]; the reply goes to ReplyCallback
                // together with the worker and the channel name.
                channel.send(
                    ArrayList<Any?>(Arrays.asList<Any?>(controller.overlayId as String, point, zoom)),
                    ReplyCallback(worker, 5, channelName)
                )
            }
            2 -> {
                FlutterFirebaseMessagingBackgroundService.flutterBackgroundExecutor.executeDartCallbackInBackgroundIsolate(first as Intent, second as CountDownLatch)
            }
            // Deletes the named app and reports success even when delete() throws
            // IllegalStateException. Any other exception, including from the lookup, is reported
            // through error instead.
            1 -> {
                val appName = first as String
                val result = second as ResultSink
                val cache = AppCache.entries
                try {
                    val app = AppInstance.forName(appName)
                    try {
                        app.delete()
                    } catch (ex: IllegalStateException) {
                    }
                    result.success(null)
                } catch (ex: Exception) {
                    result.error(ex)
                }
            }
            0 -> {
                this.reportVideoDisabled()
            }
            20 -> {
                val controller = first as CrashController
                val key = second as String
                controller.setFlag(key, false)
            }
            // Writes the current recorded and dropped exception counts as string keys, then
            // reports the FlutterError as an uncaught error on the current thread.
            21 -> {
                val core = first as CrashCore
                val counters = core.counters
                core.controller.setInternalKey("com.crashlytics.on-demand.recorded-exceptions", Integer.toString((counters.recorded as AtomicInteger).get()))
                core.controller.setInternalKey("com.crashlytics.on-demand.dropped-exceptions", Integer.toString((counters.dropped as AtomicInteger).get()))
                val controller = core.controller
                val currentThread = Thread.currentThread()
                val settings = controller.settingsProvider
                // Without a settings provider only a warning is logged, but the two keys above are
                // still written.
                if (settings == null) {
                    Log.w("FirebaseCrashlytics", "settingsProvider not set", null)
                } else {
                    controller.handleUncaughtError(settings, currentThread, second as FlutterError, true)
                }
            }
            else -> {
                // Stores a sanitized user id and schedules a metadata task only when the id
                // changed.
                val core = first as CrashCore
                val userId = second as String
                val metadata: UserInfoStore = core.controller.userMetadata
                val sanitized = KeySanitizer.sanitize(1024, userId)
                val reference = metadata.userId as AtomicMarkableReference<String?>
                synchronized(reference) {
                    // Objects.equals also matches two nulls, so repeating the same id, or null
                    // twice, returns without scheduling work.
                    if (Objects.equals(sanitized, reference.reference)) {
                        return
                    }
                    // The compare and the set happen under the same lock, so two callers locking
                    // this reference cannot both see the old value and both schedule a task.
                    reference.set(sanitized, true)
                }
                (metadata.workers as WorkerSet).background.submit(MetadataTask(metadata, 0))
            }
        }
    }
}
