/*
 * Robolectric tests of the master-password screen in its two modes. It is in registration mode
 * when t_datos_maestros is empty, and in access mode once Pantallas.registrar has inserted a row.
 * Each test drives the fields and the accept button, then checks error layers, messages, shake
 * animations, the stored row and the next started activity. The helpers read views from the main
 * field, so every test must assign it before using them.
 */
package com.es.passwordkeepsafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AccesoTest {

	private MainActivity main;

	/**
	 * Runs before every test so the error sound played on a failed validation can be created.
	 */
	@Before
	public void sonido() {
		Pantallas.sonido();
	}

	private EditText campo(int id) {
		return (EditText) main.findViewById(id);
	}

	private String texto(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private void aceptar() {
		main.findViewById(R.id.botonAceptar).performClick();
	}

	/**
	 * Setting the text alone updates the strength label, with no button press. The color is
	 * compared as a resolved int against the label's current text color.
	 */
	private void nivel(String contrasena, int texto, int color) {
		campo(R.id.campoContraseñaMaestra).setText(contrasena);
		TextView nivel = (TextView) main.findViewById(R.id.campoNivelSeguridad);
		assertEquals(main.getString(texto), nivel.getText().toString());
		assertEquals(main.getResources().getColor(color), nivel.getCurrentTextColor());
	}

	/**
	 * A failure is shown by making the given layer visible and putting the expected string in its
	 * message view.
	 */
	private void error(int capa, int campo, int mensaje) {
		assertEquals(View.VISIBLE, main.findViewById(capa).getVisibility());
		assertEquals(main.getString(mensaje), texto(campo));
	}

	@Test
	public void registroValidaYMideLaContrasena() {
		main = Robolectric.setupActivity(MainActivity.class);
		aceptar();
		error(R.id.capaErrorContrasena, R.id.textoMensajeErrorContrasena, R.string.textoMensajeContraseñaVacia);
		assertNotNull(campo(R.id.campoContraseñaMaestra).getAnimation());

		// Five letters rate low, six letters medium, and five letters plus a digit high.
		nivel("abcde", R.string.textoNivelSeguridadBajo, R.color.rojo);
		nivel("abcdef", R.string.textoNivelSeguridadMedio, R.color.amarillo);
		nivel("abcde1", R.string.textoNivelSeguridadAlto, R.color.verde);
		// Typing a non-empty password hides the earlier empty-password error.
		assertEquals(View.GONE, main.findViewById(R.id.capaErrorContrasena).getVisibility());

		// With a valid first field, validation moves on to the repetition field.
		aceptar();
		error(R.id.capaErrorContrasenaRepeticion, R.id.textoMensajeErrorContrasenaRepeticion,
				R.string.textoMensajeContraseñaVacia);
		campo(R.id.campoContraseñaMaestraRepeticion).setText("abcde2");
		aceptar();
		error(R.id.capaErrorContrasenaRepeticion, R.id.textoMensajeErrorContrasenaRepeticion,
				R.string.textoMensajeContraseñaNoCoincide);
		assertNotNull(campo(R.id.campoContraseñaMaestraRepeticion).getAnimation());
		// While validation fails, nothing is saved and no screen is opened.
		assertEquals(null, Pantallas.texto("SELECT ades_contrasena FROM t_datos_maestros"));
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void registroGuardaLaContrasenaCifradaYAbreElListado() {
		main = Robolectric.setupActivity(MainActivity.class);
		campo(R.id.campoContraseñaMaestra).setText("Año2024");
		campo(R.id.campoContraseñaMaestraRepeticion).setText("Año2024");
		aceptar();

		// The stored value differs from the typed one but decrypts back to it. The ñ checks that
		// multi-byte UTF-8 survives the round trip.
		assertNotEquals("Año2024", Pantallas.texto("SELECT ades_contrasena FROM t_datos_maestros"));
		assertEquals("Año2024", Pantallas.contrasenaMaestra());
		String hoy = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
		// Only today's date in dd/MM/yyyy is compared; whatever follows it in the stored value is
		// ignored.
		assertTrue(Pantallas.texto("SELECT fecha_ultimo_acceso FROM t_datos_maestros").startsWith(hoy));
		assertEquals(ListadoContrasenasActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Registration finishes the main screen as well as opening the list.
		assertTrue(main.isFinishing());
	}

	@Test
	public void accesoConLaContrasenaCorrectaAbreElListadoYGuardaLaFecha() {
		Pantallas.registrar("secreta");
		main = Robolectric.setupActivity(MainActivity.class);
		// An existing row switches the screen to access mode: the button text changes, the
		// repetition field is hidden and the stored last-access date is shown.
		assertEquals(main.getString(R.string.textoBotonAcceso), texto(R.id.botonAceptar));
		assertEquals(View.GONE, campo(R.id.campoContraseñaMaestraRepeticion).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.capaFechaUltimoAcceso).getVisibility());
		assertEquals("01/01/2020 10:00", texto(R.id.campoFechaUltimoAcceso));

		// No button press here: typing a near miss opens nothing, while typing the correct
		// password alone opens the list.
		campo(R.id.campoContraseñaMaestra).setText("secret");
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		campo(R.id.campoContraseñaMaestra).setText("secreta");
		assertEquals(ListadoContrasenasActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// A successful access overwrites the date registrar stored.
		assertNotEquals("01/01/2020 10:00", Pantallas.texto("SELECT fecha_ultimo_acceso FROM t_datos_maestros"));
	}

	@Test
	public void accesoConContrasenaErroneaMuestraElErrorYLimpiarVaciaLosCampos() {
		Pantallas.registrar("secreta");
		main = Robolectric.setupActivity(MainActivity.class);
		campo(R.id.campoContraseñaMaestra).setText("otra");
		aceptar();
		error(R.id.capaErrorContrasena, R.id.textoMensajeErrorContrasena, R.string.textoMensajeContraseñaErronea);
		assertNotNull(campo(R.id.campoContraseñaMaestra).getAnimation());
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		((Button) main.findViewById(R.id.botonLimpiar)).performClick();
		// The clear button empties both fields, including the hidden repetition field.
		assertEquals("", campo(R.id.campoContraseñaMaestra).getText().toString());
		assertEquals("", campo(R.id.campoContraseñaMaestraRepeticion).getText().toString());
	}
}
