/*
 * A second checked exception of the same shape: a message plus an optional wrapped cause, which
 * callers must catch or declare.
 */
package net.calsara.android.comicreleases.exception;

public class ComicNewsException extends Exception {
	
	private static final long serialVersionUID = -766979345149437791L;

	public ComicNewsException(String mensaje) {
		super(mensaje);
	}
	
	public ComicNewsException(String mensaje, Throwable exception) {
		super(mensaje, exception);
	}
}
