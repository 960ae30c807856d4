// Stand-in for Cling's @UpnpOutputArgument: names an action's output; among several outputs each is
// read by the getter "get" + its state variable (or its name when none is given).
package org.fourthline.cling.binding.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface UpnpOutputArgument {
    String name();

    String stateVariable() default "";
}
