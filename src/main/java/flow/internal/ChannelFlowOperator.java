/*
 * Lets subclasses of the coroutines library's channel flow operator work with the buffer overflow
 * policy as an int instead of the BufferOverflow enum. The constructor maps the int to an enum
 * constant. The library's enum-typed create maps it back by ordinal before calling the abstract
 * int version. createOperator, from ChannelFlowFactory, reaches the same abstract method, so both
 * entry points build the operator the same way.
 */
package flow.internal;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.internal.ChannelFlow;

/**
 * Takes the buffer overflow setting as the ordinal of BufferOverflow. Fusion (buffer, flowOn)
 * lands in create with those ints.
 */
public abstract class ChannelFlowOperator extends kotlinx.coroutines.flow.internal.ChannelFlowOperator implements ChannelFlowFactory {
    public final Flow flow;

    public ChannelFlowOperator(Flow flow, CoroutineContext context, int capacity, int onBufferOverflow) {
        // values() lists constants in declaration order, so ordinals round-trip: 0 becomes the
        // first constant and ordinal() turns it back into 0. An int outside the enum's range
        // throws ArrayIndexOutOfBoundsException here.
        super(flow, context, capacity, BufferOverflow.values()[onBufferOverflow]);
        // The flow is also kept in this class's own public field, so it can be read without going
        // through the library base.
        this.flow = flow;
    }

    public abstract ChannelFlow create(CoroutineContext context, int capacity, int onBufferOverflow);

    @Override
    protected ChannelFlow create(CoroutineContext context, int capacity, BufferOverflow onBufferOverflow) {
        // Converting back to the int form means subclasses implement only the int overload, even
        // when the library fuses operators through the enum-typed call.
        return create(context, capacity, onBufferOverflow.ordinal());
    }

    @Override
    public Flow createOperator(CoroutineContext context, int capacity, int onBufferOverflow) {
        return create(context, capacity, onBufferOverflow);
    }
}
