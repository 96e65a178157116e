/*
 * Drives the Bluetooth plugin end to end under Robolectric. Each test sends method calls over the
 * plugin's channel through a DartSide bound to the engine of a newly built main activity, lets the
 * main looper run, and then checks the reply or the events on a stream. Robolectric shadows act as
 * the remote device: the tests set connection changes, discoverable services, RSSI and write
 * outcomes on the shadow GATT, and call GATT callbacks by hand to answer reads. setUp clears the
 * manager singleton by reflection, and most tests must connect before any call that needs a GATT
 * handle.
 */
package app.ble

import android.bluetooth.*
import android.bluetooth.BluetoothGatt.GATT_FAILURE
import android.bluetooth.BluetoothGatt.GATT_SUCCESS
import android.bluetooth.BluetoothProfile.STATE_CONNECTED
import android.bluetooth.BluetoothProfile.STATE_DISCONNECTED
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Intent
import android.os.Looper
import com.lorrarex.wtrack2.MainActivity
import errors.BleException
import io.flutter.embedding.engine.dart.DartSide
import kr.fenlevel.jia_overlay_tools.JiaOverlayToolsActivity
import java.time.Duration
import java.util.UUID
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothAdapter
import org.robolectric.shadows.ShadowBluetoothGatt

@RunWith(RobolectricTestRunner::class)
class BluetoothJobsTest {
    /**
     * Every call and every expected map uses this address, including connect and the ids map.
     */
    private val addr = "00:11:22:33:44:55"
    private val ctx = RuntimeEnvironment.getApplication()
    /**
     * Rebuilt in each setUp from a new activity's engine, so channel listeners from one test never
     * carry over to the next.
     */
    private lateinit var dart: DartSide
    private lateinit var adapter: BluetoothAdapter
    private lateinit var device: BluetoothDevice
    private lateinit var gatt: BluetoothGatt
    /**
     * Shadow of the GATT created last. connect reassigns it, so a test that reconnects must keep
     * the old shadow first, as the reconnect test does.
     */
    private lateinit var sg: ShadowBluetoothGatt
    /**
     * Builds a distinct UUID string from a small int by changing only the high half. The same n
     * always gives the same string, so expected maps can rebuild it.
     */
    private fun uuid(n: Int) = UUID(0x1000L + n, 0x80000080L).toString()
    private val svc = BluetoothGattService(UUID.fromString(uuid(1)), 0)
    private val ch = BluetoothGattCharacteristic(UUID.fromString(uuid(2)), 26, 1)
    private val ds = BluetoothGattDescriptor(UUID.fromString(uuid(3)), 17)
    /**
     * inner is given no characteristics, so its expected map has empty lists.
     */
    private val inner = BluetoothGattService(UUID.fromString(uuid(4)), 1)
    /**
     * Common arguments for calls that target svc and ch. Tests extend it with +, and for a
     * repeated key the right-hand value wins, which is how some tests point at missing uuids.
     */
    private val ids = mapOf("address" to addr, "serviceUuid" to uuid(1), "characteristicUuid" to uuid(2), "timeout" to 1000)

    @Before
    fun setUp() {
        // Resets the private static instance so each test starts with no manager and no
        // connections from an earlier test.
        BleManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // setup() takes the activity through create, start and resume, so its engine is running
        // before any call is sent.
        dart = DartSide(Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine)
        adapter = ctx.getSystemService(BluetoothManager::class.java)!!.adapter
        device = adapter.getRemoteDevice(addr)
        shadowOf(device).setName("Tag")
        // The tree is linked here rather than at field creation. JUnit builds a new test instance
        // for each test, so these objects are never linked twice.
        ch.addDescriptor(ds); svc.addCharacteristic(ch); svc.addService(inner)
    }

    /**
     * Runs every task queued on the main looper. Replies and events posted there are not visible
     * until it runs.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Idles right after sending, so a reply that needs no device answer is already filled in on
     * return. A reply that waits for a GATT callback stays pending until the test fires one and
     * idles again.
     */
    private fun call(method: String, args: Any? = null) = dart.invokeMethod("jia_bluetooth_tools", method, args).also { idle() }
    /**
     * Reports a connection change with GATT_SUCCESS status and flushes the looper so the plugin's
     * callbacks run.
     */
    private fun state(s: Int) = shadowOf(device).simulateGattConnectionChange(GATT_SUCCESS, s).also { idle() }
    /**
     * The GATT exists only after the connect call, and notifyConnection completes that pending
     * connect. The service becomes discoverable only afterward, so a test can remove it again
     * before it discovers.
     */
    private fun connect(): DartSide.Reply {
        val reply = call("connect", mapOf("address" to addr, "timeout" to 1000))
        // last() because each reconnect adds another GATT to the device's list, and the newest one
        // is live.
        gatt = shadowOf(device).bluetoothGatts.last()
        sg = shadowOf(gatt)
        sg.notifyConnection(addr); idle()
        sg.addDiscoverableService(svc)
        return reply
    }
    /**
     * Tests call this after connect and before reading or writing characteristics or descriptors.
     */
    private fun discover(args: Map<String, Any> = ids, method: String = "getService") = call(method, args)
    /** The device answers each write with GATT_FAILURE, or nothing at all when silent; returns the client. */
    private fun refuse(silent: Boolean = false): BluetoothGattCallback {
        // The plugin's own callback is kept so the failing wrapper can forward to it and a test
        // can put it back later.
        val client = sg.gattCallback
        // Only the two write callbacks are overridden. Every other callback of either replacement
        // does nothing, so reads, discovery and MTU answers never reach the plugin while it is
        // installed.
        sg.gattCallback = if (silent) object : BluetoothGattCallback() {} else object : BluetoothGattCallback() {
            /**
             * The status the shadow supplies is ignored, and GATT_FAILURE is forwarded in its
             * place.
             */
            override fun onCharacteristicWrite(g: BluetoothGatt?, c: BluetoothGattCharacteristic?, s: Int) = client.onCharacteristicWrite(g, c, GATT_FAILURE)
            override fun onDescriptorWrite(g: BluetoothGatt?, d: BluetoothGattDescriptor?, s: Int) = client.onDescriptorWrite(g, d, GATT_FAILURE)
        }
        return client
    }

    @Test
    fun supportAndServiceState() {
        shadowOf(adapter).setEnabled(true)
        assertEquals(true, call("isSupported").result)
        assertEquals(true, call("isServiceEnabled").result)
        // With support switched off, isServiceEnabled also answers false, even though the adapter
        // was left enabled.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false)
        assertEquals(false, call("isSupported").result)
        assertEquals(false, call("isServiceEnabled").result)
    }

    @Test
    fun initializeBuildsTheSharedManager() {
        // The reply holds null and no error. setUp cleared the instance, so the manager found
        // afterwards was built by this call.
        val reply = call("initialize")
        assertTrue(reply.replied && reply.result == null && reply.errorCode == null)
        assertNotNull(BleManager.getInstance())
    }

    @Test
    fun scanSendsResultsUntilStopped() {
        val scanner = shadowOf(adapter.bluetoothLeScanner)
        // The result is queued on the shadow scanner before the scan starts. It then arrives as
        // exactly one event once startScan runs.
        scanner.addScanResult(ScanResult(device, ScanRecord.parseFromBytes(byteArrayOf(5, -1, 0x4C, 0, 1, 2)), -50, 0))
        val events = dart.listen("jia_bluetooth_tools/scan_result", null)
        assertNull(call("startScan", mapOf<String, Any>()).errorCode)
        val e = events.events.single() as Map<*, *>
        assertEquals(listOf(addr, "Tag", -50), listOf(e["address"], e["name"], e["rssi"]))
        // The manufacturer data map has Int keys, so the lookup uses an Int, not a Byte or a Long.
        assertArrayEquals(byteArrayOf(1, 2), (e["manufacturerSpecificData"] as Map<*, *>)[76] as ByteArray)
        call("stopScan")
        // After stopScan, no callback stays registered with the scanner.
        assertTrue(scanner.scanCallbacks.isEmpty())
        // Without an argument map, startScan fails on the cast, and the Kotlin cast message
        // reaches Dart as the error message.
        assertEquals("null cannot be cast to non-null type kotlin.collections.Map<*, *>", call("startScan").errorMessage)
    }

    @Test
    fun connectDisconnectClose() {
        val events = dart.listen("jia_bluetooth_tools/connection_state", null)
        // One map serves as the connect reply, the only getConnections entry and the first stream
        // event. After disconnect the same map comes back with state 0.
        val info = mapOf("address" to addr, "name" to "Tag", "state" to 2)
        assertEquals(info, connect().result)
        assertEquals(listOf(info), call("getConnections").result)
        val reply = call("disconnect", mapOf("address" to addr, "timeout" to 1000))
        assertTrue(reply.replied && reply.errorCode == null)
        // Exactly two events in order. Map plus replaces the state key, so the second event
        // differs from the first only in state.
        assertEquals(listOf(info, info + ("state" to 0)), events.events)
        assertNull(call("close", mapOf("address" to addr)).errorCode)
        assertTrue(sg.isClosed)
        // The first close removed the connection, so a second close on the same address finds
        // nothing.
        assertEquals("Connection not found", call("close", mapOf("address" to addr)).errorMessage)
        // An address the adapter cannot parse fails before any GATT is created, and the parse
        // error's message comes back as is.
        assertEquals("nonsense is not a valid Bluetooth address", call("connect", mapOf("address" to "nonsense", "timeout" to 1)).errorMessage)
    }

    @Test
    fun servicesCharacteristicsDescriptors() {
        connect()
        // Expected maps mirror the objects built at the top. Properties and permissions appear as
        // the numbers passed to their constructors, and each nested entry repeats its parents'
        // uuids.
        val desc = mapOf("uuid" to uuid(3), "characteristicUuid" to uuid(2), "serviceUuid" to uuid(1), "permissions" to 17)
        val chMap = mapOf("uuid" to uuid(2), "serviceUuid" to uuid(1), "properties" to 26, "permissions" to 1, "descriptors" to listOf(desc))
        val innerMap = mapOf("uuid" to uuid(4), "characteristics" to listOf<Any>(), "includedServices" to listOf<Any>())
        assertEquals(mapOf("uuid" to uuid(1), "characteristics" to listOf(chMap), "includedServices" to listOf(innerMap)), discover().result)
        assertEquals(chMap, call("getCharacteristic", ids).result)
        assertEquals(desc, call("getDescriptor", ids + ("descriptorUuid" to uuid(3))).result)
        assertEquals(innerMap, call("getIncludedServices", ids + ("includedServiceUuid" to uuid(4))).result)
        // An unknown service uuid is not an error: the reply is null and carries no error code.
        val absent = call("getService", ids + ("serviceUuid" to uuid(9)))
        assertTrue(absent.replied && absent.result == null && absent.errorCode == null)
        // Leaving out serviceUuid fails on a cast to a non-null String, reported as the error
        // message.
        assertEquals("null cannot be cast to non-null type kotlin.String", call("getService", mapOf("address" to addr)).errorMessage)
    }

    @Test
    fun reconnectClosesOldHandlesAndDiscoversAgain() {
        val late = call("connect", mapOf("address" to addr, "timeout" to 1000))
        // No connection is ever reported, so idling just past the 1000 ms given to connect fires
        // its timeout, and the one GATT it created ends up closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001))
        assertEquals("Timed out waiting for 1000 ms", late.errorMessage)
        assertTrue(shadowOf(shadowOf(device).bluetoothGatts.single()).isClosed)
        connect(); discover()
        call("disconnect", mapOf("address" to addr, "timeout" to 1000))
        // connect is about to overwrite sg, so the old shadow is kept to check afterwards that the
        // new connect closed it.
        val old = sg
        connect()
        assertTrue(old.isClosed)
        // The new handle must run discovery again. That works because connect made svc
        // discoverable on the new shadow.
        assertEquals(uuid(1), (discover().result as Map<*, *>)["uuid"])
        call("disconnect", mapOf("address" to addr, "timeout" to 1000))
        // With svc removed from the new shadow, discovery fails with this message instead of
        // returning the old result.
        connect(); sg.removeDiscoverableService(svc)
        assertEquals("Failed to discover services", discover().errorMessage)
        // The link drops while a discovery waits for its answer: the call ends and the client is free.
        sg.addDiscoverableService(svc)
        val client = refuse(silent = true)
        val pending = discover()
        // The plugin's callback is put back before the link drops, so the pending discovery is
        // ended by the disconnect, not by a discovery result.
        sg.gattCallback = client; state(STATE_DISCONNECTED)
        assertTrue(pending.replied)
        assertTrue(connect().replied)
    }

    @Test
    fun readCharacteristic() {
        connect(); discover()
        val reply = call("readCharacteristic", ids)
        // The read completes only when the test fires onCharacteristicRead, and the bytes passed
        // there become the reply.
        sg.gattCallback.onCharacteristicRead(gatt, ch, byteArrayOf(7, 8), GATT_SUCCESS); idle()
        assertArrayEquals(byteArrayOf(7, 8), reply.result as ByteArray)
        // An unknown characteristic fails at once without waiting for any callback.
        assertEquals("Characteristic not found", call("readCharacteristic", ids + ("characteristicUuid" to uuid(9))).errorMessage)
        val refused = call("readCharacteristic", ids)
        // A read callback with GATT_FAILURE becomes an error even though bytes were supplied with
        // it.
        sg.gattCallback.onCharacteristicRead(gatt, ch, byteArrayOf(7, 8), GATT_FAILURE); idle()
        assertEquals("Failed to read characteristic", refused.errorMessage)
    }

    @Test
    fun writeCharacteristic() {
        connect(); discover()
        // retry 1 with retryInterval 0 allows a retry without any delay. The bytes the shadow
        // records as written must equal value.
        val args = ids + mapOf("value" to byteArrayOf(1, 2), "withResponse" to true, "retry" to 1, "retryInterval" to 0)
        val reply = call("writeCharacteristic", args)
        assertTrue(reply.replied && reply.result == null && reply.errorCode == null)
        assertArrayEquals(byteArrayOf(1, 2), sg.latestWrittenBytes)
        // The same write with retry 0 fails where retry 1 succeeded, so here the outcome depends
        // only on the retry count.
        assertEquals("Failed to write characteristic", call("writeCharacteristic", args + ("retry" to 0)).errorMessage)
        // From here on every write is answered with GATT_FAILURE, and a write with one retry still
        // ends in failure.
        refuse()
        val refused = call("writeCharacteristic", args)
        assertEquals("Failed to write characteristic", refused.errorMessage)
    }

    @Test
    fun writeAndReadDescriptor() {
        connect(); discover()
        val args = ids + mapOf("descriptorUuid" to uuid(3), "value" to byteArrayOf(1, 0), "retry" to 1, "retryInterval" to 0)
        val write = call("writeDescriptor", args)
        assertTrue(write.replied && write.errorCode == null)
        assertArrayEquals(byteArrayOf(1, 0), sg.latestWrittenBytes)
        @Suppress("DEPRECATION") ds.value = byteArrayOf(1, 0)
        val read = call("readDescriptor", args)
        // Like characteristic reads, the descriptor read completes only when the test fires its
        // callback, and the reply is the bytes passed there.
        sg.gattCallback.onDescriptorRead(gatt, ds, GATT_SUCCESS, byteArrayOf(1, 0)); idle()
        assertArrayEquals(byteArrayOf(1, 0), read.result as ByteArray)
        assertEquals("Descriptor not found", call("readDescriptor", args + ("descriptorUuid" to uuid(9))).errorMessage)
        refuse()
        // Descriptor writes pass through the same failing wrapper, so this write fails even with
        // one retry allowed.
        assertEquals("Failed to write descriptor", call("writeDescriptor", args).errorMessage)
    }

    @Test
    fun notificationsReachTheStream() {
        connect(); discover()
        val args = ids + ("enable" to true)
        // Enabling notification fails until the shadow allows it for ch.
        assertEquals("Failed to set characteristic notification", call("setNotification", args).errorMessage)
        sg.allowCharacteristicNotification(ch)
        val events = dart.listen("jia_bluetooth_tools/characteristic_value", null)
        assertTrue(call("setNotification", args).let { it.replied && it.errorCode == null })
        // One change produces exactly one event, carrying the address, both uuids and the new
        // bytes.
        sg.gattCallback.onCharacteristicChanged(gatt, ch, byteArrayOf(9)); idle()
        val e = events.events.single() as Map<*, *>
        assertEquals(listOf(addr, uuid(1), uuid(2)), listOf(e["address"], e["serviceUuid"], e["characteristicUuid"]))
        assertArrayEquals(byteArrayOf(9), e["value"] as ByteArray)
    }

    @Test
    fun readRssi() {
        connect()
        sg.setRssi(-42)
        // The reply is the RSSI set on the shadow. Once disconnected, the call fails and its
        // message reaches Dart unchanged.
        assertEquals(-42, call("readRssi", ids).result)
        state(STATE_DISCONNECTED)
        assertEquals("BluetoothGatt is not connected", call("readRssi", ids).errorMessage)
    }

    @Test
    fun requestMtu() {
        connect()
        val args = ids + ("mtu" to 185)
        // While the device answers normally, the reply equals the requested MTU.
        assertEquals(185, call("requestMtu", args).result)
        // The silent device never answers the MTU request, so the call can end only by the 1000 ms
        // timeout from ids, which idling 1001 ms triggers.
        refuse(silent = true)
        val late = call("requestMtu", args)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001))
        assertEquals("Timed out waiting for 1000 ms", late.errorMessage)
    }

    @Test
    fun adapterStateStream() {
        val events = dart.listen("jia_bluetooth_tools/service_state", null)
        val off = Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF)
        ctx.sendBroadcast(off); idle()
        // The first broadcast arrives while the stream is listened to. After cancel the second is
        // dropped, so only one state is recorded.
        events.cancel()
        ctx.sendBroadcast(off); idle()
        assertEquals(listOf(10), events.events)
    }

    @Test
    fun streamsOutliveTheOverlayEngine() {
        val states = dart.listen("jia_bluetooth_tools/connection_state", null)
        val adapterStates = dart.listen("jia_bluetooth_tools/service_state", null)
        dart.invokeMethod("jia_overlay_tools", "showOverlay", mapOf("callbackHandle" to DartSide.getCallbackHandle("l", null, "o")))
        // The overlay activity is built from the intent showOverlay started, so it gets the same
        // callback handle extra.
        val overlay = Robolectric.buildActivity(JiaOverlayToolsActivity::class.java, shadowOf(ctx).nextStartedActivity).setup()
        dart.invokeMethod("jia_overlay_tools", "hideOverlay", null)
        // The overlay is hidden and destroyed before any Bluetooth activity. Both streams below
        // were opened on the main engine and must still get exactly one event each.
        overlay.destroy()
        connect()
        ctx.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON)); idle()
        assertEquals(2, (states.events.single() as Map<*, *>)["state"])
        assertEquals(listOf(12), adapterStates.events)
    }

    @Test
    fun connectionWaitersAndResumeCallbacks() {
        connect()
        // The waiters below run against the plugin's live client, so the connection changes
        // reported through state reach them.
        val client = BleManager.getInstance().getConnection(addr)
        var woke = 0
        // The first waiter is released by the disconnect and the second by the reconnect after it.
        // woke reaches 2 only if both resumed.
        CoroutineScope(Dispatchers.Main).launch { AwaitSecondaryCallback(client).execute(); woke++ }
        idle(); state(STATE_DISCONNECTED)
        CoroutineScope(Dispatchers.Main).launch { AwaitPrimaryCallback(client).execute(); woke++ }
        idle(); state(STATE_CONNECTED)
        assertEquals(2, woke)
        // Once resumed, neither waiter leaves its callback set on the client.
        assertNull(client.connectCallback ?: client.disconnectCallback)
        var got: Result<Any?>? = null
        // Invoking the resume callback with an empty list and false fails the continuation with a
        // BleException whose code is 7.
        ResumeCallback(client, Continuation(EmptyCoroutineContext) { got = it })(emptyList(), false)
        assertEquals(7, (got!!.exceptionOrNull() as BleException).code)
    }
}
