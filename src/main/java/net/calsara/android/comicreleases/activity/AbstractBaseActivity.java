/*
 * Base screen that swaps sections into the main_frame container and opens the other kinds of menu
 * destinations: activities, dialogs, and chooser intents built by IPreparaIntent implementations.
 * The field fragmentActual tracks the section on screen. Both fragment methods set it, Back
 * refreshes it, and onSaveInstanceState saves it with the title and arguments so a subclass can
 * restore it through asignaFragmentCreado. Because objects are built by reflection, fragment and
 * intent-preparer classes need a public no-argument constructor, and dialog classes need a public
 * constructor taking an Activity.
 */
package net.calsara.android.comicreleases.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import java.lang.reflect.Constructor;

import net.calsara.android.comicreleases.R;
import net.calsara.android.comicreleases.analytics.AnalyticsManager;
import net.calsara.android.comicreleases.intent.IPreparaIntent;

public abstract class AbstractBaseActivity extends FragmentActivity {
	// La cableada aquí no me gusta nada
	protected Fragment fragmentActual;

	public void asignaFragment(Activity actividad, String titulo,
			Class<? extends Object> clase, Bundle arguments) throws Exception {

		// Selecting the section already shown does nothing, so no duplicate entry reaches the back
		// stack; the check compares the exact class, not the arguments.
		if (fragmentActual == null || !clase.equals(fragmentActual.getClass())) {
			Constructor<? extends Object> miConstructor = clase
					.getConstructor();
			Fragment miFragment = (Fragment) miConstructor.newInstance();
			miFragment.setArguments(arguments);

			fragmentActual = miFragment;

			actividad.setTitle(titulo);

			FragmentTransaction transaccion = getSupportFragmentManager()
					.beginTransaction();

			transaccion.replace(R.id.main_frame, miFragment);
			// Every section change goes on the back stack, so Back returns to the previous
			// section. The first section shown is not, so Back from it closes the screen.
			if (getSupportFragmentManager().findFragmentById(R.id.main_frame) != null) {
				transaccion.addToBackStack(null);
			}

			transaccion.commit();

			AnalyticsManager.sendFragment(actividad, miFragment);
		}
	}

	public void asignaFragmentCreado(Activity actividad, String titulo,
			Fragment miFragment, Bundle arguments) {
		// Unlike asignaFragment, this always replaces and never adds to the back stack; it is
		// meant for reattaching a fragment the fragment manager has restored.
		fragmentActual = miFragment;

		actividad.setTitle(titulo);

		FragmentTransaction transaccion = getSupportFragmentManager()
				.beginTransaction();

		transaccion.replace(R.id.main_frame, miFragment);

		transaccion.commit();
		AnalyticsManager.sendFragment(actividad, miFragment);
	}

	public void navegaActivity(Class<? extends Object> clase,
			Bundle arguments) {
		Intent intent = new Intent(this, clase);
		if (arguments != null) {
			intent.putExtras(arguments);
		}
		startActivity(intent);
	}

	public void abreDialog(String titulo, Class<? extends Object> clase)
			throws Exception {
		Constructor<? extends Object> miConstructor = clase
				.getConstructor(Activity.class);
		// getConstructor(Activity.class) matches only a constructor whose declared parameter type
		// is exactly Activity, not a subclass of it.
		Dialog dialogo = (Dialog) miConstructor.newInstance(this);
		dialogo.setTitle(titulo);
		dialogo.show();
	}

	public void enviaIntent(String titulo, Class<? extends Object> clase)
			throws Exception {
		Constructor<? extends Object> miConstructor = clase.getConstructor();
		IPreparaIntent preparadorIntent = (IPreparaIntent) miConstructor
				.newInstance();
		Intent intent = preparadorIntent.preparaIntent(this);
		startActivity(Intent.createChooser(intent, titulo));

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After Back pops the stack, the container holds the previous section, so it is read back
		// here; otherwise asignaFragment would compare against the popped class and ignore a tap
		// that should show it again.
		fragmentActual = getSupportFragmentManager().findFragmentById(
				R.id.main_frame);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The state is written only when both a title and a current fragment exist; without
		// "titulo" the restoring screen falls back to its first section.
		if (getTitle() != null && fragmentActual != null) {
			outState.putString("titulo", getTitle().toString());
			outState.putBundle("arguments", fragmentActual.getArguments());
			getSupportFragmentManager().putFragment(outState, "fragmentActual",
					fragmentActual);
		}
	}
}
