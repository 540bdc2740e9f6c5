/*
 * A checked exception that carries a message and, optionally, the underlying cause; being checked,
 * callers must catch or declare it.
 */
package net.calsara.android.comicreleases.exception;

public class ComicNewsDataException extends Exception {
	
	private static final long serialVersionUID = -2253709780164620284L;

	public ComicNewsDataException(String mensaje) {
		super(mensaje);
	}
	
	public ComicNewsDataException(String mensaje, Throwable exception) {
		super(mensaje, exception);
	}
}
