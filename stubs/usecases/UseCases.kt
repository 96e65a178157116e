// Stands in for CameraX's UseCaseAttachState and the camera state observer.
package usecases

class AttachInfo(var attached: Boolean, var active: Boolean)

class AttachState {
    val infos = LinkedHashMap<String, AttachInfo>()

    fun isAttached(id: String) = infos[id]?.attached == true
}

fun interface StateObserver {
    fun onUpdate(update: StateUpdate)
}

class StateUpdate
