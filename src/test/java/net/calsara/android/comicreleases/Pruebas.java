package net.calsara.android.comicreleases;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import net.calsara.android.comicreleases.activity.MainActivity;
import net.calsara.android.comicreleases.modelo.ApplicationDataContext;
import net.calsara.android.comicreleases.modelo.entity.Editorial;
import net.calsara.android.comicreleases.utils.NovedadesComicsManager;

/**
 * Ayudas de las pruebas: arranque de la aplicación, esperas y un servidor HTTP local con las
 * páginas de prueba de las editoriales.
 */
public class Pruebas implements AutoCloseable {

	/** Una imagen PNG de 1x1. */
	public static final byte[] PNG = java.util.Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

	private final HttpServer servidor;
	private final Map<String, byte[]> paginas = new ConcurrentHashMap<String, byte[]>();
	public final List<String> peticiones = new CopyOnWriteArrayList<String>();
	/** Las peticiones a estas rutas no se responden hasta que la prueba abre el cerrojo. */
	public final Set<String> retenidas = ConcurrentHashMap.newKeySet();
	public final CountDownLatch cerrojo = new CountDownLatch(1);

	public Pruebas() throws Exception {
		// Las tareas se ejecutan en el hilo que las lanza; su resultado llega al idle del looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Cada prueba es un proceso nuevo: sin los listados que otra dejó en la caché.
		Field cache = NovedadesComicsManager.class.getDeclaredField("datosComics");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();

		servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		servidor.createContext("/", intercambio -> {
			peticiones.add(intercambio.getRequestURI().toString());
			String ruta = intercambio.getRequestURI().getPath();
			try {
				if (retenidas.contains(ruta)) {
					cerrojo.await(10, TimeUnit.SECONDS);
				}
			} catch (InterruptedException e) {
				throw new java.io.IOException(e);
			}
			byte[] cuerpo = paginas.getOrDefault(intercambio.getRequestURI().toString(), paginas.get(ruta));
			// Se busca la ruta con su consulta, después sin ella y al final un prefijo acabado en "/".
			for (String prefijo : paginas.keySet()) {
				if (cuerpo == null && prefijo.endsWith("/") && ruta.startsWith(prefijo)) {
					cuerpo = paginas.get(prefijo);
				}
			}
			intercambio.getResponseHeaders().add("Content-Type", ruta.endsWith(".png") ? "image/png" : "text/html; charset=UTF-8");
			intercambio.sendResponseHeaders(cuerpo == null ? 404 : 200, cuerpo == null ? -1 : cuerpo.length);
			if (cuerpo != null) {
				intercambio.getResponseBody().write(cuerpo);
			}
			intercambio.close();
		});
		servidor.start();
		pagina("/portada.png", PNG);
	}

	public String url(String ruta) {
		return "http://localhost:" + servidor.getAddress().getPort() + ruta;
	}

	/** Sirve la página en la ruta; cada "URL/" del html se cambia por la url del servidor. */
	public void pagina(String ruta, String html) {
		pagina(ruta, html.replace("URL/", url("/")).getBytes(StandardCharsets.UTF_8));
	}

	public void pagina(String ruta, byte[] contenido) {
		paginas.put(ruta, contenido);
	}

	/** Apunta la url guardada de la editorial al servidor local. */
	public Editorial apuntaEditorial(ApplicationDataContext dataContext, String nombreCorto, String ruta) throws Exception {
		Editorial editorial = editorial(dataContext, nombreCorto);
		editorial.setUrl(url(ruta));
		editorial.setStatus(2);
		dataContext.getEditorialSet().save();
		return editorial;
	}

	@Override
	public void close() {
		servidor.stop(0);
	}

	public static Editorial editorial(ApplicationDataContext dataContext, String nombreCorto) throws Exception {
		dataContext.getEditorialSet().fill();
		for (Editorial editorial : dataContext.getEditorialSet()) {
			if (editorial.getNombreCorto().equals(nombreCorto)) {
				return editorial;
			}
		}
		return null;
	}

	public static MainActivity arranca() {
		MainActivity actividad = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return actividad;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Espera, dando paso al hilo principal, hasta que se cumpla la condición. */
	public static void espera(BooleanSupplier condicion) throws InterruptedException {
		for (int i = 0; i < 500 && !condicion.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		org.junit.Assert.assertTrue("no se cumplió a tiempo", condicion.getAsBoolean());
	}
}
