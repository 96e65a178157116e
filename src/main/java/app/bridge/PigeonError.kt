package app.bridge

/** Error a pigeon channel reports back: its code, message and details. */
class PigeonError(@JvmField val code: String, override val message: String?, @JvmField val details: Any?) : Throwable()
