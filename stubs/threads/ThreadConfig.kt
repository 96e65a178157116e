// Stands in for firebase-common's CustomThreadFactory settings: the priority and StrictMode policy
// of its threads.
package threads

import android.os.StrictMode

class ThreadConfig(val priority: Int, val threadPolicy: StrictMode.ThreadPolicy?)
