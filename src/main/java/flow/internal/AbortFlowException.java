/*
 * Cancellation exception that ends a flow early and stores in flow the collector that raised it.
 */
package flow.internal;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.flow.FlowCollector;

public final class AbortFlowException extends CancellationException {
    public final transient FlowCollector flow;

    public AbortFlowException(FlowCollector owner) {
        super("Flow was aborted, no more elements needed");
        this.flow = owner;
    }

    /**
     * Leaves an empty stack trace and never captures one, so each throw stays cheap.
     */
    @Override
    public Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
