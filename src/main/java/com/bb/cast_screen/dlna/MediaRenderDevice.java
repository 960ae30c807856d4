/*
 * Builds the Cling LocalDevice that presents this app as a UPnP media renderer. It combines an
 * identity fixed for the process, the device type, details drawn partly from Android string
 * resources, and the caller's services. A separate helper returns fresh random UUID strings.
 */
package com.bb.cast_screen.dlna;

import android.content.Context;

import com.bb.cast_screen.R;

import java.net.URI;
import java.util.UUID;

import org.fourthline.cling.binding.LocalServiceBindingException;
import org.fourthline.cling.model.ValidationException;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.DeviceIdentity;
import org.fourthline.cling.model.meta.Icon;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.LocalService;
import org.fourthline.cling.model.meta.ManufacturerDetails;
import org.fourthline.cling.model.meta.ModelDetails;
import org.fourthline.cling.model.types.UDADeviceType;
import org.fourthline.cling.model.types.UDN;

public class MediaRenderDevice {


    /**
     * Generated once when the class loads, so every device built in one process shares this UDN,
     * while a new process gets a different one.
     */
    private static final UUID sDefaultUUID = UUID.randomUUID();

    /**
     * Describes a 48 by 48 PNG with colour depth 8, referenced by the relative URI icon.png.
     */
    protected static Icon createDefaultDeviceIcon(Context context){
        return new Icon(
                "image/png",
                48, 48, 8,
                URI.create("icon.png")
        );
    }

    /**
     * Builds a MediaRenderer version 1 device; friendlyName is the device's name, and
     * the manufacturer and model URIs come from string resources. Cling checks the result and can
     * throw ValidationException.
     */
    static LocalDevice createDevice(Context context, String friendlyName, LocalService[] services) throws ValidationException, LocalServiceBindingException {


        DeviceIdentity identity = new DeviceIdentity(new UDN(sDefaultUUID));
        UDADeviceType type = new UDADeviceType("MediaRenderer", 1);
        DeviceDetails details = new DeviceDetails(
                friendlyName,//设备名称
                new ManufacturerDetails(context.getString(R.string.manufacturer),  // 制造商
                        context.getString(R.string.manufacturerURI)),// 厂商uri
                new ModelDetails("Acme MediaRenderer",//模块名称
                        "MediaRenderer on Android",//模块描述
                        "1",//模块版本
                        context.getString(R.string.modelURI))//模块URI
        );


        // The icon array is null, so the device advertises no icons; the cast selects the array
        // overload of the constructor.
        return new LocalDevice(identity, type, details, (Icon[]) null, services);
    }

    /**
     * Unlike sDefaultUUID, this returns a new value on each call.
     */
    public static String getRandomUUID() {
        return UUID.randomUUID().toString();
    }


}
