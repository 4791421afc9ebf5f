/*
 * Robolectric tests of the settings screen, always opened from the list menu so it gets the intent
 * the list starts. They cover the allowed number of access attempts as seen on the main screen,
 * deleting all entries behind a confirmation, and exporting entries to a CSV file on external
 * storage. They also cover changing the master password and the order of its checks. Results are
 * checked through the database, toasts, dialogs and the main screen.
 */
package com.es.passwordkeepsafe.ajustes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.es.passwordkeepsafe.ListadoContrasenasActivity;
import com.es.passwordkeepsafe.MainActivity;
import com.es.passwordkeepsafe.Pantallas;
import com.es.passwordkeepsafe.R;
import com.es.passwordkeepsafe.ajustes.contrasena.CambioContrasenaMaestraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AjustesTest {

	/**
	 * Opens settings the way a user does, through the list's menu item.
	 */
	private AjustesActivity abrirAjustes() {
		ListadoContrasenasActivity listado = Robolectric.setupActivity(ListadoContrasenasActivity.class);
		Pantallas.pulsar(listado, R.string.textoMenuAjustes);
		return Robolectric.buildActivity(AjustesActivity.class, shadowOf(listado).getNextStartedActivity())
				.setup().get();
	}

	private Spinner intentos(AjustesActivity ajustes) {
		return (Spinner) ajustes.findViewById(R.id.spinnerNumeroIntentos);
	}

	/**
	 * Idling the main looper lets the spinner's selection listener run before the screen is left.
	 */
	private void elegirIntentos(int posicion) {
		intentos(abrirAjustes()).setSelection(posicion);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Set by accesoErroneo so the caller can check whether the access screen finished.
	 */
	private MainActivity main;

	/** Types a wrong password on a new access screen and gives the toasts it showed. */
	private String accesoErroneo(int veces) {
		// Each call opens a fresh main screen, so the failures are counted from zero every time.
		Pantallas.sonido();
		// Reset so a toast left from an earlier step is not read as this call's result.
		ShadowToast.reset();
		main = Robolectric.setupActivity(MainActivity.class);
		for (int i = 0; i < veces; i++) {
			((EditText) main.findViewById(R.id.campoContraseñaMaestra)).setText("mala");
			main.findViewById(R.id.botonAceptar).performClick();
		}
		// Gives an empty string when no toast was shown.
		return ShadowToast.shownToastCount() == 0 ? "" : Pantallas.textoToast();
	}

	@Test
	public void intentosElegidosLlegaALaPantallaDeAcceso() {
		Pantallas.registrar("secreta");
		elegirIntentos(1);
		// Spinner position 1 allows three failures on one screen. The toasts count down 2, 1 and 0
		// left, and at 0 the main screen finishes.
		assertEquals("Le quedan 2 intentos de acceso", accesoErroneo(1));
		assertEquals("Le quedan 1 intentos de acceso", accesoErroneo(2));
		assertFalse(main.isFinishing());
		assertEquals("Le quedan 0 intentos de acceso", accesoErroneo(3));
		assertTrue(main.isFinishing());
		// The chosen position is still selected when settings are opened again.
		assertEquals(1, intentos(abrirAjustes()).getSelectedItemPosition());

		elegirIntentos(0);
		// With position 0, a failed attempt shows no remaining-attempts toast.
		assertEquals("", accesoErroneo(1));
		assertEquals(0, intentos(abrirAjustes()).getSelectedItemPosition());
	}

	@Test
	public void eliminarTodasPideConfirmacion() {
		Pantallas.guardar("Banco", "", "", "b", "");
		Pantallas.guardar("Correo", "", "", "c", "");
		AjustesActivity ajustes = abrirAjustes();
		// Delete all asks first; cancel keeps both entries.
		ajustes.findViewById(R.id.capaEliminarContrasenas).performClick();
		Dialog dialogo = ShadowDialog.getLatestDialog();
		assertTrue(dialogo.isShowing());
		assertEquals(ajustes.getString(R.string.textoConfirmacionEliminarContrasenaTodas),
				((TextView) dialogo.findViewById(R.id.textoMensajeConfirmacion)).getText().toString());
		dialogo.findViewById(R.id.botonCancelar).performClick();
		assertEquals(2, Pantallas.entradas());

		ajustes.findViewById(R.id.capaEliminarContrasenas).performClick();
		// Accept is clicked on the dialog fetched for the first request, and it empties the table.
		dialogo.findViewById(R.id.botonAceptar).performClick();
		assertFalse(dialogo.isShowing());
		assertEquals(0, Pantallas.entradas());
		assertEquals(ajustes.getString(R.string.mensajeEliminarTodasContrasenaOk), Pantallas.textoToast());
	}

	@Test
	public void exportarEscribeElCsvConLasContrasenasDescifradas() throws Exception {
		Pantallas.guardar("Banco", "nómina", "banco.es", "pin-ñ", "");
		AjustesActivity ajustes = abrirAjustes();
		// A plain file with the export folder's name is in the way, and export then shows no
		// toast.
		File ocupada = new File(Environment.getExternalStorageDirectory(), "Password Keep Safe");
		ocupada.getParentFile().mkdirs();
		assertTrue(ocupada.createNewFile());
		ShadowToast.reset();
		ajustes.findViewById(R.id.capaExportarContrasenas).performClick();
		assertEquals(0, ShadowToast.shownToastCount());

		// With that file removed, export creates the folder and writes passwordExport.csv.
		ocupada.delete();
		ajustes.findViewById(R.id.capaExportarContrasenas).performClick();
		String carpeta = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Password Keep Safe/";
		String csv = new String(Files.readAllBytes(new File(carpeta + "passwordExport.csv").toPath()),
				StandardCharsets.UTF_8);
		// A header and one row, every field quoted and each line ending in \n. The password is
		// decrypted, the account is empty and the user is 'usuario' as guardar stores them.
		// Accented text is read back as UTF-8.
		assertEquals("\"Título\",\"Cuenta\",\"Usuario\",\"Contraseña\",\"Sitio web\",\"Descripción\"\n"
				+ "\"Banco\",\"\",\"usuario\",\"pin-ñ\",\"banco.es\",\"nómina\"\n", csv);
		// The toast ends with the full path of the written file.
		assertEquals(ajustes.getString(R.string.mensajeResultadoExportar) + " " + carpeta + "passwordExport.csv",
				Pantallas.textoToast());
	}

	@Test
	public void cambioDeContrasenaMaestraCompruebaYGuardaLaNueva() {
		Pantallas.sonido();
		Pantallas.registrar("antigua");
		AjustesActivity ajustes = abrirAjustes();
		ajustes.findViewById(R.id.capaCambiarContrasenaMaestra).performClick();
		CambioContrasenaMaestraActivity cambio = Robolectric.buildActivity(CambioContrasenaMaestraActivity.class,
				shadowOf(ajustes).getNextStartedActivity()).setup().get();

		// Checks run in this order: each of the three fields empty, a wrong old password, a
		// mismatched repetition, and a new password equal to the old. None of them changes the
		// stored password.
		cambiar(cambio, "", "nueva", "nueva", R.id.textoMensajeErrorContrasenaAnterior, R.string.textoMensajeContraseñaVacia);
		cambiar(cambio, "antigua", "", "nueva", R.id.textoMensajeErrorContrasena, R.string.textoMensajeContraseñaVacia);
		cambiar(cambio, "antigua", "nueva", "", R.id.textoMensajeErrorContrasenaRepeticion, R.string.textoMensajeContraseñaVacia);
		cambiar(cambio, "otra", "nueva", "nueva", R.id.textoMensajeErrorContrasenaAnterior, R.string.textoMensajeContraseñaErronea);
		cambiar(cambio, "antigua", "nueva", "nuevo", R.id.textoMensajeErrorContrasenaRepeticion, R.string.textoMensajeContraseñaNoCoincide);
		cambiar(cambio, "antigua", "antigua", "antigua", R.id.textoMensajeErrorContrasena, R.string.textoMensajeContraseñaNoIgualAnterior);
		assertEquals("antigua", Pantallas.contrasenaMaestra());

		// Valid input opens a confirmation dialog; only accepting it stores the new password and
		// closes the screen.
		cambiar(cambio, "antigua", "nueva", "nueva", 0, 0);
		Dialog dialogo = ShadowDialog.getLatestDialog();
		assertTrue(dialogo.isShowing());
		dialogo.findViewById(R.id.botonAceptar).performClick();
		assertEquals("nueva", Pantallas.contrasenaMaestra());
		assertTrue(cambio.isFinishing());

		// The main screen then rejects the old password and accepts the new one as soon as it is
		// typed.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		((EditText) main.findViewById(R.id.campoContraseñaMaestra)).setText("antigua");
		main.findViewById(R.id.botonAceptar).performClick();
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		((EditText) main.findViewById(R.id.campoContraseñaMaestra)).setText("nueva");
		assertEquals(ListadoContrasenasActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** Fills the three fields, saves, and checks the error shown (none when mensaje is 0). */
	private void cambiar(CambioContrasenaMaestraActivity cambio, String antigua, String nueva, String repeticion,
			int campoError, int mensaje) {
		((EditText) cambio.findViewById(R.id.campoContraseñaMaestraAntigua)).setText(antigua);
		((EditText) cambio.findViewById(R.id.campoContraseñaMaestra)).setText(nueva);
		((EditText) cambio.findViewById(R.id.campoContraseñaMaestraRepeticion)).setText(repeticion);
		// Cleared so a dialog from an earlier call cannot hide the absence of one now.
		ShadowDialog.reset();
		Pantallas.pulsar(cambio, R.string.textoMenuGuardar);
		// A mensaje of 0 means the save is expected to succeed, which the caller then checks.
		if (mensaje != 0) {
			// A validation failure opens no dialog, shows the message's parent layer and puts the
			// expected text in the given view.
			assertEquals(null, ShadowDialog.getLatestDialog());
			TextView error = (TextView) cambio.findViewById(campoError);
			assertTrue(((android.view.View) error.getParent()).isShown());
			assertEquals(cambio.getString(mensaje), error.getText().toString());
		}
	}
}
