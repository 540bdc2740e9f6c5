/*
 * Sustituto mínimo del ORM ADA (com.mobandme.ada): columna de una entidad. Tipos de dato: 1
 * booleano, 4 double, 7 texto, 13 referencia a otra entidad (tabla LINK), 14 fecha.
 */
package com.mobandme.ada.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TableField {

	String name();

	int datatype();

	boolean required() default false;

	boolean unique() default false;

	int maxLength() default 0;
}
