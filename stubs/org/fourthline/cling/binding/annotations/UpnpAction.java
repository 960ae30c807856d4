// Stand-in for Cling's @UpnpAction: marks a service method as a UPnP action named after the method
// (first letter upper case). One output is the return value; several are read from the returned
// object, or from the service when the method returns nothing, by their getters (see
// UpnpOutputArgument).
package org.fourthline.cling.binding.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface UpnpAction {
    UpnpOutputArgument[] out() default {};
}
