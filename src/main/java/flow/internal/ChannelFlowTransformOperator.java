/*
 * Channel flow operator that keeps an upstream flow and a three-argument suspend function as its
 * transform. create rebuilds the operator with a new context, capacity and overflow mode but the
 * same transform and upstream. flowCollect opens a coroutine scope that runs
 * ChannelFlowTransformOperatorBody, built from this operator and the collector.
 */
package flow.internal;

import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.Unit;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.flow.internal.ChannelFlow;

public final class ChannelFlowTransformOperator extends ChannelFlowOperator {
    public final SuspendLambda transform;

    public ChannelFlowTransformOperator(Function3 function, Flow flow, CoroutineContext coroutineContext, int capacity, int onBufferOverflow) {
        super(flow, coroutineContext, capacity, onBufferOverflow);
        // The cast requires the passed function to be a SuspendLambda, or construction throws.
        this.transform = (SuspendLambda) function;
    }

    @Override
    public ChannelFlow create(CoroutineContext context, int capacity, int onBufferOverflow) {
        return new ChannelFlowTransformOperator((Function3) this.transform, this.flow, context, capacity, onBufferOverflow);
    }

    @Override
    public Object flowCollect(FlowCollector collector, Continuation cont) {
        // The suspended marker goes back to the caller unchanged so the caller suspends too. Any
        // other completion is reported as Unit.
        Object result = CoroutineScopeKt.coroutineScope(new ChannelFlowTransformOperatorBody(this, collector, null), cont);
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
