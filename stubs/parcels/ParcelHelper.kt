// Stand-in for a Play services parcel helper whose class-init field CameraCallbackHandler reads.
package parcels

object ParcelHelper {
    @JvmField
    val marker: ClassLoader? = ParcelHelper::class.java.classLoader
}
