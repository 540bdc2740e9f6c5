/*
 * Sustituto de Google Analytics (com.google.android.gms.analytics), que ningún repositorio sirve
 * aquí: construye cada hit como un mapa con lo que recibe.
 */
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders {

	public static class AppViewBuilder {
		public Map<String, String> build() {
			Map<String, String> hit = new LinkedHashMap<String, String>();
			hit.put("tipo", "screenview");
			return hit;
		}
	}

	public static class EventBuilder {
		private final Map<String, String> hit = new LinkedHashMap<String, String>();

		public EventBuilder() {
			hit.put("tipo", "event");
		}

		public EventBuilder setCategory(String pCategoria) {
			hit.put("categoria", pCategoria);
			return this;
		}

		public EventBuilder setAction(String pAccion) {
			hit.put("accion", pAccion);
			return this;
		}

		public Map<String, String> build() {
			return new LinkedHashMap<String, String>(hit);
		}
	}
}
