/*
 * Android UPnP service that gives Cling a custom configuration and, on destroy, removes the local
 * devices before shutting the stack down.
 */
package com.bb.cast_screen.dlna;

import org.fourthline.cling.android.AndroidUpnpServiceConfiguration;
import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.fourthline.cling.model.Namespace;

public class CustomAndroidUpnpServiceImpl extends AndroidUpnpServiceImpl {
    private static final int NOTIFY_ALIVE_MAX_AGE = 1800000; // 30 min

    @Override
    public void onDestroy() {
        // This runs before shutdown so the registry is still live when the local devices are
        // removed.
        upnpService.getRegistry().removeAllLocalDevices();
        upnpService.shutdown();
    }

    @Override
    protected AndroidUpnpServiceConfiguration createConfiguration() {
        return new AndroidUpnpServiceConfiguration() {
            @Override
            protected Namespace createNamespace() {
                return new Namespace();// 选用预放置或自己的uri节点路径
            }

            @Override
            public int getRegistryMaintenanceIntervalMillis() {
                // The registry's maintenance pass runs every 7000 ms, that is every 7 seconds.
                return 7000;
            }
        };
    }
}
