// Stand-in for Cling's Registry: keeps the local devices that one UPnP stack publishes. No network:
// the devices of every running registry are what a control point of this process finds.
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.LocalDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Registry {
    private static final List<Registry> running = new CopyOnWriteArrayList<>();
    private final List<LocalDevice> localDevices = new CopyOnWriteArrayList<>();

    public Registry() {
        running.add(this);
    }

    public void addDevice(LocalDevice device) {
        localDevices.add(device);
    }

    public List<LocalDevice> getLocalDevices() {
        return new ArrayList<>(localDevices);
    }

    public void removeAllLocalDevices() {
        localDevices.clear();
    }

    /** Withdraws all devices; the registry publishes nothing more. */
    public void shutdown() {
        localDevices.clear();
        running.remove(this);
    }

    /** The local devices of all running registries. */
    public static List<LocalDevice> getPublishedDevices() {
        List<LocalDevice> devices = new ArrayList<>();
        for (Registry registry : running) devices.addAll(registry.localDevices);
        return devices;
    }
}
