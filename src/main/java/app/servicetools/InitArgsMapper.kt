/*
 * Turns an argument map into InitArgs by unchecked casts, one key per constructor argument.
 */
package app.servicetools

/**
 * initialize 인자 맵에서 InitArgs 생성 (키 = InitArgs 속성 이름).
 */
object InitArgsMapper {
    /**
     * Only notificationChannelDescription may be absent; any other missing or non-String value
     * throws.
     */
    fun toInitArgs(map: Map<*, *>): InitArgs = InitArgs(
        map["notificationChannelId"] as String,
        map["notificationChannelName"] as String,
        map["notificationChannelDescription"] as String?,
        map["notificationTitle"] as String,
        map["notificationContent"] as String,
        map["notificationIcon"] as String,
    )
}
