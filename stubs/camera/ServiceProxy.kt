// Stand-in for a Play services binder proxy: the remote binder and its interface descriptor.
package camera

import android.os.IBinder
import android.os.IInterface

class ServiceProxy(@JvmField val remote: IBinder, @JvmField val descriptor: String) : IInterface {
    override fun asBinder(): IBinder = remote
}
