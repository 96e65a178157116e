package flow.internal;

import coroutines.Continuation;
import coroutines.CoroutineContext;

import internal.ScopedCoroutine;

public final class AbortAwareTransform extends ScopedCoroutine {
    public AbortAwareTransform(Continuation completion, CoroutineContext context) {
        super(completion, context);
    }

    @Override
    public boolean childCancelled(Throwable exception) {
        // A ChildCancelledException counts as handled and does not cancel this scope. Any other
        // exception goes to cancelImpl.
        if (exception instanceof ChildCancelledException) {
            return true;
        }
        return cancelImpl(exception);
    }
}
