/*
 * Flow collector that sends each emitted value into a channel and suspends while the channel
 * cannot take it.
 */
package flow.internal;

import kotlinx.coroutines.channels.ProducerScope;
import kotlinx.coroutines.channels.SendChannel;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * Emits by sending into the channel. The channel must be a ProducerScope or the cast throws.
 */
public final class FlowCollectorWrapper implements FlowCollector {
    public final SendChannel channel;

    public FlowCollectorWrapper(SendChannel channel) {
        this.channel = channel;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        // The value goes to the ProducerScope's own channel, not straight to the field. A
        // suspended marker is returned as is, and any other completion reports Unit.
        Object result = ((ProducerScope) channel).getChannel().send(value, continuation);
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
