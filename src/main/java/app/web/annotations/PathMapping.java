/*
 * Runtime method annotation holding one path suffix, which is the empty string when it is not set.
 */
package app.web.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface PathMapping {
    public String pathSuffix() default "" ;
}
