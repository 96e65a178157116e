/*
 * Holds the Bluetooth LE state as one process-wide instance: the adapter, the open GATT clients
 * keyed by device address, and the event sinks that carry events to Dart. init must run before
 * getInstance, which otherwise throws on the null instance. connect reuses or creates a client and
 * stores a new one only after its connect call succeeds. disconnect and disconnectAll close
 * clients and then drop them from the map. The event handlers move onto the main dispatcher before
 * they write to a sink.
 */
package app.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import io.flutter.plugin.common.EventChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

@SuppressLint("MissingPermission")
class BleManager(private val context: Context) : CoroutineScope {
    /**
     * Coroutines launched from this scope run on the main thread, including those started by the
     * event handlers and by ScanResultCallback.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main
    private var stopped = false;
    var scanning = false

    companion object {
        @Volatile
        private var instance: BleManager? = null

        /**
         * Creates the instance only on the first call, so later calls keep the first context.
         */
        fun init(context: Context) {
            if (instance == null) {
                instance = BleManager(context)
            }
        }

        fun getInstance(): BleManager {
            return instance!!
        }
    }

    /**
     * Null when the device has no Bluetooth adapter, and connect checks this before it resolves a
     * device.
     */
    val bluetoothAdapter: BluetoothAdapter?
        get() = adapterProvider.value.adapter

    /**
     * Resolved on the first read of bluetoothAdapter, not at construction.
     */
    private val adapterProvider: Lazy<BluetoothManager> = lazy {
        context.getSystemService(BluetoothManager::class.java)!!
    }

    val connections: MutableMap<String, GattClient> = mutableMapOf()
    private val pendingConnections = mutableMapOf<String, GattClient>()

    private val lock = Any()

    val bleCallback = OwnerReceiver(this)
    val scanResultCallback = ScanResultCallback(this)

    /**
     * The sink of each stream Dart listens to, set by BluetoothStreamHandler.
     */
    val eventSinks = mutableMapOf<EventType, EventChannel.EventSink>()

    /**
     * GATT callbacks arrive on a binder thread; events go out on the main thread.
     */
    fun handleConnectionStateChange(address: String, name: String?, state: Int) {
        // The event is dropped if Dart has no listener on the connection-state stream, because the
        // sink lookup then returns null.
        launch { eventSinks[EventType.CONNECTION_STATE]?.success(mapOf("address" to address, "name" to name, "state" to state)) }
    }

    fun handleCharacteristicChanged(address: String, serviceUuid: String, characteristicUuid: String, value: ByteArray) {
        launch { eventSinks[EventType.CHARACTERISTIC_VALUE]?.success(mapOf("address" to address, "serviceUuid" to serviceUuid, "characteristicUuid" to characteristicUuid, "value" to value)) }
    }



    fun getConnection(address: String): GattClient {
        return connections[address] ?: throw IllegalStateException("Connection not found")
    }

    suspend fun disconnectAll() {
        for (connection in connections.values) {
            coroutineScope {
                connection.close()
            }
        }
        // Cleared after the loop so the map is not changed while its values are being iterated.
        connections.clear()
    }

    suspend fun disconnect(address: String) {
        val connection = getConnection(address)
        connection.close()
        connections.remove(address)
    }

    /**
     * An existing entry for the address is reconnected with the same timeout and returned as it
     * is, and no new client is made.
     */
    suspend fun connect(address: String, timeout: Long): GattClient {
        if (connections.containsKey(address)) {
            val connection = connections[address]!!
            connection.connect(timeout)
            return connection
        }

        if (bluetoothAdapter == null) throw IllegalStateException("Bluetooth LE scan is not supported")

        val device = bluetoothAdapter?.getRemoteDevice(address)
            ?: throw IllegalStateException("Device not found")

        val connection = GattClient(context, device, this)
        try {
            connection.connect(timeout)
        } catch (e: Throwable) {
            // The client is dropped, so its handle is closed here.
            connection.close()
            throw e
        }

        // Stored only after a successful connect, so a failed attempt leaves no entry for the
        // address.
        connections[address] = connection

        return connection
    }


}
