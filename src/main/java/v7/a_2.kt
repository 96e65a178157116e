package v7

/** Error a pigeon channel reports back: its code, message and details. */
class a_2(@JvmField val code: String, override val message: String?, @JvmField val details: Any?) : Throwable()
