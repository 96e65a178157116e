// Stand-in for CameraX's CaptureSession.State, in its order.
package capture

enum class SessionStates {
    UNINITIALIZED, INITIALIZED, GET_SURFACE, OPENING, OPENED, CLOSED, RELEASING, RELEASED;

    companion object {
        @JvmStatic
        fun ordinalOf(state: SessionStates): Int = state.ordinal

        @JvmStatic
        fun nameOf(state: SessionStates): String = state.name
    }
}
