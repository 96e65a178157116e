/*
 * Holds the state of SafeCollector.emit across a suspension. On resume it stores the result, sets
 * the sign bit of label, and calls emit again with a null value and itself.
 */
package flow.internal;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;

public final class EmitContinuation extends ContinuationImpl {
    public Object result;
    public final SafeCollector owner;
    public int label;

    public EmitContinuation(SafeCollector owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }
}
