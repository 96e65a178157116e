/*
 * Channel flow operator that adds no transformation. Collection passes the collector straight to
 * the upstream flow, so copies made by create differ only in context, capacity and overflow mode.
 */
package flow.internal;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

import kotlin.Unit;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.internal.ChannelFlow;

public final class FlowTransformOperator extends ChannelFlowOperator {
    public FlowTransformOperator(Flow flow, CoroutineContext coroutineContext, int capacity, int onBufferOverflow) {
        super(flow, coroutineContext, capacity, onBufferOverflow);
    }

    @Override
    public ChannelFlow create(CoroutineContext context, int capacity, int onBufferOverflow) {
        return new FlowTransformOperator(this.flow, context, capacity, onBufferOverflow);
    }

    @Override
    public Object flowCollect(FlowCollector collector, Continuation cont) {
        // If upstream collect suspends, its marker is returned so the caller suspends too.
        // Otherwise Unit is returned, whatever collect produced.
        Object result = this.flow.collect(collector, cont);
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
