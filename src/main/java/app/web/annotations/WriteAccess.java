/*
 * Runtime method annotation with a flag that is true by default and a role that defaults to
 * AccessControl's WRITE role.
 */
package app.web.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import security.AccessControl;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface WriteAccess {
    boolean value() default true;
    AccessControl.Role writeRole() default AccessControl.Role.WRITE;
}
