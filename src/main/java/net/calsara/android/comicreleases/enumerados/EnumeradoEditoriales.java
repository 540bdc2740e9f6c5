/*
 * Holds five on/off features for each publisher, and screens read them through the getters.
 * NovedadesFragment looks up a constant with valueOf on the publisher's short name, so each
 * constant's name must match that name exactly or valueOf throws IllegalArgumentException.
 */
package net.calsara.android.comicreleases.enumerados;

public enum EnumeradoEditoriales {
	Boom(false, true, true, false, false), 
	CBRPreviews(false, false, false, true, false), 
	DarkHorse(false, true, true, false, true), 
	DC(true, true, true, false, true), 
	Dynamite(false, true, true, false, false),  
	IDW(false, true, true, false, false), 
	Image(false, true, true, false, true), 
	Marvel(true, true, true, false, true),
	Vertigo(true, true, true, false, true);
	
	
	private boolean otrosComics;
	private boolean pasarelaImagenes;
	private boolean seguir;
	private boolean web;
	private boolean seleccionarSemana;
	
	/**
	 * The argument order differs from the field order: DC(true, true, true, false, true) turns on
	 * otrosComics, seguir and web, leaves pasarelaImagenes off and turns seleccionarSemana on.
	 */
	private EnumeradoEditoriales(boolean otrosComics, boolean seguir, boolean web, boolean pasarelaImagenes, boolean seleccionarSemana ) {
		this.otrosComics = otrosComics;
		this.seguir = seguir;
		this.web = web;
		this.pasarelaImagenes = pasarelaImagenes;
		this.seleccionarSemana = seleccionarSemana;
	}

	public boolean isOtrosComics() {
		return otrosComics;
	}

	public boolean isPasarelaImagenes() {
		return pasarelaImagenes;
	}

	public boolean isSeguir() {
		return seguir;
	}

	public boolean isSeleccionarSemana() {
		return seleccionarSemana;
	}

	public boolean isWeb() {
		return web;
	}
}
