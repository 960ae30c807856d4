// Stand-in for Cling's LocalService: a service bound from an annotated class; keeps the class, its
// action methods by UPnP action name and the manager that holds the implementation.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.DefaultServiceManager;

import java.lang.reflect.Method;
import java.util.Map;

public class LocalService<T> {
    private final Class<T> serviceClass;
    private final Map<String, Method> actions;
    private DefaultServiceManager<T> manager;

    public LocalService(Class<T> serviceClass, Map<String, Method> actions) {
        this.serviceClass = serviceClass;
        this.actions = actions;
    }

    public Class<T> getServiceClass() {
        return serviceClass;
    }

    /** The method of the named action, or null. */
    public Method getAction(String name) {
        return actions.get(name);
    }

    public DefaultServiceManager<T> getManager() {
        return manager;
    }

    public void setManager(DefaultServiceManager<T> manager) {
        this.manager = manager;
    }
}
