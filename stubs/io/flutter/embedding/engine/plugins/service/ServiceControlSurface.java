// Stand-in for the Flutter engine's ServiceControlSurface: records the service that hosts the
// engine.
package io.flutter.embedding.engine.plugins.service;

import android.app.Service;
import androidx.lifecycle.Lifecycle;

public class ServiceControlSurface {
    private Service service;

    /**
     * Only records the service; Flutter also attaches ServiceAware plugins here.
     */
    public void attachToService(Service service, Lifecycle lifecycle, boolean isForeground) {
        this.service = service;
    }

    public void detachFromService() {
        service = null;
    }

    /** The service the engine is attached to, or null. */
    public Service getAttachedService() {
        return service;
    }
}
