/*
 * Runtime method annotation naming an AccessControl role, which defaults to READ_CONTENT, along
 * with a list of strings and a data-binding flag that is off by default.
 */
package app.web.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import security.AccessControl;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Privileged {
	/** type of priviledge*/
	public AccessControl.Role requiredPriviledge() default AccessControl.Role.READ_CONTENT;

	// Empty array unless the annotation sets it.
	public String[] params() default { } ;

	public boolean bindData() default false ;
}
