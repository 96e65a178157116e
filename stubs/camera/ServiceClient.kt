// Stand-in for a Play services client: hands out the bound service interface.
package camera

import android.os.IInterface

class ServiceClient(private val service: IInterface) {
    fun getService(): IInterface = service
}
