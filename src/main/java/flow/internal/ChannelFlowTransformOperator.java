package flow.internal;

import functions.Function3;

import flow.Flow;
import flow.FlowCollector;

import coroutines.Continuation;
import coroutines.CoroutineContext;

import intrinsics.CoroutineSingletons;

import core.Unit;

import continuations.SuspendLambda;

import scopes.Launcher;

public final class ChannelFlowTransformOperator extends ChannelFlowOperator {
    public final SuspendLambda transform;

    public ChannelFlowTransformOperator(Function3 function, Flow flow, CoroutineContext coroutineContext, int i, int i2) {
        super(flow, coroutineContext, i, i2);
        // The function must be a SuspendLambda or this cast throws.
        this.transform = (SuspendLambda) function;
    }

    @Override
    public ChannelFlow create(CoroutineContext context, int capacity, int onBufferOverflow) {
        // The copy keeps the same transform and upstream flow and takes the new context and buffer
        // settings.
        return new ChannelFlowTransformOperator((Function3) this.transform, this.flow, context, capacity, onBufferOverflow);
    }

    @Override
    public Object flowCollect(FlowCollector collector, Continuation cont) {
        // Runs the body inside coroutineScope, so this returns only after any coroutines it starts
        // have finished.
        Object result = Launcher.coroutineScope(new ChannelFlowTransformOperatorBody(this, collector, null), cont);
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
