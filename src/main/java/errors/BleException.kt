/*
 * An exception that carries a numeric error code and puts that code into its message.
 */
package errors

class BleException(val code: Int) : Exception("Bluetooth LE error $code")
