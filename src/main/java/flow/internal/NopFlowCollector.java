/*
 * Shared collector that drops every value and returns Unit at once, without suspending.
 */
package flow.internal;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import kotlin.Unit;

public final class NopFlowCollector implements FlowCollector {
    public static final NopFlowCollector INSTANCE = new NopFlowCollector();

    @Override
    public Object emit(Object value, Continuation continuation) {
        return Unit.INSTANCE;
    }
}
