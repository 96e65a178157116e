/*
 * emit works as a resumable state machine. Label 0 is a fresh call, and label 1 means the call is
 * resuming after it waited for the previous transform job to finish. The emitter and the value are
 * kept in a CollectContinuation, so the method can return the suspension marker and later continue
 * where it stopped. The field previous always refers to the transform launched last. For example,
 * with upstream values 1 and then 2, value 1 launches job A; value 2 cancels A, waits for A to
 * end, then launches B, so only B keeps producing output.
 */
package flow.internal;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.internal.ChildCancelledException;

/**
 * Upstream collector of ChannelFlowTransformOperator. Each value cancels the transform still
 * running for the previous value, waits for it to end, then starts the transform of this value.
 */
public final class FlowEmitter implements FlowCollector {
    public final ChannelFlowTransformOperator operator;
    public final FlowCollector downstream;
    public final CoroutineScope scope;
    /**
     * Null until the first value. After that it holds the job launched last, finished or not, and
     * only emit writes it.
     */
    public Job previous;

    public FlowEmitter(ChannelFlowTransformOperator operator, FlowCollector downstream, CoroutineScope scope) {
        this.operator = operator;
        this.downstream = downstream;
        this.scope = scope;
    }

    @Override
    public Object emit(Object value, Continuation cont) {
        CollectContinuation c;
        // A continuation of this type with the top bit set means emit is being resumed; clearing
        // the bit restores the real label. Any other continuation belongs to the caller, so it is
        // wrapped in a new state object.
        if (cont instanceof CollectContinuation && (((CollectContinuation) cont).label & Integer.MIN_VALUE) != 0) {
            c = (CollectContinuation) cont;
            c.label &= Integer.MAX_VALUE;
        } else {
            c = new CollectContinuation(this, cont);
        }
        FlowEmitter emitter = this;
        if (c.label == 0) {
            if (this.previous != null) {
                // Cancelling a job that has already completed has no effect. In that case join
                // returns without suspending, and the new transform launches within this same
                // call.
                this.previous.cancel(new ChildCancelledException());
                // Emitter and value are saved before a possible suspension, because on resume emit
                // re-enters with label 1 and reads them back from the continuation.
                c.collector = this;
                c.value = value;
                c.label = 1;
                // If join suspends, the marker goes up to the caller. The continuation later calls
                // emit again and takes the else branch.
                if (this.previous.join(c) == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return CoroutineSingletons.COROUTINE_SUSPENDED;
                }
            }
        } else {
            // Rethrows if the wait ended in failure, for instance when the collecting coroutine
            // was itself cancelled while it waited.
            ResultKt.throwOnFailure(c.result);
            emitter = c.collector;
            value = c.value;
        }
        // These are copied into effectively final locals so the lambda can capture them, whichever
        // branch set them.
        Object v = value;
        FlowEmitter e = emitter;
        // UNDISPATCHED starts the transform at once in the current thread and runs it up to its
        // first suspension. The job is recorded before emit returns, so the next value can cancel
        // it.
        e.previous = BuildersKt.launch(e.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.UNDISPATCHED,
                (s, k) -> ((Function3) e.operator.transform).invoke(e.downstream, v, k));
        // Returns without waiting for the transform to finish. It keeps running in scope while
        // upstream goes on to its next value.
        return Unit.INSTANCE;
    }
}
