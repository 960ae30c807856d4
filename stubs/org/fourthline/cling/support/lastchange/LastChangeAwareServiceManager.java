// Stand-in for Cling's LastChangeAwareServiceManager: the service manager of a service whose state
// is evented through a LastChange (no subscribers here, so nothing is sent).
package org.fourthline.cling.support.lastchange;

import org.fourthline.cling.model.DefaultServiceManager;
import org.fourthline.cling.model.meta.LocalService;

public abstract class LastChangeAwareServiceManager<T> extends DefaultServiceManager<T> {
    protected final LastChangeParser lastChangeParser;

    protected LastChangeAwareServiceManager(LocalService<T> service, LastChangeParser lastChangeParser) {
        super(service, null);
        this.lastChangeParser = lastChangeParser;
    }
}
