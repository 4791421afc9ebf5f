/*
 * Robolectric tests of the new/edit password form. They check the order of required-field
 * validation, and a full creation that picks a logo through the logo selector and stores an
 * encrypted password. They also check an edit, reached through list and detail, that updates the
 * same row and keeps its logo. Results are read back with Pantallas, and passwords are checked
 * with CipherUtilidades.decrypt because encrypt never gives the same output twice.
 */
package com.es.passwordkeepsafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.es.passwordkeepsafe.cypher.CipherUtilidades;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FormularioTest {

	private NuevaContrasenaActivity formulario;

	private EditText campo(int id) {
		return (EditText) formulario.findViewById(id);
	}

	private int visibilidad(int id) {
		return formulario.findViewById(id).getVisibility();
	}

	@Test
	public void tituloYContrasenaSonObligatoriosEnEseOrden() {
		formulario = Robolectric.setupActivity(NuevaContrasenaActivity.class);
		// Saving an empty form flags only the title; the password error stays hidden until the
		// title passes.
		Pantallas.pulsar(formulario, R.string.textoMenuGuardar);
		assertEquals(View.VISIBLE, visibilidad(R.id.capaErrorTitulo));
		assertEquals(View.GONE, visibilidad(R.id.capaErrorContrasena));
		assertNotNull(campo(R.id.campoTituloContrasena).getAnimation());

		campo(R.id.campoTituloContrasena).setText("Banco");
		// Typing a title hides its error without saving.
		assertEquals(View.GONE, visibilidad(R.id.capaErrorTitulo));
		Pantallas.pulsar(formulario, R.string.textoMenuGuardar);
		assertEquals(View.VISIBLE, visibilidad(R.id.capaErrorContrasena));
		// Nothing is stored and the form stays open.
		assertEquals(0, Pantallas.entradas());
		assertFalse(formulario.isFinishing());
	}

	@Test
	public void altaConLogoElegidoGuardaLaContrasenaCifrada() {
		formulario = Robolectric.setupActivity(NuevaContrasenaActivity.class);
		formulario.findViewById(R.id.capaSeleccionarLogo).performClick();
		// The logo selector is started for a result. It is built from that request's intent, and
		// its result is handed back to the form with receiveResult.
		ShadowActivity.IntentForResult peticion = shadowOf(formulario).getNextStartedActivityForResult();
		SeleccionarLogoActivity selector = Robolectric.buildActivity(SeleccionarLogoActivity.class,
				peticion.intent).setup().get();
		GridView rejilla = (GridView) selector.findViewById(R.id.gridLogosAplicaciones);
		// The grid has five logos, and position 1 has id 2; that id is the value later stored in
		// id_logo.
		assertEquals(5, rejilla.getAdapter().getCount());
		assertEquals(2, rejilla.getAdapter().getItemId(1));
		rejilla.performItemClick(null, 1, 2);
		assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
		shadowOf(formulario).receiveResult(peticion.intent, Activity.RESULT_OK,
				shadowOf(selector).getResultIntent());
		ImageView logo = (ImageView) formulario.findViewById(R.id.capaSeleccionarLogo);
		// Once a logo is chosen, the selector view shows it as a bitmap.
		assertTrue(logo.getDrawable() instanceof BitmapDrawable);

		campo(R.id.campoTituloContrasena).setText("Banco");
		// The euro sign and ñ check that encryption round-trips multi-byte UTF-8.
		campo(R.id.campoContrasena).setText("pin€ñ");
		campo(R.id.campoSitioWeb).setText("banco.es");
		Pantallas.pulsar(formulario, R.string.textoMenuGuardar);

		String cifrada = Pantallas.texto("SELECT contrasena_cuenta FROM t_contrasena WHERE ades_titulo='Banco'");
		assertNotEquals("pin€ñ", cifrada);
		assertEquals("pin€ñ", CipherUtilidades.decrypt(cifrada));
		assertEquals("banco.es", Pantallas.texto("SELECT sitio_web FROM t_contrasena"));
		assertEquals("2", Pantallas.texto("SELECT id_logo FROM t_contrasena"));
		assertEquals(formulario.getString(R.string.textoContrasenaAlmacenadaOk), Pantallas.textoToast());
		// A successful save shows a toast and closes the form.
		assertTrue(formulario.isFinishing());
	}

	@Test
	public void edicionRellenaElFormularioYActualizaLaMismaFilaConservandoElLogo() {
		// Logo '3' is stored so the edit can check that an untouched logo is kept.
		int id = Pantallas.guardar("Correo", "personal", "", "clave", "3");
		ListadoContrasenasActivity listado = Robolectric.setupActivity(ListadoContrasenasActivity.class);
		((ListView) listado.findViewById(R.id.listadoContrasenas)).performItemClick(null, 0, id);
		DetalleContrasenaActivity detalle = Robolectric.buildActivity(DetalleContrasenaActivity.class,
				shadowOf(listado).getNextStartedActivity()).setup().get();
		// Edit starts the form with an intent and finishes the detail screen.
		Pantallas.pulsar(detalle, R.string.textoMenuEditar);
		Intent edicion = shadowOf(detalle).getNextStartedActivity();
		assertTrue(detalle.isFinishing());

		// Built from that intent, the form opens pre-filled with the decrypted password and shows
		// the edit subtitle.
		formulario = Robolectric.buildActivity(NuevaContrasenaActivity.class, edicion).setup().get();
		assertEquals("Correo", campo(R.id.campoTituloContrasena).getText().toString());
		assertEquals("clave", campo(R.id.campoContrasena).getText().toString());
		assertTrue(((ImageView) formulario.findViewById(R.id.capaSeleccionarLogo)).getDrawable() instanceof BitmapDrawable);
		assertEquals(formulario.getString(R.string.textoMenuModificarContrasena),
				formulario.getSupportActionBar().getSubtitle());

		campo(R.id.campoDescripcion).setText("trabajo");
		campo(R.id.campoContrasena).setText("nueva");
		Pantallas.pulsar(formulario, R.string.textoMenuGuardar);
		// Still one row, so the edit updated the entry instead of inserting another.
		assertEquals(1, Pantallas.entradas());
		// Query template for one column of the edited row, filled in with String.format.
		String fila = "SELECT %s FROM t_contrasena WHERE id_contrasena=" + id;
		assertEquals("trabajo", Pantallas.texto(String.format(fila, "descripcion_cuenta")));
		assertEquals("nueva", CipherUtilidades.decrypt(Pantallas.texto(String.format(fila, "contrasena_cuenta"))));
		assertEquals("3", Pantallas.texto(String.format(fila, "id_logo")));
	}
}
