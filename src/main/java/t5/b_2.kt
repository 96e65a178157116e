package t5

import android.content.Context

/** Key cipher with OAEP padding. */
class b_2(context: Context) : I2.c_2(context)
