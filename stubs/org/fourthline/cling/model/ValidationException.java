// Stand-in for Cling's ValidationException: a device model that breaks a UPnP rule.
package org.fourthline.cling.model;

public class ValidationException extends Exception {
    public ValidationException(String message) {
        super(message);
    }
}
