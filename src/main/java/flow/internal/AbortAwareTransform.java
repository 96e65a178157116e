/*
 * Scope coroutine that treats a child's ChildCancelledException as already handled. Any other
 * child failure cancels this scope through cancelImpl.
 */
package flow.internal;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.flow.internal.ChildCancelledException;
import kotlinx.coroutines.internal.ScopeCoroutine;

public final class AbortAwareTransform extends ScopeCoroutine {
    public AbortAwareTransform(Continuation completion, CoroutineContext context) {
        super(context, completion);
    }

    @Override
    public boolean childCancelled(Throwable exception) {
        // Returning true reports the failure as handled, so this scope keeps running.
        if (exception instanceof ChildCancelledException) {
            return true;
        }
        return cancelImpl$kotlinx_coroutines_core(exception);
    }
}
