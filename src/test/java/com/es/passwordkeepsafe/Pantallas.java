/*
 * Reaches the app's database through the Robolectric application object. It inserts rows whose
 * passwords are encrypted with CipherUtilidades and reads single values back as strings. It also
 * builds an activity's options menu and selects items by their visible title, reads the text of
 * the latest custom toast, and pumps the main looper while waiting for a condition.
 */
package com.es.passwordkeepsafe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.es.passwordkeepsafe.application.BaseApplication;
import com.es.passwordkeepsafe.cypher.CipherUtilidades;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Helpers shared by the tests: the app's database, the action-bar menu and toasts. */
public final class Pantallas {

	private Pantallas() {
	}

	/** Host set-up: lets MediaPlayer.create find the error sound. */
	public static void sonido() {
		// Every data source is reported as 50 ms long with no preparation delay, so creating the
		// sound does not fail.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(50, 0));
	}

	public static BaseApplication app() {
		return (BaseApplication) RuntimeEnvironment.getApplication();
	}

	public static void registrar(String contrasena) {
		// Stores the master password encrypted, with a fixed last-access date that the tests
		// compare against.
		app().getWritableDatabase().execSQL("INSERT INTO t_datos_maestros VALUES (?,?)",
				new Object[] { CipherUtilidades.encrypt(contrasena), "01/01/2020 10:00" });
	}

	public static String contrasenaMaestra() {
		return CipherUtilidades.decrypt(texto("SELECT ades_contrasena FROM t_datos_maestros"));
	}

	/** Inserts an entry as the form does and returns its id. */
	public static int guardar(String titulo, String descripcion, String web, String contrasena, String logo) {
		app().getWritableDatabase().execSQL("INSERT INTO t_contrasena (ades_titulo,nombre_cuenta,"
				+ "usuario_cuenta,sitio_web,descripcion_cuenta,contrasena_cuenta,id_logo)"
				+ " VALUES (?,'','usuario',?,?,?,?)",
				new Object[] { titulo, web, descripcion, CipherUtilidades.encrypt(contrasena), logo });
		// The new row's id is taken as the largest id in the table.
		return Integer.parseInt(texto("SELECT max(id_contrasena) FROM t_contrasena"));
	}

	public static String texto(String sql) {
		Cursor cursor = app().getReadableDatabase().rawQuery(sql, null);
		try {
			// Only the first column of the first row is read; an empty result gives null.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	public static int entradas() {
		return Integer.parseInt(texto("SELECT count(*) FROM t_contrasena"));
	}

	public static RoboMenu menu(Activity activity) {
		RoboMenu menu = new RoboMenu(activity);
		// Asks the activity to fill a fresh menu as the options panel would. Every call builds new
		// item objects.
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		return menu;
	}

	public static MenuItem item(Activity activity, int titulo) {
		RoboMenu menu = menu(activity);
		for (int i = 0; i < menu.size(); i++) {
			// Items are matched by their displayed title; no match fails the test with the missing
			// title.
			if (menu.getItem(i).getTitle().equals(activity.getString(titulo))) {
				return menu.getItem(i);
			}
		}
		throw new AssertionError("no menu item " + activity.getString(titulo));
	}

	public static void pulsar(Activity activity, int titulo) {
		// Delivers the selection straight to the activity, as a tap on the item would.
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item(activity, titulo));
	}

	public static String textoToast() {
		View vista = ShadowToast.getLatestToast().getView();
		// Reads the message from the app's own toast layout through its message view.
		return ((TextView) vista.findViewById(R.id.textoMensajeInformacion)).getText().toString();
	}

	/** Runs the main looper until the condition holds, for work done on other threads. */
	public static void esperar(BooleanSupplier condicion) throws InterruptedException {
		// Up to 200 rounds of a 10 ms sleep plus idling the main looper, about two seconds in all.
		// On timeout it returns quietly and leaves the caller's assertion to fail.
		for (int i = 0; i < 200 && !condicion.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
