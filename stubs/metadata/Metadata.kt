// Stands in for Crashlytics' KeysMap.sanitizeString and the UserMetadata task that saves the user
// id.
package metadata

import userdata.UserInfoStore

object KeySanitizer {
    fun sanitize(max: Int, value: String?) = value?.trim()?.let { if (it.length > max) it.substring(0, max) else it }
}

class MetadataTask(val meta: UserInfoStore, kind: Int) : Runnable {
    override fun run() {
        synchronized(meta.userId) {
            if (!meta.userId.isMarked) return
            // The id is saved to a field here; Crashlytics writes it to disk.
            meta.savedUserId = meta.userId.reference
            meta.userId.set(meta.userId.reference, false)
        }
    }
}
