package app.servicetools

/**
 * 플러그인 초기화 인자 (알림 채널 및 알림 표시 정보).
 */
data class InitArgs(
    val notificationChannelId: String,
    val notificationChannelName: String,
    val notificationChannelDescription: String?,
    val notificationTitle: String,
    val notificationContent: String,
    val notificationIcon: String,
)
