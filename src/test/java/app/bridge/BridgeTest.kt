/*
 * Exercises, under Robolectric, the adapters behind ChannelHandler, ConnectivityReceiver and
 * CameraCallbackHandler. Each test feeds one of them a crafted input and checks what it leaves
 * behind: log lines, resolved Firebase components, pigeon-style reply lists, broadcasts, Binder
 * transactions or session state. Event-sink output and pigeon replies both land in the shared log
 * list, which JUnit recreates for every test method, so assertions read it by arrival order. Work
 * posted to the main looper only runs when idle() drains it, so tests idle before asserting on
 * anything delivered that way.
 */
package app.bridge

import android.app.Application
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.net.*
import android.os.*
import app.messaging.connectivity.*
import camera.*
import capture.*
import com.google.android.gms.tasks.*
import com.google.firebase.analytics.connector.AnalyticsConnector
import com.google.firebase.annotations.concurrent.*
import com.google.firebase.components.*
import com.google.firebase.components.Qualified.qualified
import com.google.firebase.concurrent.UiExecutor
import com.google.firebase.messaging.FirebaseMessaging
import io.flutter.plugin.common.EventChannel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import messaging.MessagingComponent
import okhttp3.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.security.PublicKey
import java.security.cert.*
import java.util.concurrent.*
import javax.net.SocketFactory

private typealias CH = ChannelHandler

@Suppress("UNCHECKED_CAST")
@RunWith(RobolectricTestRunner::class)
class BridgeTest {
    private val ctx: Application = RuntimeEnvironment.getApplication()
    /**
     * Holds everything the sink and the pigeon reply callbacks deliver, in order. Tests compare it
     * as a whole or by index, so any extra delivery shifts every later position.
     */
    private val log = mutableListOf<Any?>()
    /**
     * Records success payloads as they are and errors only by their code, so an error appears in
     * log as a bare string such as UNAVAILABLE.
     */
    private val sink = object : EventChannel.EventSink {
        override fun success(e: Any?) { log += e }
        override fun error(c: String, m: String?, d: Any?) { log += c }
    }
    /**
     * Runs every task queued on the Robolectric main looper. Broadcast receivers and task
     * listeners run there, so an assertion made before this call would see nothing.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Builds a ComponentRuntime with no registrars and an executor that runs work inline, so
     * component creation and lookups finish synchronously on the test thread.
     */
    private fun runtime(vararg c: Component<*>) = ComponentRuntime(Executor { it.run() }, emptyList(), *c)
    /**
     * Registers a factory under a qualified key, with at most one required dependency. The
     * unchecked cast lets a factory of Any? stand for any qualified type.
     */
    private fun comp(q: Qualified<*>, f: ComponentFactory<Any?>, dep: Qualified<*>? = null) =
        Component.builder(q as Qualified<Any?>).apply { dep?.let { add(Dependency.required(it)) } }.factory(f).build()
    /**
     * Returns the name of the thread the executor runs a task on, blocking until that task
     * finishes.
     */
    private fun name(e: ScheduledExecutorService) = e.submit<String> { Thread.currentThread().name }.get()
    /**
     * A stub certificate whose encoded form is the given bytes; given null, getEncoded throws
     * CertificateEncodingException instead. This drives both the success path and the failure path
     * of byte conversion.
     */
    private fun cert(b: ByteArray?) = object : Certificate("X") {
        override fun getEncoded() = b ?: throw CertificateEncodingException()
        override fun verify(k: PublicKey) {}
        override fun verify(k: PublicKey, p: String) {}
        override fun toString() = "X"
        override fun getPublicKey(): PublicKey? = null
    }

    /**
     * Checks that a failure listener logs the settings-fetch error. Handlers built with 5, 6 and 0
     * then serve as factories for the Background, Blocking and UiThread executors, and a deferred
     * lookup handed handler 3 fails with a cast error.
     */
    @Test fun failureListenerAndDeferredHandler() {
        Tasks.forException<Any>(IOException()).addOnFailureListener(CH(0))
        idle()
        // The failure listener is dispatched on the main looper, so the log entry exists only
        // after idle().
        assertTrue(ShadowLog.getLogsForTag("FirebaseCrashlytics").any { it.msg == "Error fetching settings." && it.throwable is IOException })
        val bg = qualified(Background::class.java, ScheduledExecutorService::class.java)
        val bl = qualified(Blocking::class.java, ScheduledExecutorService::class.java)
        val ui = qualified(UiThread::class.java, Executor::class.java)
        val rt = runtime(comp(bg, CH(5)), comp(bl, CH(6)), comp(ui, CH(0)))
        assertEquals("Firebase Background", name(rt.get(bg)))
        assertEquals("Firebase Blocking", name(rt.get(bl)))
        assertSame(UiExecutor.INSTANCE, rt.get(ui))
        val deferred = rt.getDeferred(bg as Qualified<Any?>)
        assertThrows(ClassCastException::class.java) { deferred.whenAvailable(CH(3)) }
    }

    @Test fun transformsAndCiphers() {
        // Each selector applied to a similar argument gives a distinct result: 17 on [false, true]
        // gives true, 14 gives true, 15 gives null, and 19 and 0 give false. Selector 17 given a
        // plain string throws ClassCastException.
        assertEquals(listOf(true, true, null, false, false), listOf(CH(17).apply(listOf(false, true)),
            CH(14).apply(0), CH(15).apply(0), CH(19).apply(0), CH(0).apply(0)))
        assertThrows(ClassCastException::class.java) { CH(17).apply("x") }
    }

    /**
     * Two coroutine dispatchers are built from qualified executors. The Blocking one wraps the
     * single-thread pool, so a block under withContext runs on the thread named pool. The
     * Lightweight one depends on a String registered under an Executor key, so resolving it throws
     * ClassCastException.
     */
    @Test fun dispatcherOverQualifiedExecutor() {
        val pool = Executors.newSingleThreadExecutor { Thread(it, "pool") }
        val bl = qualified(Blocking::class.java, Executor::class.java)
        val li = qualified(Lightweight::class.java, Executor::class.java)
        val d0 = qualified(Blocking::class.java, CoroutineDispatcher::class.java)
        val d1 = qualified(Lightweight::class.java, CoroutineDispatcher::class.java)
        // Casting li lets a String be registered under the Lightweight Executor key, so the type
        // mismatch only surfaces when d1 is resolved.
        val rt = runtime(Component.of(pool as Executor, bl), Component.of("x", li as Qualified<String>),
            comp(d0, ExecutorComponent.BLOCKING, bl), comp(d1, ExecutorComponent.LIGHTWEIGHT, li))
        assertEquals("pool", runBlocking { withContext(rt.get(d0)) { Thread.currentThread().name } })
        assertThrows(ClassCastException::class.java) { rt.get(d1) }
    }

    @Test fun messageHandlerAndPigeonReplies() {
        val what = mutableListOf<Int>()
        val h = object : Handler(Looper.getMainLooper()) { override fun handleMessage(m: Message) { what += m.what } }
        // Handler 25 gets a Message aimed at h and then one with no target; handler 0 gets a
        // certificate encoding to [1] and then one whose encoding fails. Replies are appended in
        // this same order, so log[0] to log[3] match these four pairs one to one.
        listOf(25 to Message.obtain(h, 7), 25 to Message.obtain(), 0 to cert(byteArrayOf(1)), 0 to cert(null))
            .forEach { (k, a) -> CH(k).onMessage(listOf(a)) { log += it } }
        idle()
        // Only the targeted message reached handleMessage, and only after the looper was idled.
        assertEquals(listOf(7), what)
        assertEquals(listOf(null), log[0])
        // The untargeted message yields an error list: the exception class name at index 0 and, at
        // index 2, a details string that begins with the cause and then the stack trace.
        val npe = log[1] as List<*>
        assertEquals("NullPointerException", npe[0])
        assertTrue((npe[2] as String).startsWith("Cause: null, Stacktrace: "))
        assertArrayEquals(byteArrayOf(1), (log[2] as List<*>)[0] as ByteArray)
        // A certificate that cannot encode comes back as an error list headed by RuntimeException,
        // not by the checked CertificateEncodingException.
        assertEquals("RuntimeException", (log[3] as List<*>)[0])
        assertThrows(ClassCastException::class.java) { CH(24).reply(listOf(1, "m", null)) }
    }

    /**
     * The battery receiver turns EXTRA_STATUS 2 into charging, and an intent without the extra
     * into an error with code UNAVAILABLE. The ringer receiver reports vibrate as 1 once and
     * nothing after holder is cleared, so log ends with exactly three entries.
     */
    @Test fun batteryAndRingerStreams() {
        ctx.registerReceiver(ConnectivityReceiver(BatteryStatusMapper(), sink), IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        ctx.sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, 2))
        ctx.sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED))
        val am = ctx.getSystemService(AudioManager::class.java)!!
        am.ringerMode = AudioManager.RINGER_MODE_VIBRATE
        val r = ConnectivityReceiver(sink, am)
        ctx.registerReceiver(r, IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION))
        ctx.sendBroadcast(Intent(AudioManager.RINGER_MODE_CHANGED_ACTION))
        idle()
        // With holder null, the next ringer broadcast produces no event.
        r.holder = null
        ctx.sendBroadcast(Intent(AudioManager.RINGER_MODE_CHANGED_ACTION))
        idle()
        assertEquals(listOf("charging", "UNAVAILABLE", 1), log)
    }

    /**
     * With no active network, the first connectivity broadcast leaves the receiver registered.
     * Once Wi-Fi reports connected, the second broadcast starts exactly one run on mc, after which
     * the receiver clears source and is no longer registered.
     */
    @Test fun connectivityStartsOneSync() {
        val cm = shadowOf(ctx.getSystemService(ConnectivityManager::class.java))
        cm.setActiveNetworkInfo(null)
        val mc = MessagingComponent(FirebaseMessaging(ctx))
        val r = ConnectivityReceiver().apply { source = mc }
        r.register()
        val change = Intent(ConnectivityManager.CONNECTIVITY_ACTION)
        ctx.sendBroadcast(change)
        idle()
        assertTrue(shadowOf(ctx).getReceiversForIntent(change).contains(r))
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        ctx.sendBroadcast(change)
        idle()
        // runs is read only after this latch has been counted down. The five-second limit makes a
        // hang fail the test rather than block it.
        val done = CountDownLatch(1)
        FirebaseMessaging.b({ done.countDown() }, 0L)
        assertTrue(done.await(5, TimeUnit.SECONDS))
        assertEquals(1, mc.runs.get())
        assertNull(r.source)
        assertFalse(shadowOf(ctx).getReceiversForIntent(change).contains(r))
    }

    @Test fun remoteCallTransacts() {
        val got = mutableListOf<Any?>()
        // A local Binder records each transaction's code, flags, presence marker and bundle value.
        // A presence marker of 0 makes it throw RemoteException after recording.
        val binder = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                data.enforceInterface("x.IService")
                val has = data.readInt()
                got.add(listOf(code, flags, has, if (has == 1) data.readBundle()!!.getString("k") else null))
                if (has == 0) throw RemoteException()
                return true
            }
        }
        val client = ServiceClient(ServiceProxy(binder, "x.IService"))
        val tcs = TaskCompletionSource<Any?>()
        // With a bundle, the call goes out as a one-way transaction with code 1 and completes tcs
        // successfully.
        CameraCallbackHandler(Bundle().apply { putString("k", "v") }, 0).accept(client, tcs)
        assertTrue(tcs.task.isSuccessful)
        val open = TaskCompletionSource<Any?>()
        // With a null bundle, the RemoteException thrown by the binder propagates out of accept
        // and open is left incomplete.
        assertThrows(RemoteException::class.java) { CameraCallbackHandler(null, 0).accept(client, open) }
        assertFalse(open.task.isComplete)
        // Both transactions were recorded, the failing one included, each with code 1 and
        // FLAG_ONEWAY.
        assertEquals(listOf(listOf(1, IBinder.FLAG_ONEWAY, 1, "v"), listOf(1, IBinder.FLAG_ONEWAY, 0, null)), got)
    }

    /**
     * A CancellationException leaves an opening session untouched. An IOException stops the
     * opener, moves the state to RELEASED and logs exactly one line.
     */
    @Test fun sessionFailures() {
        val c = SessionController(SessionStates.OPENING)
        CameraCallbackHandler(c, 2).onFailure(CancellationException())
        assertEquals(SessionStates.OPENING, c.state)
        CameraCallbackHandler(c, 2).onFailure(IOException())
        assertEquals(listOf(true, SessionStates.RELEASED), listOf(c.opener.stopped, c.state))
        assertEquals("Opening session with fail OPENING", ShadowLog.getLogsForTag("CaptureSession").single().msg)
        val repo = SessionRepository()
        var n = 0
        val s = List(3) { CaptureSessionImpl(repo) { n++ } }
        repo.sessions += s
        repo.creatingSessions += s[1]
        // Failing the session still in creatingSessions finishes it and the one before it, but not
        // the one after. It also runs the callback twice and empties creatingSessions.
        CameraCallbackHandler(s[1], 0).onFailure(IOException())
        assertEquals(listOf(true, true, false, 2, 0), s.map { it.finished } + n + repo.creatingSessions.size)
    }

    @Test fun routesAndAnalyticsEvents() {
        val address = Address("h", 80, Dns.SYSTEM, SocketFactory.getDefault(), null, null, null, Authenticator.NONE,
            null, listOf(Protocol.HTTP_1_1), listOf(ConnectionSpec.CLEARTEXT), ProxySelector.getDefault())
        val route = Route(address, Proxy.NO_PROXY, InetSocketAddress.createUnresolved("h", 80))
        val routes = CameraCallbackHandler(0)
        (routes.target as MutableSet<Any>) += route
        routes.removeRoute(route)
        assertEquals(emptySet<Any>(), routes.target)
        // A dynamic proxy stands in for AnalyticsConnector: it appends each method name and its
        // arguments to log and returns null. logEvent is therefore seen with origin clx, name _ae
        // and the very Bundle instance passed in.
        val connector = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AnalyticsConnector::class.java))
            { _, m, a -> log += m.name; log.addAll(a); null } as AnalyticsConnector
        val b = Bundle()
        CameraCallbackHandler(connector, 0).logAnalyticsEvent(b)
        assertEquals(listOf("logEvent", "clx", "_ae", b), log)
    }
}
