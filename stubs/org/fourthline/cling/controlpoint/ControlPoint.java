// Stand-in for a Cling control point, in process: finds the devices that running registries publish
// and runs a UPnP action on a device's service implementation as a control point on the network
// would (arguments and outputs by name, outputs as text). No sockets.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.binding.annotations.UpnpAction;
import org.fourthline.cling.binding.annotations.UpnpInputArgument;
import org.fourthline.cling.binding.annotations.UpnpOutputArgument;
import org.fourthline.cling.model.action.ActionException;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.LocalService;
import org.fourthline.cling.registry.Registry;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ControlPoint {

    /** The published devices, as a search finds them. */
    public static List<LocalDevice> search() {
        return Registry.getPublishedDevices();
    }

    /**
     * Runs the action on the first published device that offers it. Arguments are given by name as
     * text, numbers or booleans (e.g. parsed JSON); a missing or malformed argument, an unknown
     * action, or a failure in the service is an ActionException.
     */
    public static Map<String, String> execute(String action, Map<String, ?> arguments) throws ActionException {
        for (LocalDevice device : search()) {
            for (LocalService<?> service : device.getServices()) {
                Method method = service.getAction(action);
                if (method != null) return run(service, method, arguments);
            }
        }
        throw new ActionException("No published device offers action " + action);
    }

    private static Map<String, String> run(LocalService<?> service, Method method, Map<String, ?> arguments)
            throws ActionException {
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            String name = ((UpnpInputArgument) method.getParameterAnnotations()[i][0]).name();
            Object given = arguments == null ? null : arguments.get(name);
            if (given == null) throw new ActionException("Missing argument " + name);
            // Whole numbers read as integers (JSON parsers may give 0 as 0.0).
            String text = given instanceof Number && ((Number) given).doubleValue() == ((Number) given).longValue()
                    ? Long.toString(((Number) given).longValue()) : String.valueOf(given);
            try {
                values[i] = types[i] == String.class ? text
                        : types[i] == boolean.class ? (Boolean) (text.equals("1") || Boolean.parseBoolean(text))
                        : types[i].getConstructor(long.class).newInstance(Long.parseLong(text));
            } catch (Exception e) {
                throw new ActionException("Invalid argument " + name + ": " + text);
            }
        }
        try {
            Object result = service.getManager().execute(method, values);
            UpnpOutputArgument[] out = method.getAnnotation(UpnpAction.class).out();
            Object source = result != null ? result : service.getManager().getImplementation();
            Map<String, String> outputs = new LinkedHashMap<>();
            for (UpnpOutputArgument o : out) {
                String getter = "get" + (o.stateVariable().isEmpty() ? o.name() : o.stateVariable());
                outputs.put(o.name(), text(out.length == 1 ? result : source.getClass().getMethod(getter).invoke(source)));
            }
            return outputs;
        } catch (ActionException e) {
            throw e;
        } catch (Exception e) {
            throw new ActionException("Action failed: " + e);
        }
    }

    /** A value as UPnP text: arrays comma-separated, null empty. */
    private static String text(Object value) {
        if (value == null) return "";
        if (!value.getClass().isArray()) return value.toString();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < Array.getLength(value); i++) text.append(i > 0 ? "," : "").append(Array.get(value, i));
        return text.toString();
    }
}
