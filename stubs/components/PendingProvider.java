// Stands in for firebase-components' OptionalProvider (package-private): a Provider set late, with
// the handler waiting for it.
package components;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

public class PendingProvider {
    public static final Provider<Object> EMPTY = () -> null;
    public Deferred.DeferredHandler<Object> handler;
    public volatile Provider<Object> delegate = EMPTY;

    public PendingProvider(Deferred.DeferredHandler<Object> handler) {
        this.handler = handler;
    }
}
