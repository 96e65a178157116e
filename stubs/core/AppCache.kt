// Stands in for the Firebase app registry's map of apps by name.
package core

import apps.AppInstance

object AppCache {
    val entries = HashMap<String, AppInstance>()
}
