/*
 * Robolectric tests of the password detail screen, opened the way the list opens it: the first
 * list item is clicked and the detail activity is built from the intent that click starts. They
 * cover how an entry is shown, the show/hide toggle, copying to the clipboard, opening the web
 * site, and deletion behind a confirmation dialog. Each test stores its entry with
 * Pantallas.guardar before abrir, because the list loads its rows when it is set up.
 */
package com.es.passwordkeepsafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DetalleTest {

	private DetalleContrasenaActivity detalle;

	/** Opens the detail of the first entry as the list does. */
	private void abrir() {
		ListadoContrasenasActivity listado = Robolectric.setupActivity(ListadoContrasenasActivity.class);
		((ListView) listado.findViewById(R.id.listadoContrasenas)).performItemClick(null, 0, 0);
		// The detail screen gets exactly the intent the list started, so it shows the entry the
		// list passed along.
		detalle = Robolectric.buildActivity(DetalleContrasenaActivity.class,
				shadowOf(listado).getNextStartedActivity()).setup().get();
	}

	private EditText campo(int id) {
		return (EditText) detalle.findViewById(id);
	}

	@Test
	public void muestraLaContrasenaOcultaLaCopiaYAbreElSitioWeb() {
		Pantallas.guardar("Banco", "", "Banco.es", "pin-1234", "");
		abrir();
		EditText contrasena = campo(R.id.campoContrasena);
		// The stored password is shown decrypted, but in a masked password field.
		assertEquals("pin-1234", contrasena.getText().toString());
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, contrasena.getInputType());
		// An empty account and an empty description hide their layers. The user layer is visible
		// because guardar always stores 'usuario'.
		assertEquals(View.GONE, detalle.findViewById(R.id.capaCuentaPrincipal).getVisibility());
		assertEquals(View.GONE, detalle.findViewById(R.id.capaDescripcionPrincipal).getVisibility());
		assertEquals(View.VISIBLE, detalle.findViewById(R.id.capaNombreUsuarioPrincipal).getVisibility());
		assertEquals("Banco", detalle.getSupportActionBar().getSubtitle());

		// Each click toggles the field between masked and plain text.
		detalle.findViewById(R.id.capaMostrarContrasena).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT, contrasena.getInputType());
		detalle.findViewById(R.id.capaMostrarContrasena).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, contrasena.getInputType());

		long ahora = SystemClock.uptimeMillis();
		// A touch down on the field, not a click, copies the password to the clipboard and shows a
		// confirmation toast.
		contrasena.dispatchTouchEvent(MotionEvent.obtain(ahora, ahora, MotionEvent.ACTION_DOWN, 1, 1, 0));
		ClipboardManager portapapeles = (ClipboardManager) detalle.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("pin-1234", portapapeles.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(detalle.getString(R.string.textoContrasenaCopiarPortapapeles), Pantallas.textoToast());

		detalle.findViewById(R.id.capaAbrirSitioWeb).performClick();
		Intent web = shadowOf(detalle).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://Banco.es", web.getDataString());

		campo(R.id.campoSitioWeb).setText("https://Banco.es");
		detalle.findViewById(R.id.capaAbrirSitioWeb).performClick();
		assertEquals("https://Banco.es", shadowOf(detalle).getNextStartedActivity().getDataString());

		// An empty site opens nothing and shows the invalid-URL toast instead.
		campo(R.id.campoSitioWeb).setText("");
		detalle.findViewById(R.id.capaAbrirSitioWeb).performClick();
		assertNull(shadowOf(detalle).getNextStartedActivity());
		assertEquals(detalle.getString(R.string.textoUrlSitioWebNoCorrecto), Pantallas.textoToast());
	}

	@Test
	public void eliminarPideConfirmacionYCancelarLaConserva() {
		Pantallas.guardar("Banco", "", "", "pin", "");
		abrir();
		// Delete asks for confirmation first; cancel closes the dialog and keeps the single entry.
		Pantallas.pulsar(detalle, R.string.textoMenuEliminar);
		Dialog dialogo = ShadowDialog.getLatestDialog();
		assertTrue(dialogo.isShowing());
		assertEquals(detalle.getString(R.string.textoConfirmacionEliminarContrasena),
				((TextView) dialogo.findViewById(R.id.textoMensajeConfirmacion)).getText().toString());
		dialogo.findViewById(R.id.botonCancelar).performClick();
		assertFalse(dialogo.isShowing());
		assertEquals(1, Pantallas.entradas());

		// The accept button is clicked on the dialog fetched for the first request, and it still
		// deletes the entry, shows a toast and closes the screen.
		Pantallas.pulsar(detalle, R.string.textoMenuEliminar);
		dialogo.findViewById(R.id.botonAceptar).performClick();
		assertEquals(0, Pantallas.entradas());
		assertEquals(detalle.getString(R.string.mensajeEliminarContrasenaOk), Pantallas.textoToast());
		assertTrue(detalle.isFinishing());
	}
}
