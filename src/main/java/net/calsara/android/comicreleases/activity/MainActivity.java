/*
 * Hosts the app's navigation drawer and fills the main frame with the chosen section. onCreate
 * builds two parallel arrays, one of titles and one of destination classes, then sets up the
 * drawer and either restores the saved fragment or shows the first entry. A drawer tap picks a
 * handler by the destination's type: fragments are swapped in, activities are started, dialogs are
 * opened, and intent preparers are sent through a chooser. The ActionBarDrawerToggle is kept in
 * step through onPostCreate, configuration changes and the home button.
 */
package net.calsara.android.comicreleases.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import net.calsara.android.comicreleases.R;
import net.calsara.android.comicreleases.dialog.AboutDialog;
import net.calsara.android.comicreleases.fragment.EditorialesFragment;
import net.calsara.android.comicreleases.fragment.ListaLecturaFragment;
import net.calsara.android.comicreleases.intent.EmailIntent;
import net.calsara.android.comicreleases.intent.IPreparaIntent;
import net.calsara.android.comicreleases.intent.RateIntent;

public class MainActivity extends AbstractBaseActivity {

	/**
	 * Static, so these arrays are shared by all instances and rebuilt on every onCreate. Index i
	 * of both arrays describes the same drawer entry, so they must keep the same length and order.
	 */
	private static String[] nombreOpciones;
	private static Class<? extends Object>[] activityOpciones;

	ListView drawerList;

	ActionBarDrawerToggle drawerToggle;

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Títulos de las opciones del menú lateral
		int indice = 0;

		// The size must equal the number of assignments below; adding a seventh entry without
		// growing the array throws ArrayIndexOutOfBoundsException.
		nombreOpciones = new String[6];

		nombreOpciones[indice++] = getString(R.string.title_activity_novedades);
		nombreOpciones[indice++] = getString(R.string.title_activity_pendiente);
		nombreOpciones[indice++] = getString(R.string.settings_title);
		nombreOpciones[indice++] = getString(R.string.contact_title);
		nombreOpciones[indice++] = getString(R.string.rate_title);
		nombreOpciones[indice++] = getString(R.string.menu_about);

		// Destino de cada opción, en el mismo orden que los títulos
		indice = 0;

		activityOpciones = new Class[6];

		activityOpciones[indice++] = EditorialesFragment.class;
		activityOpciones[indice++] = ListaLecturaFragment.class;
		activityOpciones[indice++] = SettingsActivity.class;
		activityOpciones[indice++] = EmailIntent.class;
		activityOpciones[indice++] = RateIntent.class;
		activityOpciones[indice++] = AboutDialog.class;

		try {
			creaMenuLateral();

			// The base class writes "titulo" together with the fragment and its arguments, so all
			// three are read back from the same bundle.
			if (savedInstanceState != null
					&& savedInstanceState.getString("titulo") != null) {
				String titulo = savedInstanceState.getString("titulo");
				Fragment fragment = getSupportFragmentManager().getFragment(
						savedInstanceState, "fragmentActual");
				Bundle arguments = savedInstanceState.getBundle("arguments");
				// The fragment manager hands back the instance it saved, so it is reattached as it
				// is rather than rebuilt by reflection.
				asignaFragmentCreado(MainActivity.this, titulo, fragment,
						arguments);
			} else {
				asignaFragment(MainActivity.this, nombreOpciones[0],
						activityOpciones[0], null);
			}
			
		} catch (Exception e) {
			// Any failure here, including reflection errors from asignaFragment, is logged and
			// onCreate carries on.
			Log.e("Error", "Ha ocurrido un error", e);
		}
	}

	@SuppressLint("NewApi")
	private void creaMenuLateral() {
		ListView lista = (ListView) findViewById(R.id.main_drawer);
		final DrawerLayout layoutActividad = (DrawerLayout) findViewById(R.id.main_layout);

		lista.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, android.R.id.text1,
				nombreOpciones));
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes both arrays. For example, tapping the fourth row (position
				// 3) gives contact_title and EmailIntent; that class matches none of the first
				// three checks and goes through enviaIntent.
				String titulo = nombreOpciones[position];
				Class<? extends Object> clase = activityOpciones[position];

				try {
					// Only the first matching type is used, and a class that matches none of the
					// four is ignored.
					if (Fragment.class.isAssignableFrom(clase)) {
						asignaFragment(MainActivity.this, titulo, clase, null);
					} else if (Activity.class.isAssignableFrom(clase)) {
						navegaActivity(clase, null);
					} else if (Dialog.class.isAssignableFrom(clase)) {
						abreDialog(titulo, clase);
					} else if (IPreparaIntent.class.isAssignableFrom(clase)) {
						enviaIntent(titulo, clase);
					}
				} catch (Exception e) {
					Log.e("Error", "Ha ocurrido un error", e);
				}

				// The drawer closes after every tap, even when the chosen action threw.
				layoutActividad.closeDrawers();
			}
		});

		drawerToggle = new ActionBarDrawerToggle(this, layoutActividad,
				R.drawable.ic_drawer, R.string.drawer_open,
				R.string.drawer_close);

		layoutActividad.setDrawerListener(drawerToggle);

		// El botón de inicio abre el menú lateral
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setHomeButtonEnabled(true);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Called after any state restore so the drawer indicator matches whether the drawer is
		// open.
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes the home button press to open or close the drawer; every other item
		// falls through to the default handling.
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);

	}

}
