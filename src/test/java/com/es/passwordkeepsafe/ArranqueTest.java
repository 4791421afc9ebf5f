/*
 * Robolectric tests of start-up. The database file copied from assets already exists in the app's
 * databases folder before any screen opens. After a restart with a registered password, the main
 * screen opens in access mode rather than registration.
 */
package com.es.passwordkeepsafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ArranqueTest {

	@Test
	public void primerArranqueCopiaLaBaseDeDatosYAbreElRegistro() {
		assertTrue(new File(Pantallas.app().getDatabasePath("x").getParent(), "password_keep_safe_db").exists());

		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertEquals(main.getString(R.string.textoBotonRegistrarse),
				((Button) main.findViewById(R.id.botonAceptar)).getText().toString());
	}

	@Test
	public void unNuevoArranqueConservaLosDatos() {
		Pantallas.registrar("secreta");
		// Closing the database and calling the application's onCreate again repeats start-up
		// against the existing file.
		Pantallas.app().getDB().close();
		Pantallas.app().onCreate();

		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertEquals(main.getString(R.string.textoBotonAcceso),
				((Button) main.findViewById(R.id.botonAceptar)).getText().toString());
	}
}
