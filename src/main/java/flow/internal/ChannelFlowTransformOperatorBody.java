/*
 * Serves as the suspending body run inside a coroutine scope. Given the scope, it collects the
 * operator's upstream flow with a new FlowEmitter bound to that scope and to the downstream
 * collector. The result of collect, which may be the suspension marker, goes back to the caller
 * unchanged.
 */
package flow.internal;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * The coroutineScope block of ChannelFlowTransformOperator: collects the upstream flow into a
 * FlowEmitter that starts the transforms in the scope.
 */
public final class ChannelFlowTransformOperatorBody implements Function2<CoroutineScope, Continuation<Object>, Object> {
    public final ChannelFlowTransformOperator operator;
    public final FlowCollector collector;

    public ChannelFlowTransformOperatorBody(ChannelFlowTransformOperator operator, FlowCollector collector, Continuation completion) {
        this.operator = operator;
        this.collector = collector;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<Object> cont) {
        // A new emitter on each invocation means the record of the previous transform job starts
        // empty for every collection.
        return this.operator.flow.collect(new FlowEmitter(this.operator, this.collector, scope), cont);
    }
}
