/*
 * Names the FXML resource that FxmlBox loads for a controller class, and runtime retention lets
 * reflection read it.
 */
package com.microchip.util.fxml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface FxmlPath {
	String value() default "";
}
