/*
 * Displays a comic's images in a WebView and lets the user step through them. onActivityCreated
 * configures the WebView and hands it, with the comic argument, to the background task kept in
 * imagenesTask. The two menu actions only forward to that task, so they depend on
 * onActivityCreated having assigned it. The title comes from the arguments on every resume.
 */
package net.calsara.android.comicreleases.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import net.calsara.android.comicreleases.R;
import net.calsara.android.comicreleases.dto.ComicDTO;
import net.calsara.android.comicreleases.task.ComicPasarelaTask;

/**
 * Shows a comic's images in a WebView, paged with the previous/next menu items or a horizontal
 * swipe through a ComicPasarelaTask. Expects the "COMIC" (a ComicDTO) and "TITULO" arguments.
 */
@SuppressWarnings("unused")
public class PasarelaImagenesFragment extends Fragment {

	/**
	 * Remains null until onActivityCreated reaches its assignment; the previous and next menu
	 * handlers call into it.
	 */
	ComicPasarelaTask	imagenesTask;

	public PasarelaImagenesFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pasarela_imagenes, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		this.setHasOptionsMenu(true);

		try {
			ComicDTO comic = (ComicDTO) getArguments().getSerializable("COMIC");

			// Found through the activity, so the fragment's layout must already be attached, which
			// holds in onActivityCreated but not yet in onCreateView.
			WebView webView = (WebView) getActivity().findViewById(R.id.pasarela_image);
			WebSettings webSettings = webView.getSettings();

			webSettings.setSupportZoom(true);
			webSettings.setBuiltInZoomControls(true);
			// Overview mode with a wide viewport opens the page zoomed out to its full width, and
			// the zoom settings above let the user enlarge it.
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setUseWideViewPort(true);

			// Carga las imágenes en segundo plano
			imagenesTask = new ComicPasarelaTask(this.getActivity(), webView);
			imagenesTask.execute(comic);
		}
		catch (Exception e) {
			Log.e("Error", "Error al cargar los cómics pendientes", e);
			Toast.makeText(getActivity(), getString(R.string.editoriales_cargaError), Toast.LENGTH_SHORT).show();
		}
	}

	private String calculaTitulo() {
		return getArguments().getString("TITULO");
	}

	@Override
	public void onResume() {
		super.onResume();
		this.getActivity().setTitle(calculaTitulo());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		inflater.inflate(R.menu.pasarela, menu);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Stays false for items this fragment does not own, so the activity can handle them, and
		// also when previous or next throws.
		boolean resultado = false;

		try {
			switch (item.getItemId()) {
				case R.id.menu_pasarela_anterior:
					imagenesTask.previous();
					resultado = true;
					break;
				case R.id.menu_pasarela_siguiente:
					imagenesTask.next();
					resultado = true;
					break;
				default:
					break;
			}
		}
		catch (Exception e) {
			Log.e("Error", "Ha ocurrido un error", e);
		}

		return resultado;
	}
}
