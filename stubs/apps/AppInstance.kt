// Stands in for FirebaseApp: an app named in the registry (AppCache) until deleted.
package apps

import core.AppCache

class AppInstance(val name: String) {
    init {
        // A second app with the same name silently replaces the first here, whereas
        // FirebaseApp.initializeApp throws for a duplicate name.
        AppCache.entries[name] = this
    }

    fun delete() {
        AppCache.entries.remove(name)
    }

    companion object {
        fun forName(name: String) = AppCache.entries[name]
            ?: throw IllegalStateException("FirebaseApp with name $name doesn't exist. Available app names: ${AppCache.entries.keys}")
    }
}
