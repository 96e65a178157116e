// Stands in for Crashlytics' UserMetadata: the user id, marked until it is saved.
package userdata

import java.util.concurrent.atomic.AtomicMarkableReference
import workers.WorkerSet

class UserInfoStore(val workers: WorkerSet) {
    val userId = AtomicMarkableReference<String?>(null, false)
    var savedUserId: String? = null
}
