/*
 * Starts the main activity through the shared test helper and checks the first screen it shows.
 * The title, the side menu entries, the publishers split across two grids, and the first screen
 * name that the analytics Tracker writes to the log are all checked.
 */
package net.calsara.android.comicreleases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import net.calsara.android.comicreleases.activity.MainActivity;
import net.calsara.android.comicreleases.modelo.entity.Editorial;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {

	@Test
	public void arrancaConLasEditorialesYElMenuLateral() {
		MainActivity actividad = Pruebas.arranca();

		assertEquals("Novedades", actividad.getTitle().toString());
		ListView menu = (ListView) actividad.findViewById(R.id.main_drawer);
		// The side menu has six entries, so the last one, "Acerca de", is at index 5.
		assertEquals(6, menu.getAdapter().getCount());
		assertEquals("Acerca de", menu.getAdapter().getItem(5));

		// Ocho editoriales en tres columnas: dos filas completas y dos en el segundo grid.
		GridView grid = (GridView) actividad.findViewById(R.id.editoriales_lista);
		GridView resto = (GridView) actividad.findViewById(R.id.editoriales_lista_resto);
		assertEquals(6, grid.getAdapter().getCount());
		assertEquals(2, resto.getAdapter().getCount());
		assertEquals(View.VISIBLE, resto.getVisibility());
		// The first grid begins with CBRPreviews, and index 1 of the second grid is Vertigo, which
		// fixes the order the publishers are shown in.
		assertEquals("CBRPreviews", ((Editorial) grid.getAdapter().getItem(0)).getNombreCorto());
		assertEquals("Vertigo", ((Editorial) resto.getAdapter().getItem(1)).getNombreCorto());

		// ShadowLog keeps every Log call. The Tracker logs "pantalla=" plus its screen name, so
		// the first Analytics entry shows the screen set when the publishers fragment opened.
		assertTrue(ShadowLog.getLogsForTag("Analytics").get(0).msg.contains("fragment.EditorialesFragment"));
	}
}
