// Stand-in for Cling's UpnpService: the UPnP stack built from a configuration; here only its
// registry of local devices (no network, so nothing else runs).
package org.fourthline.cling;

import org.fourthline.cling.android.AndroidUpnpServiceConfiguration;
import org.fourthline.cling.registry.Registry;

public class UpnpService {
    private final AndroidUpnpServiceConfiguration configuration;
    private final Registry registry = new Registry();

    public UpnpService(AndroidUpnpServiceConfiguration configuration) {
        this.configuration = configuration;
    }

    public Registry getRegistry() {
        return registry;
    }

    /** Stops the stack: its registry withdraws its devices. */
    public void shutdown() {
        registry.shutdown();
    }
}
