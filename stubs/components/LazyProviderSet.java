// Stands in for firebase-components' LazySet (package-private): values once resolved, else the
// providers waiting.
package components;

import com.google.firebase.inject.Provider;
import java.util.HashSet;
import java.util.Set;

public class LazyProviderSet {
    public volatile Set<Object> values;
    public final Set<Provider<?>> pending = new HashSet<>();
}
