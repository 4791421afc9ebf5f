package com.es.passwordkeepsafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;


import com.es.passwordkeepsafe.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ArranqueTest {

	@Test
	public void primerArranqueCopiaLaBaseDeDatosYAbreElRegistro() {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		File bd = app.getDatabasePath("password_keep_safe_db");
		assertTrue(bd.exists());

		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertEquals(main.getString(R.string.textoBotonRegistrarse),
				((Button) main.findViewById(R.id.botonAceptar)).getText().toString());
	}
}
