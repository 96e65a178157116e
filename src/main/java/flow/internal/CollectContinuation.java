/*
 * Holds the state of FlowEmitter.emit across a suspension: the collector, the value, the result
 * and the label. On resume it calls emit again with itself.
 */
package flow.internal;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;

public final class CollectContinuation extends ContinuationImpl {
    public FlowEmitter collector;
    public Object value;
    public final FlowEmitter owner;
    public Object result;
    public int label;

    public CollectContinuation(FlowEmitter owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of label before re-entering emit, which gets a null value and this
        // object as its continuation.
        this.label |= Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }
}
