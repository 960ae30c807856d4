// Stand-in for Cling's RenderingControlException: a failed RenderingControl action.
package org.fourthline.cling.support.renderingcontrol;

import org.fourthline.cling.model.action.ActionException;

public class RenderingControlException extends ActionException {
    public RenderingControlException(String message) {
        super(message);
    }
}
