/*
 * Drives the jia_service_tools channel and JiaServiceToolsService end to end. initialize stores
 * notification settings in ServicePrefs, and startBackgroundService saves the callback and boot
 * flag and then starts the service. The service creates a background engine held in EngineHolder,
 * shows a foreground notification, and tears everything down on destroy. setUp clears
 * EngineHolder, the power-off sinks and the prefs because they outlive a single test, and the call
 * helper fails any test whose method goes unanswered or is unimplemented.
 */
package app.servicetools

import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import com.lorrarex.wtrack2.MainActivity
import com.lorrarex.wtrack2.R
import io.flutter.embedding.engine.dart.DartSide
import kr.fenlevel.jia_service_tools.JiaServiceToolsService
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import service.EngineHolder

@RunWith(RobolectricTestRunner::class)
class ServiceToolsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs get() = ServicePrefs.getInstance(app).getPrefs()
    /**
     * The six notification fields passed to initialize; the tests show that leaving out
     * notificationTitle makes it fail.
     */
    private val init = mapOf("notificationChannelId" to "svc", "notificationChannelName" to "Service",
        "notificationChannelDescription" to "bg", "notificationTitle" to "Tracking",
        "notificationContent" to "running", "notificationIcon" to "ic_notification")
    private val handle = DartSide.getCallbackHandle("package:app/main.dart", null, "serviceMain")
    private lateinit var dart: DartSide

    @Before
    fun setUp() {
        EngineHolder.engine = null
        ShutdownHandler.sinks.clear()
        prefs.edit().clear().commit()
        dart = DartSide(Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine)
    }

    private fun call(method: String, args: Any?) = dart.invokeMethod("jia_service_tools", method, args)
        .also { assertTrue(it.replied && !it.notImplemented) }

    /**
     * Runs initialize and then startBackgroundService, and returns the intent the latter started.
     * Reading nextStartedService removes that intent from the shadow's queue.
     */
    private fun start(onBoot: Boolean): Intent {
        assertNull(call("initialize", init).errorCode)
        assertNull(call("startBackgroundService", mapOf("callbackHandle" to handle, "startOnBoot" to onBoot)).errorCode)
        return shadowOf(app).nextStartedService
    }

    /**
     * Only create() runs here; callers add startCommand when they need onStartCommand to execute.
     */
    private fun run(intent: Intent) = Robolectric.buildService(JiaServiceToolsService::class.java, intent).create()

    private fun broadcast(action: String) {
        app.sendBroadcast(Intent(action))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun initializeKeepsOnlyTheNotificationSettings() {
        prefs.edit().putBoolean("START_ON_BOOT", true).commit()
        assertNull(call("initialize", init).errorCode)
        // initialize replaces everything in the prefs, including the earlier START_ON_BOOT, with a
        // single INIT_ARGS JSON holding the same six fields. A non-map argument or a missing field
        // fails with code initialize.
        assertEquals(setOf("INIT_ARGS"), prefs.all.keys)
        val saved = JSONObject(prefs.getString("INIT_ARGS", null)!!)
        assertEquals(init, saved.keys().asSequence().associateWith { saved.get(it) })
        assertEquals("initialize", call("initialize", "x").errorCode)
        assertEquals("initialize", call("initialize", init - "notificationTitle").errorCode)
    }

    /**
     * The start intent carries the callback handle, and the prefs keep it along with the boot
     * flag. The service returns START_STICKY, runs serviceMain on its engine, and shows
     * notification 1 on a channel built from the init fields with importance 3.
     */
    @Test
    fun startRunsTheCallbackInAForegroundService() {
        val intent = start(true)
        assertTrue(prefs.getBoolean("START_ON_BOOT", false))
        assertEquals(handle, prefs.getLong("START_CALLBACK", 0))
        assertEquals(handle, intent.getLongExtra("callbackHandle", 0))
        val service = run(intent).get()
        assertEquals(Service.START_STICKY, service.onStartCommand(intent, 0, 1))
        assertEquals("serviceMain", EngineHolder.engine!!.dartExecutor.executedCallback.callbackHandle.callbackName)
        val shadow = shadowOf(service)
        assertEquals(1, shadow.lastForegroundNotificationId)
        val n = shadow.lastForegroundNotification
        assertEquals("Tracking", n.extras.getString("android.title"))
        assertEquals("running", n.extras.getString("android.text"))
        assertEquals(R.drawable.ic_notification, n.smallIcon.resId)
        val channel = app.getSystemService(NotificationManager::class.java)!!.getNotificationChannel(n.channelId)
        assertEquals(listOf("svc", "Service", "bg", 3), listOf(channel.id, channel.name, channel.description, channel.importance))
    }

    @Test
    fun startNeedsItsArgumentsAndInitialize() {
        // Leaving out startOnBoot fails the cast to Boolean.
        val reply = call("startBackgroundService", mapOf("callbackHandle" to handle))
        assertEquals(listOf("startBackgroundService", "null cannot be cast to non-null type kotlin.Boolean"),
            listOf(reply.errorCode, reply.errorMessage))
        // The prefs were cleared in setUp, so the service finds no init args and throws before it
        // can run.
        val e = assertThrows(IllegalStateException::class.java) { run(Intent()).startCommand(0, 1) }
        assertEquals("initArgs is required", e.message)
    }

    /**
     * Stopping removes both boot keys and stops the service. Destroying the service then destroys
     * its engine, clears EngineHolder and detaches the engine from the service control surface.
     */
    @Test
    fun stopClearsTheStartAndTheServiceEngine() {
        val service = run(start(true)).startCommand(0, 1)
        val engine = EngineHolder.engine!!
        assertNull(call("stopBackgroundService", null).errorCode)
        assertFalse(prefs.getBoolean("START_ON_BOOT", true) || prefs.contains("START_CALLBACK"))
        assertEquals(JiaServiceToolsService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        service.destroy()
        assertTrue(EngineHolder.engine == null && engine.isDestroyed)
        assertNull(engine.serviceControlSurface.attachedService)
    }

    /**
     * Location updates and the service-state stream started from the background engine are gone
     * once the service is destroyed. Neither an update listener nor a PROVIDERS_CHANGED receiver
     * remains.
     */
    @Test
    fun stopLeavesNoLocationWorkBehind() {
        val service = run(start(true)).startCommand(0, 1)
        val bg = DartSide(EngineHolder.engine!!)
        val args = mapOf("interval" to 5000, "minUpdateInterval" to 1000, "minUpdateDistance" to 0.0, "background" to true)
        assertNull(bg.invokeMethod("jia_location_tools", "startLocationUpdates", args).errorCode)
        bg.listen("jia_location_tools/service_state", null)
        val lm = shadowOf(app.getSystemService(LocationManager::class.java))
        assertEquals(1, lm.locationUpdateListeners.size)
        call("stopBackgroundService", null)
        service.destroy()
        assertTrue(lm.locationUpdateListeners.isEmpty())
        assertTrue(shadowOf(app).registeredReceivers.none { it.intentFilter.hasAction(LocationManager.PROVIDERS_CHANGED_ACTION) })
    }

    @Test
    fun bootStartsTheServiceOnlyWhenAsked() {
        start(false)
        broadcast(Intent.ACTION_BOOT_COMPLETED)
        // start(false) already consumed its own started intent, so null here means the boot
        // broadcast started nothing.
        assertNull(shadowOf(app).nextStartedService)
        start(true)
        broadcast(Intent.ACTION_BOOT_COMPLETED)
        run(shadowOf(app).nextStartedService).startCommand(0, 1)
        assertEquals("serviceMain", EngineHolder.engine!!.dartExecutor.executedCallback.callbackHandle.callbackName)
    }

    /**
     * Listeners on the UI engine and on the service engine each get a null event for
     * ACTION_SHUTDOWN and for QUICKBOOT_POWEROFF. A cancelled listener stops receiving events, and
     * after destroy no listener does.
     */
    @Test
    fun powerOffReachesEachListenerWhileTheServiceRuns() {
        val service = run(start(true)).startCommand(0, 1)
        val ui = dart.listen("jia_service_tools/power_off", null)
        val bg = DartSide(EngineHolder.engine!!).listen("jia_service_tools/power_off", null)
        broadcast(Intent.ACTION_SHUTDOWN)
        assertEquals(listOf(null), ui.events)
        assertEquals(listOf(null), bg.events)
        bg.cancel()
        broadcast("android.intent.action.QUICKBOOT_POWEROFF")
        assertEquals(listOf(2, 1), listOf(ui.events.size, bg.events.size))
        service.destroy()
        broadcast(Intent.ACTION_SHUTDOWN)
        assertEquals(2, ui.events.size)
    }
}
