// Stands in for firebase-common's DelegatingScheduledFuture: the future a scheduled callable
// completes.
package holders

import androidx.concurrent.futures.ResolvableFuture

class FutureHolder(val future: ResolvableFuture<Any?>)
