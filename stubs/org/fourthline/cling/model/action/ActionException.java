// Stand-in for Cling's ActionException: a failed UPnP action, as a control point receives it.
package org.fourthline.cling.model.action;

public class ActionException extends Exception {
    public ActionException(String message) {
        super(message);
    }
}
