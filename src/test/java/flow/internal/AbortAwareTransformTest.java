/*
 * Checks how AbortAwareTransform.childCancelled treats a child's failure. A
 * ChildCancelledException leaves the transform active. Any other exception cancels it, and that
 * failure, not the Unit passed to resumeWith, reaches the continuation.
 */
package flow.internal;

import static org.junit.Assert.*;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.flow.internal.ChildCancelledException;
import org.junit.Test;

public class AbortAwareTransformTest {
    @Test
    public void childCancelledSparesTheScopeOnlyForChildCancelledException() {
        Object[] done = new Object[1];
        Continuation<Object> k = new Continuation<Object>() {
            public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }
            public void resumeWith(Object r) { done[0] = r; }
        };
        AbortAwareTransform t = new AbortAwareTransform(k, EmptyCoroutineContext.INSTANCE);
        assertTrue(t.childCancelled(new ChildCancelledException()));
        assertTrue(t.isActive());
        assertTrue(t.childCancelled(new IllegalStateException("boom")));
        assertTrue(t.isCancelled());
        t.resumeWith(Unit.INSTANCE);
        // done[0] holds the Result in boxed form, and throwOnFailure rethrows the stored
        // IllegalStateException.
        assertEquals("boom", assertThrows(IllegalStateException.class, () -> ResultKt.throwOnFailure(done[0])).getMessage());
    }
}
