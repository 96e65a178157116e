/*
 * Routes Flutter method-channel calls either to Bluetooth LE operations or to location operations,
 * depending on which constructor built the instance. The one-argument constructor uses a
 * main-thread coroutine scope and a lazily built BleManager singleton. The two-argument
 * constructor uses the caller's scope and a lazily built LocationProvider. onMethodCall picks a
 * handler by mode, and each handler matches on the method name. Quick queries reply at once, while
 * longer operations launch a coroutine and pass the call, this plugin and the result to an action
 * object that sends the reply itself.
 */
package app.ble

import android.bluetooth.le.ScanSettings
import android.content.Context
import android.location.LocationManager
import app.location.LocationProvider
import androidx.core.location.LocationManagerCompat
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import location.LastKnownLocationFetcher
import request.LocationRequest

class BluetoothPlugin : MethodCallHandler {
    // 0 handles Bluetooth calls, 1 handles location calls
    val mode : Int
    /**
     * Kept so the location handler can reach the system LocationManager through the provider, and
     * passed to the lazy initialisers.
     */
    val context : Context
    val scope : CoroutineScope
    /**
     * Holds a BleManager in mode 0 or a LocationProvider in mode 1; nothing is built until value
     * is first read, and Kotlin's default lazy runs the block at most once even under concurrent
     * reads.
     */
    val state : Lazy<*>
    constructor (context: Context){
        this.mode = 0
        this.context = context
        this.scope = CoroutineScope(Dispatchers.Main)
        // BleManager.init runs with the context first, then getInstance supplies the object that
        // state keeps.
        state = lazy { BleManager.init(context); BleManager.getInstance() }
    }
    constructor (context: Context, scope: CoroutineScope){
        this.mode = 1
        this.context = context
        this.scope = scope
        state = lazy { LocationProvider(context, scope) }
    }
    /**
     * Reading value here triggers the lazy initialisation on first use; the cast fits the mode 0
     * instance, whose lazy holds a BleManager.
     */
    fun getState() = state.value as BleManager
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Any mode other than 0 is treated as the location mode.
        when (mode){
            0 -> handleBleMethod(call, result)
            else -> handleLocationMethod(call, result)
        }
    }
    fun handleLocationMethod(call: MethodCall, result: MethodChannel.Result){
        when (call.method) {
            "getLastKnownLocation" -> {
                scope.launch {
                    // The fetcher receives the launched coroutine's scope and answers through
                    // result; this handler returns before that reply arrives.
                    LastKnownLocationFetcher(this@BluetoothPlugin, result).invoke(this)
                }
            }
            "startLocationUpdates" -> {
                // These casts sit before the try block below, so only failures from creating or
                // starting the provider are reported as start_location_updates_error.
                val data = call.arguments as Map<*, *>
                val updateFrequency = data["interval"] as Int
                val smallestInterval = data["minUpdateInterval"] as Int
                val smallestDisplacement = data["minUpdateDistance"] as Double
                val trackInBackground = data["background"] as Boolean
                // Integers widen to Long and the distance narrows to Float, e.g. interval 5000
                // becomes 5000L and minUpdateDistance 2.5 becomes 2.5f.
                val request = LocationRequest(updateFrequency.toLong(), smallestInterval.toLong(), smallestDisplacement.toFloat(), trackInBackground)
                try {
                    // Reading state.value inside the try means a LocationProvider constructor that
                    // throws is also reported through result.error.
                    val provider = state.value as LocationProvider
                    provider.startUpdates(request)
                }catch (e : Throwable){
                    result.error("start_location_updates_error", e.message, null)
                    // Returning here keeps the result answered once; without it success would
                    // follow the error.
                    return
                }
                result.success(null)
            }
            "stopLocationUpdates" -> {
                try {
                    val provider = state.value as LocationProvider
                    provider.stopUpdates()
                }catch (e : Throwable){
                    result.error("stop_location_updates_error", e.message, null)
                    return
                }
                result.success(null)
            }
            "isServiceEnabled" -> {
                val value: Boolean
                try {
                    val provider = state.value as LocationProvider
                    val locationManager = provider.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                    // LocationManagerCompat gives the device-wide location on/off state across
                    // platform levels.
                    value = LocationManagerCompat.isLocationEnabled(locationManager)
                } catch (e : Throwable) {
                    result.error("is_service_enabled_error", e.message, null)
                    return
                }
                result.success(value)
            }
            else -> {
                result.notImplemented()
            }
        }
    }
    fun handleBleMethod(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "initialize" -> {
                scope.launch {
                    InitializeAction(this@BluetoothPlugin, result).execute()
                }
            }
            "startScan" -> {
                try {
                    val data = call.arguments as Map<*, *>
                    // as? yields null for a missing or non-Int value, leaving that
                    // ScanSettings.Builder default untouched.
                    val mode = data["scanMode"] as? Int
                    val callbackType = data["callbackType"] as? Int
                    val state = getState()
                    val adapter = state.bluetoothAdapter
                    // With no LE scanner, or a scan already running, nothing starts but the call
                    // still replies success, e.g. a second startScan during a scan is a silent
                    // no-op.
                    if (adapter?.bluetoothLeScanner != null && !state.scanning) {
                        val scanSettings = ScanSettings.Builder()
                        if (mode != null) {
                            scanSettings.setScanMode(mode)
                        }
                        if (callbackType != null) {
                            scanSettings.setCallbackType(callbackType)
                        }
                        val settings = scanSettings.build()
                        // The flag is set before starting, so a repeated startScan skips this
                        // block and stopScan knows a scan is active.
                        state.scanning = true
                        // A null filter list asks for every advertisement; results go to
                        // scanResultCallback, the same object stopScan must pass to end this scan.
                        state.bluetoothAdapter?.bluetoothLeScanner?.startScan(
                            null,
                            settings,
                            state.scanResultCallback
                        )
                    }
                }catch (e: Throwable){
                    result.error("Failed", e.message, null)
                    return
                }
                result.success(null)
            }
            "stopScan" -> {
                val state = getState()
                val adapter = state.bluetoothAdapter
                // stopScan has no error path: it clears the flag, stops the scan with the shared
                // callback and always replies success.
                if (adapter?.bluetoothLeScanner != null && state.scanning) {
                    state.scanning = false
                    state.bluetoothAdapter?.bluetoothLeScanner?.stopScan(state.scanResultCallback)
                }
                result.success(null)
            }
            "connect" -> {
                scope.launch {
                    ConnectDevice(call, this@BluetoothPlugin, result).execute()
                }
            }
            "disconnect" -> {
                scope.launch {
                    try {
                        // The argument casts sit inside the try, so a missing address or timeout
                        // is reported as Failed rather than thrown from the coroutine.
                        val address = call.argument<String>("address") as String
                        val timeout = call.argument<Int>("timeout") as Int
                        // getConnection looks up the client by address and disconnect gets the
                        // timeout widened to Long.
                        getState().getConnection(address).disconnect(timeout.toLong())
                    } catch (e: Throwable) {
                        result.error("Failed", e.message, null)
                        return@launch
                    }
                    result.success(null)
                }
            }
            "getConnections" -> {
                val connections = getState().connections
                // toList takes a snapshot of the current connections before each is turned into
                // device info for the reply.
                val values = connections.values.toList().map { it.getDeviceInfo() }
                result.success(values)
            }
            "clear" -> {
                scope.launch {
                    try {
                        // Runs inside the coroutine, so the reply is sent only after every
                        // connection has been handled or an error occurs.
                        getState().disconnectAll()
                    }catch (e: Throwable){
                        result.error("Failed", e.message, null)
                        return@launch
                    }
                    result.success(null)
                }
            }
            "close" -> {
                scope.launch {
                    try {
                        val address = call.argument<String>("address") as String
                        // Unlike disconnect, close passes only the address to the manager and
                        // takes no timeout.
                        getState().disconnect(address)
                    }catch (e: Throwable){
                        result.error("Failed", e.message, null)
                        return@launch
                    }
                    result.success(null)
                }
            }
            "isServiceEnabled" -> {
                val adapter = getState().bluetoothAdapter
                // A missing adapter reads as disabled rather than as an error.
                val value: Boolean = adapter?.isEnabled ?: false
                result.success(value)
            }
            "isSupported" -> {
                val adapter = getState().bluetoothAdapter
                // Support here means only that the device exposes a Bluetooth adapter.
                val value: Boolean = adapter != null
                result.success(value)
            }
            "getService" -> {
                scope.launch {
                    // These call objects are run through invoke while the others use execute; each
                    // one sends the reply on result itself.
                    GetServiceCall(call, this@BluetoothPlugin, result)()
                }
            }
            "getCharacteristic" -> {
                scope.launch {
                    ReadCharacteristicCall(call, this@BluetoothPlugin, result)()
                }
            }
            "getIncludedServices" -> {
                scope.launch {
                    GetIncludedServiceCall(call, this@BluetoothPlugin, result)()
                }
            }
            "getDescriptor" -> {
                scope.launch {
                    ReadDescriptorCall(call, this@BluetoothPlugin, result)()
                }
            }
            "readRssi" -> {
                scope.launch {
                    ReadRssi(call, this@BluetoothPlugin, result).execute()
                }
            }
            "setNotification" -> {
                scope.launch {
                    SetNotification(call, this@BluetoothPlugin, result).execute()
                }
            }
            "readCharacteristic" -> {
                scope.launch {
                    ReadCharacteristicValueCall(call, this@BluetoothPlugin, result)()
                }
            }
            "writeCharacteristic" -> {
                scope.launch {
                    WriteCharacteristic(call, this@BluetoothPlugin, result).execute()
                }
            }
            "readDescriptor" -> {
                scope.launch {
                    ReadDescriptor(call, this@BluetoothPlugin, result).execute()
                }
            }
            "writeDescriptor" -> {
                scope.launch {
                    WriteDescriptor(call, this@BluetoothPlugin, result).execute()
                }
            }
            "requestMtu" -> {
                scope.launch {
                    RequestMtu(call, this@BluetoothPlugin, result).execute()
                }
            }
            else -> result.notImplemented()
        }
    }
}
