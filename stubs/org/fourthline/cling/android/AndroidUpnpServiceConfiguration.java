// Stand-in for Cling's AndroidUpnpServiceConfiguration: the settings hooks a service overrides. With
// no network there are no descriptor URIs nor remote devices to maintain, so nothing reads them.
package org.fourthline.cling.android;

import org.fourthline.cling.model.Namespace;

public class AndroidUpnpServiceConfiguration {
    protected Namespace createNamespace() {
        return new Namespace();
    }

    public int getRegistryMaintenanceIntervalMillis() {
        return 1000;
    }
}
