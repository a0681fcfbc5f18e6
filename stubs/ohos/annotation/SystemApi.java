/*
 * Stand-in for the device platform's SystemApi annotation, which marks an API for system apps.
 */
package ohos.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.CONSTRUCTOR, ElementType.METHOD})
public @interface SystemApi {
}
