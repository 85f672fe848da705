/*
 * Runtime method annotation carrying a content type, a maximum age in seconds, and parameter
 * names.
 */
package app.web.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface ResponseCache   {
    String contentType() default "" ;
    // When not set, this reads as -1 and the content type as the empty string.
    long maxAgeSecs() default -1 ;
    String[] params() default { } ;
}
