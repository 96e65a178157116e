/*
 * Flow that can build an operator copy of itself with a new context, buffer capacity and overflow
 * mode.
 */
package flow.internal;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.flow.Flow;

public interface ChannelFlowFactory extends Flow {
    Flow createOperator(CoroutineContext context, int capacity, int onBufferOverflow);
}
