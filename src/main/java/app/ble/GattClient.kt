/*
 * Wraps one Android BluetoothGatt connection to a single device in suspend functions. Each device
 * request takes the mutex, stores a one-shot lambda in a callback field, makes the platform call,
 * and suspends until the matching BluetoothGattCallback override invokes that lambda, mostly under
 * withTimeout. The overrides turn the status into a Boolean, and each lambda clears its own field
 * before resuming, so a later reply finds no waiter. connect has to succeed first, because
 * getConnectedGatt checks the state that onConnectionStateChange stores. Lookups by UUID string go
 * through discoverServices, which returns the cached list after a successful discovery.
 * Notifications and state changes are passed to the listener along with the device address.
 */
package app.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothStatusCodes
import android.content.Context
import android.os.Build
import app.bluetooth.BluetoothDescriptorInfo
import app.bluetooth.CharacteristicResult
import app.bluetooth.ServiceResult
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout

/**
 * Acts as its own GATT callback: connectGatt receives this, so every platform event for the handle
 * arrives in the overrides below.
 */
class GattClient(
    val context: Context,
    val device: BluetoothDevice,
    val listener: BleManager,
) : BluetoothGattCallback(), CoroutineScope {
    /**
     * This is the handle from connectGatt, replaced on each connect. Only close sets it back to
     * null.
     */
    private var gatt: BluetoothGatt? = null
    /**
     * Holds the last newState from onConnectionStateChange. The early returns of connect and
     * disconnect read it, as do getConnectedGatt and getDeviceInfo.
     */
    private var connectionState = BluetoothProfile.STATE_DISCONNECTED

    /**
     * Set by onServicesDiscovered to whether the last discovery had GATT_SUCCESS, and reset by
     * connect. While it is true, discoverServices returns gatt.services without asking the device.
     */
    private var servicesDiscovered = false

    /**
     * Waiter slots: each holds the lambda of the request in progress. The matching override
     * invokes it, and does nothing while the slot is null.
     */
    var connectCallback: ((success: Boolean) -> Unit)? = null
    var disconnectCallback: ((success: Boolean) -> Unit)? = null

    var servicesCallback: ((services: List<BluetoothGattService>?, status: Boolean) -> Unit)? = null
    var characteristicReadCallback: ((value: ByteArray?, success: Boolean) -> Unit)? = null
    /**
     * Only writeCharacteristic sets this slot, with a lambda that completes its
     * CompletableDeferred.
     */
    private var characteristicWriteCallback: ((success: Boolean) -> Unit)? = null
    var descriptorReadCallback: ((value: ByteArray, success: Boolean) -> Unit)? = null
    /**
     * Only writeDescriptor sets this slot, with a lambda that completes its CompletableDeferred.
     */
    private var descriptorWriteCallback: ((success: Boolean) -> Unit)? = null
    var mtuCallback: ((mtu: Int, success: Boolean) -> Unit)? = null
    var rssiCallback: ((rssi: Int, success: Boolean) -> Unit)? = null

    /**
     * Held around each device request, so a second caller cannot overwrite a slot while a reply is
     * pending. Mutex is not reentrant, so lookups that may call discoverServices run before the
     * lock is taken.
     */
    private val mutex = Mutex(false)

    /**
     * Coroutines launched from this scope run on the Android main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    /**
     * The handle is released under the mutex so it cannot be dropped in the middle of a request.
     * connectionState is left unchanged, so a later request fails in getConnectedGatt with the
     * null-handle message.
     */
    suspend fun close() {
        mutex.withLock {
            gatt?.close()
            gatt = null
        }
    }

    /**
     * Suspends until onConnectionStateChange reports CONNECTED with GATT_SUCCESS, which resumes
     * the call. CONNECTED with another status, or DISCONNECTED, makes the call throw.
     */
    suspend fun connect(timeoutMillis: Long) {
        if (connectionState == BluetoothProfile.STATE_CONNECTED || connectionState == BluetoothProfile.STATE_CONNECTING) {
            return
        }

        mutex.withLock {
            // autoConnect is false, so this makes one direct attempt. TRANSPORT_LE keeps dual-mode
            // devices on LE. The earlier handle is closed, and its discovery does not count for the
            // new one.
            gatt?.close()
            servicesDiscovered = false
            gatt = device.connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE)

            // On timeout this throws TimeoutCancellationException, and on a failed attempt
            // IllegalStateException; the handle stays assigned either way.
            withTimeout(timeoutMillis) {
                // The lambda clears its slot before resuming, so a second state change is ignored.
                // isCompleted is also true once the timeout has cancelled the coroutine, so a late
                // reply does not resume it.
                suspendCancellableCoroutine<Unit> { continuation ->
                    connectCallback = { success: Boolean ->
                        connectCallback = null
                        if (!continuation.isCompleted) {
                            if (success) continuation.resume(Unit)
                            else continuation.resumeWithException(IllegalStateException("Failed to connect"))
                        }
                    }
                }
            }
        }
    }

    /**
     * Waits for a DISCONNECTED state from onConnectionStateChange. The lambda ignores the status
     * flag, so any status counts as done.
     */
    suspend fun disconnect(timeoutMillis: Long) {
        if (connectionState == BluetoothProfile.STATE_DISCONNECTING || connectionState == BluetoothProfile.STATE_DISCONNECTED) {
            return
        }

        mutex.withLock {
            withTimeout(timeoutMillis) {
                // The slot is set before disconnect is called, so a fast reply still finds its
                // waiter.
                suspendCancellableCoroutine<Unit> { continuation ->
                    disconnectCallback = { _: Boolean ->
                        disconnectCallback = null
                        if (!continuation.isCompleted) {
                            continuation.resume(Unit)
                        }
                    }
                    // With a null handle nothing is sent, so only the timeout ends the wait.
                    gatt?.disconnect()
                }
            }
        }
    }

    /**
     * Searches the ServiceResult built by findService and compares each uuid to the string as
     * given.
     */
    suspend fun findCachedCharacteristic(
        serviceUuid: String,
        characteristicUuid: String,
    ): CharacteristicResult? = findService(serviceUuid)?.characteristics?.firstOrNull {
        it.uuid == characteristicUuid
    }

    /**
     * Compares with UUID.toString, which is lowercase. For example, a caller passing
     * "0000180D-..." in uppercase gets null.
     */
    suspend fun findCharacteristic(
        serviceUuid: String,
        characteristicUuid: String,
    ): BluetoothGattCharacteristic? = getServiceCharacteristics(serviceUuid).firstOrNull {
        it.uuid.toString() == characteristicUuid
    }

    /**
     * Returns an empty list, not null, when no service matches. A failed discovery still throws.
     */
    suspend fun getServiceCharacteristics(
        serviceUuid: String,
    ): List<BluetoothGattCharacteristic> = discoverServices().firstOrNull {
        it.uuid.toString() == serviceUuid
    }?.characteristics ?: emptyList()

    /**
     * Chains findCachedCharacteristic, so null at any level gives null.
     */
    suspend fun findCachedDescriptor(
        serviceUuid: String,
        characteristicUuid: String,
        descriptorUuid: String,
    ): BluetoothDescriptorInfo? = findCachedCharacteristic(serviceUuid, characteristicUuid)?.descriptors?.firstOrNull {
        it.uuid == descriptorUuid
    }

    /**
     * Matches on the lowercase toString form of the descriptor UUID, as findCharacteristic does.
     */
    suspend fun findDescriptor(
        serviceUuid: String,
        characteristicUuid: String,
        descriptorUuid: String,
    ): BluetoothGattDescriptor? = getDescriptors(serviceUuid, characteristicUuid).firstOrNull {
        it.uuid.toString() == descriptorUuid
    }

    /**
     * Returns an empty list when the characteristic is not found.
     */
    suspend fun getDescriptors(
        serviceUuid: String,
        characteristicUuid: String,
    ): List<BluetoothGattDescriptor> = findCharacteristic(serviceUuid, characteristicUuid)?.descriptors
        ?: emptyList()

    /**
     * Searches the included services of the service named by serviceUuid for one whose uuid is
     * uuid. It does not search the top-level list.
     */
    suspend fun findCachedService(serviceUuid: String, uuid: String): ServiceResult? =
        findService(serviceUuid)?.includedServices?.firstOrNull {
            it.uuid == uuid
        }

    /**
     * Converts the first matching platform service with toServiceResult. Returns null when none
     * matches.
     */
    suspend fun findService(uuid: String): ServiceResult? = discoverServices().firstOrNull {
        it.uuid.toString() == uuid
    }?.toServiceResult()

    /**
     * Throws unless connected. There is no timeout here: only onServicesDiscovered or a
     * DISCONNECTED state ends the wait. The status flag is ignored, so a failed discovery still
     * returns the list the platform holds, and the next call asks the device again.
     */
    suspend fun discoverServices(): List<BluetoothGattService> {
        val gatt = getConnectedGatt()
        // Checked before taking the mutex, so a cached call never waits behind another request.
        if (servicesDiscovered) {
            return gatt.services
        }

        return mutex.withLock {
            // The slot is set before discoverServices is called, so a fast reply still finds its
            // waiter. A request the platform did not queue gets no reply and fails at once.
            suspendCancellableCoroutine { continuation ->
                servicesCallback = { services: List<BluetoothGattService>?, _: Boolean ->
                    servicesCallback = null
                    if (!continuation.isCompleted) {
                        continuation.resume(services ?: emptyList())
                    }
                }
                if (!gatt.discoverServices()) {
                    servicesCallback = null
                    continuation.resumeWithException(IllegalStateException("Failed to discover services"))
                }
            }
        }
    }

    /**
     * Both checks are needed. The state can still be CONNECTED after close has cleared the handle,
     * and the handle exists before the state becomes CONNECTED.
     */
    private fun getConnectedGatt(): BluetoothGatt {
        if (connectionState != BluetoothProfile.STATE_CONNECTED) {
            throw IllegalStateException("${BluetoothGatt::class.java.simpleName} is not connected")
        }
        return gatt ?: throw IllegalStateException("${BluetoothGatt::class.java.simpleName} is null")
    }

    /**
     * Returns the value reported by onCharacteristicRead. On the older path, a missing value
     * arrives as an empty array.
     */
    suspend fun readCharacteristic(
        serviceUuid: String,
        characteristicUuid: String,
        timeoutMillis: Long,
    ): ByteArray? {
        val gatt = getConnectedGatt()
        // Runs before withLock, because findCharacteristic can take the same mutex inside
        // discoverServices.
        val characteristic = findCharacteristic(serviceUuid, characteristicUuid)
            ?: throw IllegalStateException("Characteristic not found")

        return mutex.withLock {
            withTimeout(timeoutMillis) {
                suspendCancellableCoroutine<ByteArray?> { continuation ->
                    // An error status from the device fails the call like a request that was not
                    // queued.
                    characteristicReadCallback = { value: ByteArray?, success: Boolean ->
                        characteristicReadCallback = null
                        if (!continuation.isCompleted) {
                            if (success) continuation.resume(value)
                            else continuation.resumeWithException(IllegalStateException("Failed to read characteristic"))
                        }
                    }
                    // The slot is set first, so a fast reply still finds its waiter. A false
                    // return means the platform did not queue the request and no callback will
                    // come. Failing here avoids waiting out the timeout.
                    if (!gatt.readCharacteristic(characteristic)) {
                        characteristicReadCallback = null
                        continuation.resumeWithException(IllegalStateException("Failed to read characteristic"))
                    }
                }
            }
        }
    }

    /**
     * Follows the same scheme as readCharacteristic, with the descriptor slot. The lookup again
     * happens before the lock is taken.
     */
    suspend fun readDescriptor(
        serviceUuid: String,
        characteristicUuid: String,
        descriptorUuid: String,
        timeoutMillis: Long,
    ): ByteArray? {
        val gatt = getConnectedGatt()
        val descriptor = findDescriptor(serviceUuid, characteristicUuid, descriptorUuid)
            ?: throw IllegalStateException("Descriptor not found")

        return mutex.withLock {
            withTimeout(timeoutMillis) {
                suspendCancellableCoroutine<ByteArray?> { continuation ->
                    descriptorReadCallback = { value: ByteArray, success: Boolean ->
                        descriptorReadCallback = null
                        if (!continuation.isCompleted) {
                            if (success) continuation.resume(value)
                            else continuation.resumeWithException(IllegalStateException("Failed to read descriptor"))
                        }
                    }
                    if (!gatt.readDescriptor(descriptor)) {
                        descriptorReadCallback = null
                        continuation.resumeWithException(IllegalStateException("Failed to read descriptor"))
                    }
                }
            }
        }
    }

    /**
     * Resumes with the RSSI in dBm reported by onReadRemoteRssi, or throws when the status is not
     * GATT_SUCCESS.
     */
    suspend fun readRssi(timeoutMillis: Long): Int {
        val gatt = getConnectedGatt()

        return mutex.withLock {
            withTimeout(timeoutMillis) {
                suspendCancellableCoroutine<Int> { continuation ->
                    rssiCallback = { rssi: Int, success: Boolean ->
                        rssiCallback = null
                        if (!continuation.isCompleted) {
                            if (success) continuation.resume(rssi)
                            else continuation.resumeWithException(IllegalStateException("Failed to read RSSI"))
                        }
                    }
                    gatt.readRemoteRssi()
                }
            }
        }
    }

    /**
     * Returns the MTU that the callback reports, which can differ from the one requested. The
     * status flag is ignored, so the reported value is returned even when negotiation did not
     * succeed.
     */
    suspend fun requestMtu(mtu: Int, timeoutMillis: Long): Int {
        val gatt = getConnectedGatt()

        return mutex.withLock {
            withTimeout(timeoutMillis) {
                // The slot is set before requestMtu is called, so a fast reply still finds its
                // waiter.
                suspendCancellableCoroutine<Int> { continuation ->
                    mtuCallback = { negotiatedMtu: Int, _: Boolean ->
                        mtuCallback = null
                        if (!continuation.isCompleted) {
                            continuation.resume(negotiatedMtu)
                        }
                    }
                    gatt.requestMtu(mtu)
                }
            }
        }
    }

    /**
     * Waits for no callback, so no timeout applies. The call returns as soon as the platform call
     * does, and throws on a false result.
     */
    suspend fun setCharacteristicNotification(
        serviceUuid: String,
        characteristicUuid: String,
        enabled: Boolean,
    ) {
        val gatt = getConnectedGatt()

        val characteristic = findCharacteristic(
            serviceUuid, characteristicUuid
        ) ?: throw IllegalStateException("Characteristic not found")

        mutex.withLock {
            if (!gatt.setCharacteristicNotification(characteristic, enabled)) {
                throw IllegalStateException("Failed to set characteristic notification")
            }
        }
    }

    /**
     * Reads its fields without the mutex. "state" is the raw BluetoothProfile constant, for
     * example 2 for STATE_CONNECTED.
     */
    fun getDeviceInfo(): Map<String, Any?> = mapOf(
        "address" to device.address,
        "name" to device.name,
        "state" to connectionState,
    )

    /**
     * Makes up to maxRetries attempts to queue the write, pausing retryDelayMillis between
     * attempts. With maxRetries 3 and a delay of 100, attempts start at about 0, 100 and 200 ms
     * before the call throws. With maxRetries 0 the loop never runs and the call throws at once.
     */
    suspend fun writeCharacteristic(
        serviceUuid: String,
        characteristicUuid: String,
        value: ByteArray,
        withResponse: Boolean,
        timeoutMillis: Long,
        maxRetries: Int,
        retryDelayMillis: Long,
    ) {
        val gatt = getConnectedGatt()
        val characteristic = findCharacteristic(serviceUuid, characteristicUuid)
            ?: throw IllegalStateException("Characteristic not found")

        // WRITE_TYPE_DEFAULT asks the device to acknowledge the write. WRITE_TYPE_NO_RESPONSE does
        // not.
        val writeType = if (withResponse) {
            BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
        } else {
            BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
        }
        mutex.withLock {
            // The slot is set before the first attempt, so a fast reply still finds its waiter.
            val reply = CompletableDeferred<Boolean>()
            characteristicWriteCallback = { success: Boolean ->
                characteristicWriteCallback = null
                reply.complete(success)
            }
            var retriesCount = 0
            var success = false

            while (!success && retriesCount < maxRetries) {
                if (retriesCount > 0) {
                    delay(retryDelayMillis)
                }

                // From API 33, the value goes in the call and success means a SUCCESS status code.
                // Before that, the value and write type are set on the characteristic object and
                // the call returns a Boolean.
                success = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    gatt.writeCharacteristic(characteristic, value, writeType) == BluetoothStatusCodes.SUCCESS
                } else {
                    @Suppress("DEPRECATION")
                    characteristic.value = value

                    characteristic.writeType = writeType

                    @Suppress("DEPRECATION")
                    gatt.writeCharacteristic(characteristic)
                }

                retriesCount++
            }

            if (!success) {
                throw IllegalStateException("Failed to write characteristic")
            }

            // A write without response ends once it is queued, without waiting for
            // onCharacteristicWrite.
            if (!withResponse) {
                return
            }

            // The timeout covers only the wait for the device reply, not the retry loop before it.
            withTimeout(timeoutMillis) {
                if (!reply.await()) throw IllegalStateException("Failed to write characteristic")
            }
        }
    }

    /**
     * Uses the same retry scheme as writeCharacteristic. Descriptor writes have no write type, so
     * this always waits for onDescriptorWrite.
     */
    suspend fun writeDescriptor(
        serviceUuid: String,
        characteristicUuid: String,
        descriptorUuid: String,
        value: ByteArray,
        timeoutMillis: Long,
        maxRetries: Int,
        retryDelayMillis: Long,
    ) {
        val gatt = getConnectedGatt()
        val descriptor = findDescriptor(serviceUuid, characteristicUuid, descriptorUuid)
            ?: throw IllegalStateException("Descriptor not found")

        mutex.withLock {
            // The slot is set before the first attempt, so a fast reply still finds its waiter.
            val reply = CompletableDeferred<Boolean>()
            descriptorWriteCallback = { success: Boolean ->
                descriptorWriteCallback = null
                reply.complete(success)
            }
            var retriesCount = 0
            var success = false

            while (!success && retriesCount < maxRetries) {
                if (retriesCount > 0) {
                    delay(retryDelayMillis)
                }

                // The version split works as in writeCharacteristic: status code from API 33,
                // Boolean before that.
                success = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    gatt.writeDescriptor(descriptor, value) == BluetoothStatusCodes.SUCCESS
                } else {
                    @Suppress("DEPRECATION")
                    descriptor.value = value

                    @Suppress("DEPRECATION")
                    gatt.writeDescriptor(descriptor)
                }

                retriesCount++
            }

            if (!success) {
                throw IllegalStateException("Failed to write descriptor")
            }

            withTimeout(timeoutMillis) {
                if (!reply.await()) throw IllegalStateException("Failed to write descriptor")
            }
        }
    }

    /**
     * Variant used before API 33. It takes the value from the characteristic object and forwards
     * it, so both paths reach the listener the same way. Null arguments are dropped.
     */
    @Deprecated("")
    override fun onCharacteristicChanged(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic?,
    ) {
        gatt ?: return
        characteristic ?: return
        @Suppress("DEPRECATION")
        onCharacteristicChanged(gatt, characteristic, characteristic.value)
    }

    /**
     * Identifies the value by the device address and the string forms of the parent service UUID
     * and the characteristic UUID.
     */
    override fun onCharacteristicChanged(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        value: ByteArray,
    ) {
        val address = device.address
        val serviceUuid = characteristic.service.uuid.toString()
        val characteristicUuid = characteristic.uuid.toString()
        listener.handleCharacteristicChanged(address, serviceUuid, characteristicUuid, value)
    }

    /**
     * A missing value becomes an empty array, so the newer overload always gets a non-null value.
     */
    @Deprecated("")
    override fun onCharacteristicRead(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic?,
        status: Int,
    ) {
        gatt ?: return
        characteristic ?: return
        @Suppress("DEPRECATION")
        onCharacteristicRead(gatt, characteristic, characteristic.value ?: ByteArray(0), status)
    }

    /**
     * Invokes the pending read waiter. Only GATT_SUCCESS counts as success.
     */
    override fun onCharacteristicRead(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        value: ByteArray,
        status: Int,
    ) {
        characteristicReadCallback?.invoke(value, status == BluetoothGatt.GATT_SUCCESS)
    }

    /**
     * Completes the deferred that writeCharacteristic awaits. Only GATT_SUCCESS counts as success.
     */
    override fun onCharacteristicWrite(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic?,
        status: Int,
    ) {
        characteristicWriteCallback?.invoke(status == BluetoothGatt.GATT_SUCCESS)
    }

    /**
     * Only the CONNECTED and DISCONNECTED states wake a waiter. CONNECTING and DISCONNECTING are
     * only stored. A DISCONNECTED state also fails a connect attempt that is waiting, and ends a
     * discovery that is waiting with an empty list.
     */
    override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
        // The state is stored before the waiter is invoked, so code that resumes after connect
        // and the listener both see the new state.
        connectionState = newState

        // CONNECTING and DISCONNECTING match no branch here.
        when (newState) {
            BluetoothProfile.STATE_CONNECTED -> {
                connectCallback?.invoke(status == BluetoothGatt.GATT_SUCCESS)
            }

            BluetoothProfile.STATE_DISCONNECTED -> {
                // A waiting connect fails first, then a waiting discovery gets null, which its
                // lambda turns into an empty list.
                connectCallback?.invoke(false)
                servicesCallback?.invoke(null, false)
                disconnectCallback?.invoke(status == BluetoothGatt.GATT_SUCCESS)
            }
        }

        // The listener receives every state, including CONNECTING and DISCONNECTING.
        val address = device.address
        val name = device.name
        listener.handleConnectionStateChange(address, name, newState)
    }

    /**
     * Forwards to the newer overload, which takes status before value. A missing value becomes an
     * empty array.
     */
    @Deprecated("")
    override fun onDescriptorRead(
        gatt: BluetoothGatt?,
        descriptor: BluetoothGattDescriptor?,
        status: Int,
    ) {
        gatt ?: return
        descriptor ?: return
        @Suppress("DEPRECATION")
        onDescriptorRead(gatt, descriptor, status, descriptor.value ?: ByteArray(0))
    }

    override fun onDescriptorRead(
        gatt: BluetoothGatt,
        descriptor: BluetoothGattDescriptor,
        status: Int,
        value: ByteArray,
    ) {
        // Only GATT_SUCCESS counts as success. Otherwise the waiting readDescriptor throws.
        descriptorReadCallback?.invoke(value, status == BluetoothGatt.GATT_SUCCESS)
    }

    override fun onDescriptorWrite(
        gatt: BluetoothGatt?,
        descriptor: BluetoothGattDescriptor?,
        status: Int,
    ) {
        // Completes the deferred that writeDescriptor awaits.
        descriptorWriteCallback?.invoke(status == BluetoothGatt.GATT_SUCCESS)
    }

    override fun onMtuChanged(gatt: BluetoothGatt?, mtu: Int, status: Int) {
        // Passes on the negotiated MTU even when the status is not GATT_SUCCESS.
        mtuCallback?.invoke(mtu, status == BluetoothGatt.GATT_SUCCESS)
    }

    override fun onReadRemoteRssi(gatt: BluetoothGatt?, rssi: Int, status: Int) {
        // Passes the value and status on to readRssi's waiter.
        rssiCallback?.invoke(rssi, status == BluetoothGatt.GATT_SUCCESS)
    }

    /**
     * Caches the discovery only when the status is GATT_SUCCESS, then hands the list to a waiting
     * discoverServices. A null gatt gives an empty list.
     */
    override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
        this.servicesDiscovered = status == BluetoothGatt.GATT_SUCCESS

        val services = gatt?.services ?: emptyList()
        servicesCallback?.invoke(services, status == BluetoothGatt.GATT_SUCCESS)
    }
}
