// Stand-in for Cling's AndroidUpnpService: what the UPnP Android service's binder offers.
package org.fourthline.cling.android;

import org.fourthline.cling.registry.Registry;

public interface AndroidUpnpService {
    Registry getRegistry();
}
