// Stand-in for CameraX's CaptureSessionRepository: the sessions and those still being created.
package capture

class SessionRepository {
    @JvmField
    val lock = Any()
    @JvmField
    val sessions = LinkedHashSet<CaptureSessionImpl>()
    @JvmField
    val creatingSessions = LinkedHashSet<CaptureSessionImpl>()

    fun getSessions(): List<CaptureSessionImpl> = synchronized(lock) { ArrayList(sessions) }
}
