package flow.internal;

import channels.ChannelHolder;
import channels.SendChannel;

import core.Unit;

import coroutines.Continuation;

import flow.FlowCollector;

import intrinsics.CoroutineSingletons;

/**
 * Emits by sending into the channel. The channel must be a ChannelHolder or the cast throws.
 */
public final class FlowCollectorWrapper implements FlowCollector {
    public final SendChannel channel;

    public FlowCollectorWrapper(SendChannel channel) {
        this.channel = channel;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        Object result = ((ChannelHolder) channel).channel.send(continuation, value);
        // A suspended send is passed up. Otherwise the send's result is dropped for Unit.
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
