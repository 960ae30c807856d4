// Stand-in for Cling's LocalServiceBindingException: a service class that cannot be bound.
package org.fourthline.cling.binding;

public class LocalServiceBindingException extends Exception {
    public LocalServiceBindingException(String message) {
        super(message);
    }
}
