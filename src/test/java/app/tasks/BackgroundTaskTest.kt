/*
 * Drives BackgroundTask, which runs a different job for each integer id on its two arguments, and
 * checks each job against the object it works on. Every test builds the receiving object, calls
 * run with one id, then reads what the receiver recorded, returned or completed. The future helper
 * lets a task finish an androidx future from inside run. The engine helper starts the app's
 * activity to get a Flutter engine for checks on the Dart side. The crash helper builds a crash
 * core whose workers run on the calling thread.
 */
package app.tasks

import android.content.Intent
import android.graphics.SurfaceTexture
import android.os.CancellationSignal
import android.os.Process
import android.os.StrictMode
import android.view.Surface
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.concurrent.futures.ResolvableFuture
import androidx.media3.exoplayer.DecoderCounters
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId
import apps.AppInstance
import camera.CameraController
import camera.CameraSession
import camera.CaptureResultListener
import com.google.common.util.concurrent.MoreExecutors
import com.google.firebase.events.Event
import com.google.firebase.events.EventHandler
import com.google.firebase.inject.Provider
import com.lorrarex.wtrack2.MainActivity
import components.LazyProviderSet
import components.PendingProvider
import core.AppCache
import crash.CrashController
import crash.CrashCore
import holders.FutureHolder
import io.flutter.embedding.engine.dart.DartSide
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.crashlytics.FlutterError
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundExecutor
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService
import java.io.IOException
import java.util.AbstractMap.SimpleEntry
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import mapsapi.MapsCallbacks
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.TotalCaptureResultBuilder
import player.PlayerListener
import results.ResultSink
import threads.ThreadConfig
import tilecontrol.TileController
import tiles.TilePoint
import tiles.TileWorker
import usecases.AttachInfo
import usecases.StateObserver
import usecases.StateUpdate
import userdata.UserInfoStore
import video.VideoEventDispatcher
import webchannel.JsChannel
import workers.WorkerSet

@RunWith(RobolectricTestRunner::class)
class BackgroundTaskTest {
    /**
     * A new task is built for every call, so between calls state lives only in the objects passed
     * in.
     */
    private fun run(first: Any?, id: Int, second: Any?) = BackgroundTask(first, id, second).run()
    /**
     * The completer goes in as the task's second argument, so the task decides when the future
     * ends; the returned id is only the tag the adapter uses in the future's description.
     */
    private fun future(first: Any?, id: Int) = CallbackToFutureAdapter.getFuture<Any?> { run(first, id, it); id }
    /**
     * Lazy, so only tests that talk to Dart start the activity; setup() takes it through create,
     * start and resume before the engine is read.
     */
    private val engine by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine!! }
    /**
     * A direct executor service runs submitted work on the calling thread, so the crash tests can
     * read results as soon as run returns.
     */
    private fun crash() = CrashCore(CrashController(UserInfoStore(WorkerSet(MoreExecutors.newDirectExecutorService()))))
    /**
     * Only the sequence id is set, because the capture listener test below tells results apart by
     * it alone.
     */
    private fun result(seq: Int) = TotalCaptureResultBuilder.newBuilder().setSequenceId(seq).build()

    // media3
    @Test fun videoDisabledReachesAnalyticsListeners() {
        val got = ArrayList<Any?>()
        val player = PlayerListener.Player(PlayerListener.Analytics(PlayerListener.QueueTracker()))
        val period = MediaPeriodId("p")
        // The tracker's reading period becomes the event time's period id, which the listener then
        // records.
        player.analytics.queueTracker.readingPeriod = period
        player.analytics.listeners.add(object : AnalyticsListener {
            override fun onVideoDisabled(t: AnalyticsListener.EventTime, c: DecoderCounters) { got.addAll(listOf(t.mediaPeriodId, c)) }
        })
        val counters = DecoderCounters()
        player.videoCounters = counters
        // Id 0 hands the counters to the dispatcher; the listener must get the reading period and
        // the very same counters object.
        run(VideoEventDispatcher(PlayerListener(player)), 0, counters)
        assertEquals(listOf(period, counters), got)
        // Exactly one flag is recorded for the single dispatch, and the player's video counters
        // are cleared afterwards.
        assertEquals(listOf(1020), player.analytics.eventFlags)
        assertNull(player.videoCounters)
    }

    // Firebase: core, components, common, messaging
    @Test fun deleteAppReportsToTheResult() {
        val got = ArrayList<Any?>()
        val sink = object : ResultSink {
            override fun success(result: Any?) { got.add("ok") }
            override fun error(error: Throwable) { got.add(error.message) }
        }
        // AppCache is shared static state, so it is emptied first; the emptiness check then
        // depends only on this test.
        AppCache.entries.clear()
        AppInstance("other")
        // Id 1 deletes the named app and reports to the sink. The first call finds "other" and
        // succeeds. The second finds nothing and reports the error through the sink instead of
        // throwing.
        run("other", 1, sink)
        assertTrue(AppCache.entries.isEmpty())
        run("other", 1, sink)
        assertEquals("ok", got[0])
        assertTrue((got[1] as String).startsWith("FirebaseApp with name other doesn't exist"))
    }

    @Test fun backgroundMessageReachesDart() {
        // Calls on the background channel are answered with null and recorded, so the test can
        // read what the Java side sent.
        val calls = DartSide(engine).handle("plugins.flutter.io/firebase_messaging_background") { null }
        // The task reads the executor from this static field, not from its arguments; 7 is the
        // callback handle that must come back in the call.
        FlutterFirebaseMessagingBackgroundService.flutterBackgroundExecutor = FlutterFirebaseMessagingBackgroundExecutor(
            MethodChannel(engine.dartExecutor, "plugins.flutter.io/firebase_messaging_background"), 7L)
        val latch = CountDownLatch(1)
        // Id 2 turns the intent extras into the message map, sends it to Dart, and has counted the
        // latch down by the time run returns.
        run(Intent().putExtra("id", "m1"), 2, latch)
        assertEquals("MessagingBackground#onMessage", calls[0].method)
        assertEquals(mapOf("userCallbackHandle" to 7L, "message" to mapOf("id" to "m1")), calls[0].arguments)
        assertEquals(0, latch.count)
    }

    @Test fun lateProviderReachesTheWaiterOnce() {
        val got = ArrayList<Provider<Any>>()
        val pending = PendingProvider { got.add(it) }
        val x = Provider<Any?> { "x" }
        // Id 5 makes the provider the delegate and hands it to the waiter; a second call throws
        // IllegalStateException, so a provider can be supplied only once.
        run(pending, 5, x)
        assertEquals(listOf(x), got)
        assertSame(x, pending.delegate)
        assertThrows(IllegalStateException::class.java) { run(pending, 5, x) }
    }

    @Test fun lazySetQueuesUntilResolved() {
        val set = LazyProviderSet()
        val x = Provider<Any?> { "x" }
        // While values is null the provider is queued in pending; once values exists, its value
        // "x" is added instead of the provider.
        run(set, 6, x)
        assertEquals(setOf(x), set.pending)
        set.values = HashSet()
        run(set, 6, x)
        assertEquals(setOf("x"), set.values)
    }

    @Test fun publishedEventReachesItsHandler() {
        val got = ArrayList<Any?>()
        // The entry's key is the handler and its value is null here; id 7 calls the handler with
        // the event, whose payload is "e".
        run(SimpleEntry(EventHandler<Any?> { got.add(it.payload) }, null), 7, Event(String::class.java, "e"))
        assertEquals(listOf("e"), got)
    }

    @Test fun threadGetsPriorityAndPolicy() {
        val policy = StrictMode.ThreadPolicy.Builder().detectAll().build()
        val got = ArrayList<Any?>()
        val body = Runnable { got.addAll(listOf(Process.getThreadPriority(Process.myTid()), StrictMode.getThreadPolicy().toString())) }
        // Each config runs on its own thread because priority and policy belong to a thread. Both
        // runs get priority 10, and a null policy ends with the body seeing LAX.
        Thread { run(ThreadConfig(10, policy), 9, body) }.apply { start(); join() }
        Thread { run(ThreadConfig(10, null), 9, body) }.apply { start(); join() }
        assertEquals(listOf(10, policy.toString(), 10, StrictMode.ThreadPolicy.LAX.toString()), got)
    }

    @Test fun scheduledCallableCompletesItsFuture() {
        val ok = FutureHolder(ResolvableFuture.create())
        // Id 10 calls the callable and completes the holder's future with its value. A thrown
        // exception fails the future instead, so get wraps it in ExecutionException with the
        // IOException as cause.
        run(Callable { 42 }, 10, ok)
        assertEquals(42, ok.future.get())
        val failed = FutureHolder(ResolvableFuture.create())
        run(Callable { throw IOException() }, 10, failed)
        assertTrue(assertThrows(ExecutionException::class.java) { failed.future.get() }.cause is IOException)
    }

    // Crashlytics
    @Test fun openSessionIsNotOnDemand() {
        val core = crash()
        // Id 20 records session "s1" as open with false stored for it.
        run(core.controller, 20, "s1")
        assertEquals(false, core.controller.openSessions["s1"])
    }

    @Test fun fatalExceptionIsHandledWithCounters() {
        val core = crash()
        val err = FlutterError("boom")
        // Without a settings provider this first run records nothing. Once one is set, the
        // recorded counter 2 is written as the string "2" under the internal key, and the error is
        // stored paired with true.
        run(core, 21, err)
        assertTrue(core.controller.fatalErrors.isEmpty())
        core.counters.recorded.set(2)
        core.controller.settingsProvider = Any()
        run(core, 21, err)
        assertEquals("2", core.controller.internalKeys["com.crashlytics.on-demand.recorded-exceptions"])
        assertEquals(listOf(err to true), core.controller.fatalErrors)
    }

    @Test fun userIdIsSanitizedAndSavedOnce() {
        val core = crash()
        val meta = core.controller.userMetadata
        // Id 22 trims the id before saving, so "  user1 " is saved as "user1", and the marked flag
        // is false after the write.
        run(core, 22, "  user1 ")
        assertEquals("user1", meta.savedUserId)
        assertFalse(meta.userId.isMarked)
        // The saved value is cleared by hand; running again with the same id leaves it null, so an
        // unchanged id is not written a second time.
        meta.savedUserId = null
        run(core, 22, "user1")
        assertNull(meta.savedUserId)
    }

    // Maps
    @Test fun tileIsAskedFromDart() {
        // The channel name ends with the suffix given to MapsCallbacks, so ".s1" here must match
        // the one passed below.
        val channel = "dev.flutter.pigeon.google_maps_flutter_android.MapsCallbackApi.getTileOverlayTile.s1"
        val got = DartSide(engine).handleMessages(channel) { listOf("T") }
        val worker = TileWorker(TileController(MapsCallbacks(engine.dartExecutor, ".s1"), "o1"), 3)
        val point = TilePoint(1, 2)
        // Id 3 asks Dart for the tile at this point for overlay "o1", sending the worker's 3 as a
        // Long, and stores the reply's first element as worker.tile.
        run(worker, 3, point)
        assertEquals(listOf(listOf("o1", point, 3L)), got)
        assertEquals("T", worker.tile)
        // Nothing listens on the ".s2" channel; after the engine is destroyed, the worker's error
        // names that channel.
        val lost = TileWorker(TileController(MapsCallbacks(engine.dartExecutor, ".s2"), "o1"), 3)
        run(lost, 3, point)
        engine.destroy()
        assertTrue((lost.error as String).contains("getTileOverlayTile.s2"))
    }

    // CameraX
    @Test fun sessionUpdateCompletesOnItsCaptureResult() {
        val c = CameraController()
        // Id 11 registers one capture listener on the session callback and leaves the future
        // pending.
        val f = future(c, 11)
        assertEquals(1, c.sessionCallback.listeners.size)
        // A result with sequence 0 does not complete the future, but sequence 1 does, and the
        // listener is then removed from the list.
        run(c.sessionCallback, 12, result(0))
        assertFalse(f.isDone)
        run(c.sessionCallback, 12, result(1))
        assertTrue(f.isDone)
        assertTrue(c.sessionCallback.listeners.isEmpty())
    }

    @Test fun removedListenerIsGone() {
        val c = CameraController()
        val l = CaptureResultListener { true }
        c.sessionCallback.listeners.add(l)
        // Id 17 takes the given listener off the controller's session callback.
        run(c, 17, l)
        assertTrue(c.sessionCallback.listeners.isEmpty())
    }

    @Test fun tempSurfaceIsReleased() {
        val texture = SurfaceTexture(0)
        val surface = Surface(texture)
        // Id 13 releases the surface built on the texture, after which the surface is no longer
        // valid.
        run(surface, 13, texture)
        assertFalse(surface.isValid)
    }

    @Test fun meteringRepeatingAttachedIsAnswered() {
        val repeating = Any()
        val session = CameraSession(repeating)
        // The attach info is keyed by the id derived from the repeating use case. With both flags
        // true, id 14 answers true. A session without a repeating use case answers false.
        session.attachState.infos[CameraSession.useCaseIdOf(repeating)] = AttachInfo(true, true)
        assertEquals(true, future(session, 14).get())
        assertEquals(false, future(CameraSession(null), 14).get())
    }

    @Test fun inactiveUseCaseIsDroppedUnlessAttached() {
        val session = CameraSession(null)
        val infos = session.attachState.infos
        infos["a"] = AttachInfo(true, true)
        infos["b"] = AttachInfo(false, true)
        // An id with no entry changes no entry, but the session use cases are rebuilt from the
        // map, and only "a" qualifies.
        run(session, 15, "zz")
        assertEquals(setOf("a"), session.sessionUseCases)
        // Id 15 makes a use case inactive. "b", not attached, is dropped from the map. "a" stays
        // but is no longer active, so the session keeps no use case.
        run(session, 15, "b")
        run(session, 15, "a")
        assertEquals(setOf("a"), infos.keys)
        assertFalse(infos["a"]!!.active)
        assertEquals(emptySet<String>(), session.sessionUseCases)
    }

    // Unidentified library lambdas
    @Test fun timeoutCallsBackThenCancels() {
        val signal = CancellationSignal()
        val got = ArrayList<Any?>()
        // Id 4 calls the function with null before cancelling the signal, so the function still
        // sees the signal uncancelled. A first argument that is not a function throws
        // ClassCastException.
        run({ v: Any? -> got.addAll(listOf(v, signal.isCanceled)) }, 4, signal)
        assertEquals(listOf(null, false), got)
        assertTrue(signal.isCanceled)
        assertThrows(ClassCastException::class.java) { run(signal, 4, signal) }
    }

    @Test fun valuesAreForwarded() {
        val got = ArrayList<Any>()
        val update = StateUpdate()
        // Id 16 passes the update straight to the observer.
        run(StateObserver { got.add(it) }, 16, update)
        assertEquals(listOf(update), got)
    }

    // webview_flutter_android
    @Test fun javaScriptMessageReachesDart() {
        val channel = JsChannel(JsChannel.Api(JsChannel.Registrar(engine.dartExecutor)))
        val got = DartSide(engine).handleMessages("dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage") { listOf(null) }
        // Id 19 posts the text to Dart, with the channel instance itself as the first message
        // element.
        run(channel, 19, "hello")
        assertEquals(listOf(listOf(channel, "hello")), got)
    }
}
