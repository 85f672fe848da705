/*
 * Runtime method annotation with two boolean flags; a bare use means child lookups are allowed and
 * override is off.
 */
package app.web.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface ChildLookup {
    boolean allowChildLookups() default true ;
    boolean override() default false ;    
}
