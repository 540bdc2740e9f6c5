/*
 * Database tests covering seeding on first start, what following a comic writes, and the insert
 * rules of SerieDao and ComicDao. Writes go through one ApplicationDataContext and are checked
 * through a second one, so values are read back from storage rather than from the writer's
 * in-memory sets.
 */
package net.calsara.android.comicreleases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.widget.GridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import net.calsara.android.comicreleases.activity.MainActivity;
import net.calsara.android.comicreleases.adapter.ComicListAdapter;
import net.calsara.android.comicreleases.dto.ComicDTO;
import net.calsara.android.comicreleases.exception.ComicNewsDataException;
import net.calsara.android.comicreleases.modelo.ApplicationDataContext;
import net.calsara.android.comicreleases.modelo.dao.ComicDao;
import net.calsara.android.comicreleases.modelo.dao.SerieDao;
import net.calsara.android.comicreleases.modelo.entity.Comic;
import net.calsara.android.comicreleases.modelo.entity.Editorial;
import net.calsara.android.comicreleases.modelo.entity.Serie;

@RunWith(RobolectricTestRunner.class)
public class BaseDatosTest {

	/**
	 * Minimal DTO whose URL is built from the title and whose release date is now. For example,
	 * "Hulk #3" gives a URL ending in "Hulk #3".
	 */
	static ComicDTO comic(String titulo, Editorial editorial) {
		ComicDTO comic = new ComicDTO();
		comic.setTitulo(titulo);
		comic.setEditorial(editorial);
		comic.setUrl("http://localhost/" + titulo);
		comic.setFechaLanzamiento(new Date());
		return comic;
	}

	@Test
	public void laPrimeraAperturaSiembraLasEditoriales() throws Exception {
		ApplicationDataContext dataContext = new ApplicationDataContext(Pruebas.arranca());
		dataContext.getEditorialSet().fill("nombreCorto");

		List<String> nombres = new ArrayList<String>();
		for (Editorial editorial : dataContext.getEditorialSet()) {
			nombres.add(editorial.getNombre());
		}
		assertEquals(Arrays.asList("CBR Previews", "DC", "DarkHorse", "Dynamite", "IDW", "Image", "Marvel", "Vertigo"), nombres);
		// Index 6 is Marvel in the order checked just above.
		assertEquals("logo_marvel", dataContext.getEditorialSet().get(6).getIcono());
	}

	@Test
	public void seguirUnaSerieGuardaSerieYComicEnlazados() throws Exception {
		MainActivity actividad = Pruebas.arranca();
		ApplicationDataContext dataContext = new ApplicationDataContext(actividad);
		dataContext.getSerieSet().fill();
		dataContext.getComicSet().fill();
		Editorial marvel = Pruebas.editorial(dataContext, "Marvel");
		ComicDTO hulk = comic("Hulk #3", marvel);
		GridView grid = new GridView(actividad);
		grid.setAdapter(new ComicListAdapter(actividad, new ComicDTO[] { hulk }));

		// Item id and position 0 select "Seguir". Afterwards the DTO must be both followed and
		// pending.
		ComicListAdapter.selectContextMenu(actividad, dataContext, grid, hulk, new RoboMenuItem(0), 0);
		assertTrue(hulk.isSeguimiento() && hulk.isPendiente());

		// Otro contexto lee desde la base de datos la serie de la editorial y su cómic.
		ApplicationDataContext lectura = new ApplicationDataContext(actividad);
		SerieDao.obtenerXEditorial(lectura, marvel);
		Serie serie = lectura.getSerieSet().get(0);
		assertEquals(1, lectura.getSerieSet().size());
		assertEquals("Hulk", serie.getNombre());
		assertEquals("Marvel", serie.getEditorial().getNombreCorto());
		assertTrue(serie.getSeguir());
		ComicDao.obtenerXSerie(lectura, serie);
		Comic guardado = lectura.getComicSet().get(0);
		// The stored number 3 and the series name "Hulk" are both taken from the title "Hulk #3".
		assertEquals(Double.valueOf(3), guardado.getNumero());
		assertEquals(serie, guardado.getSerie());
		assertEquals("Marvel", guardado.getSerie().getEditorial().getNombreCorto());

		// Quitar el pendiente elimina el cómic.
		RoboMenuItem pendiente = new RoboMenuItem(2);
		pendiente.setChecked(true);
		ComicListAdapter.selectContextMenu(actividad, dataContext, grid, hulk, pendiente, 2);
		assertFalse(hulk.isPendiente());
		ComicDao.obtenerXSerie(lectura, serie);
		assertTrue(lectura.getComicSet().isEmpty());
		lectura.getComicSet().fill();
		assertTrue(lectura.getComicSet().isEmpty());
	}

	@Test
	public void altasYActualizacionesRespetanLasReglasDeLasTablas() throws Exception {
		ApplicationDataContext dataContext = new ApplicationDataContext(Pruebas.arranca());
		dataContext.getSerieSet().fill();
		dataContext.getComicSet().fill();
		Editorial dc = Pruebas.editorial(dataContext, "DC");

		// The second call, for the same name and publisher with seguir false, returns the first
		// instance and updates it.
		Serie batman = SerieDao.altaSerie(dataContext, new Serie("Batman", dc, true));
		// Una serie ya guardada se devuelve tal cual, con su seguimiento actualizado.
		assertTrue(batman == SerieDao.altaSerie(dataContext, new Serie("Batman", dc, false)));
		assertFalse(batman.getSeguir());
		// El nombre de serie es único, también entre editoriales.
		try {
			SerieDao.altaSerie(dataContext, new Serie("Batman", Pruebas.editorial(dataContext, "Image"), true));
			fail();
		} catch (ComicNewsDataException e) {
			// esperado
		}

		// A second insert for the same series and number returns the first object. The reread
		// values show the later call's URL "b" and read flag overwrote the stored ones, leaving
		// one comic.
		Comic numero1 = ComicDao.altaComic(dataContext, new Comic(batman, 1.0, null, "a", "", new Date(), false));
		Comic releido = ComicDao.altaComic(dataContext, new Comic(batman, 1.0, null, "b", "", new Date(), true));
		assertTrue(numero1 == releido);

		ApplicationDataContext lectura = new ApplicationDataContext(Pruebas.arranca());
		lectura.getSerieSet().fill();
		lectura.getComicSet().fill();
		assertFalse(lectura.getSerieSet().get(0).getSeguir());
		assertEquals(1, lectura.getComicSet().size());
		assertTrue(lectura.getComicSet().get(0).getLeido());
		assertEquals("b", lectura.getComicSet().get(0).getUrl());
	}
}
