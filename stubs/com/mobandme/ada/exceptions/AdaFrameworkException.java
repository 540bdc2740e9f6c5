/*
 * Sustituto mínimo del ORM ADA (com.mobandme.ada): error de acceso a la base de datos.
 */
package com.mobandme.ada.exceptions;

public class AdaFrameworkException extends Exception {

	private static final long serialVersionUID = 1L;

	public AdaFrameworkException(Throwable causa) {
		super(causa.getMessage(), causa);
	}
}
