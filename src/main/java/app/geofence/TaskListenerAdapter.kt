/*
 * Lets a Kotlin function receive a Play services task's success result, passed through unchanged.
 */
package app.geofence

import com.google.android.gms.tasks.OnSuccessListener

class TaskListenerAdapter(@JvmField val function: (Any?) -> Unit, @JvmField val kind: Int) : OnSuccessListener<Any?> {
    override fun onSuccess(result: Any?) = function(result)
}
