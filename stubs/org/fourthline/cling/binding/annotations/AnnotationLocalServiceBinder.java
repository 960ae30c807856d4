// Stand-in for Cling's AnnotationLocalServiceBinder: binds a service class by its @UpnpAction
// methods (also those declared on its superclasses) into a LocalService.
package org.fourthline.cling.binding.annotations;

import org.fourthline.cling.binding.LocalServiceBinder;
import org.fourthline.cling.binding.LocalServiceBindingException;
import org.fourthline.cling.model.meta.LocalService;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class AnnotationLocalServiceBinder implements LocalServiceBinder {

    /** Fails when the class has no action or an action parameter has no @UpnpInputArgument. */
    @Override
    public <T> LocalService<T> read(Class<T> serviceClass) throws LocalServiceBindingException {
        Map<String, Method> actions = new HashMap<>();
        for (Class<?> c = serviceClass; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (!method.isAnnotationPresent(UpnpAction.class)) continue;
                for (Annotation[] annotations : method.getParameterAnnotations()) {
                    if (annotations.length == 0 || !(annotations[0] instanceof UpnpInputArgument)) {
                        throw new LocalServiceBindingException("Unnamed parameter of action method " + method);
                    }
                }
                String name = Character.toUpperCase(method.getName().charAt(0)) + method.getName().substring(1);
                actions.putIfAbsent(name, method);
            }
        }
        if (actions.isEmpty()) throw new LocalServiceBindingException("No @UpnpAction in " + serviceClass);
        return new LocalService<>(serviceClass, actions);
    }
}
