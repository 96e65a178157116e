package I2

import android.content.Context

/** Key cipher of the secure store (RSA); t5.b_2 is its OAEP form. */
open class c_2(@JvmField val context: Context)
