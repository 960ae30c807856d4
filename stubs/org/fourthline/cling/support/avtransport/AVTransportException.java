// Stand-in for Cling's AVTransportException: a failed AVTransport action.
package org.fourthline.cling.support.avtransport;

import org.fourthline.cling.model.action.ActionException;

public class AVTransportException extends ActionException {
    public AVTransportException(String message) {
        super(message);
    }
}
