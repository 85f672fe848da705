package app.web.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Applies to types, not methods, and is retained at runtime; value has no default, so every use
 * must name the feature.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Feature {
	/** name of feature*/
	public String value() ;

	/** is feature activated by default
	 *  default is enabled
	 */
	public boolean enableByDefault() default true ;

	/**
	 * default is writable
	 */
	public boolean writable() default true ;
}
