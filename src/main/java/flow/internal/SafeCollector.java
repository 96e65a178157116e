/*
 * Forwards every value unchanged to the wrapped collector and adds no checks of its own. emit is a
 * two-state resumable routine: label 0 forwards the value, and label 1 runs only after the inner
 * emit suspended and resumed, and does nothing but surface a failure.
 */
package flow.internal;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.flow.FlowCollector;

/**
 * Hands each value to collector, keeping its state in an EmitContinuation across a suspension.
 */
public final class SafeCollector implements FlowCollector {
    public final FlowCollector collector;

    public SafeCollector(FlowCollector collector) {
        this.collector = collector;
    }

    @Override
    public Object emit(Object value, Continuation cont) {
        EmitContinuation c;
        // The top bit marks a resumption of this same call, the same scheme FlowEmitter uses. A
        // continuation of any other kind is wrapped in a new state object.
        if (cont instanceof EmitContinuation && (((EmitContinuation) cont).label & Integer.MIN_VALUE) != 0) {
            c = (EmitContinuation) cont;
            c.label &= Integer.MAX_VALUE;
        } else {
            c = new EmitContinuation(this, cont);
        }
        if (c.label == 0) {
            // The label is advanced before the call. If the inner emit suspends, the resume then
            // lands in the failure check instead of emitting the value a second time.
            c.label = 1;
            if (this.collector.emit(value, c) == CoroutineSingletons.COROUTINE_SUSPENDED) {
                return CoroutineSingletons.COROUTINE_SUSPENDED;
            }
        } else {
            // A failure in the inner emit surfaces here as a thrown exception, not as a returned
            // value.
            ResultKt.throwOnFailure(c.result);
        }
        return Unit.INSTANCE;
    }
}
