// Stand-in for Cling's LocalServiceBinder: turns a service class into a LocalService.
package org.fourthline.cling.binding;

import org.fourthline.cling.model.meta.LocalService;

public interface LocalServiceBinder {
    <T> LocalService<T> read(Class<T> serviceClass) throws LocalServiceBindingException;
}
