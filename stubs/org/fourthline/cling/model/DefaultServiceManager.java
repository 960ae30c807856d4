// Stand-in for Cling's DefaultServiceManager: creates a local service's implementation once, on
// first use, and runs actions on it under the service lock.
package org.fourthline.cling.model;

import org.fourthline.cling.model.action.ActionException;
import org.fourthline.cling.model.meta.LocalService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public abstract class DefaultServiceManager<T> {
    protected final LocalService<T> service;
    private final ReentrantLock lock = new ReentrantLock(true);
    private T implementation;

    /** The service class is unused here: createServiceInstance makes the implementation. */
    protected DefaultServiceManager(LocalService<T> service, Class<T> serviceClass) {
        this.service = service;
    }

    protected abstract T createServiceInstance() throws Exception;

    protected int getLockTimeoutMillis() {
        return 500;
    }

    public synchronized T getImplementation() throws Exception {
        if (implementation == null) implementation = createServiceInstance();
        return implementation;
    }

    /** Runs an action method on the implementation; its ActionException passes unchanged. */
    public Object execute(Method action, Object[] arguments) throws Exception {
        if (!lock.tryLock(getLockTimeoutMillis(), TimeUnit.MILLISECONDS)) {
            throw new ActionException("Service lock not acquired in " + getLockTimeoutMillis() + " ms");
        }
        try {
            return action.invoke(getImplementation(), arguments);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        } finally {
            lock.unlock();
        }
    }
}
