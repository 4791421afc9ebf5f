/*
 * Checks under Robolectric that CipherUtilidades.encrypt changes each sample and that decrypt
 * restores it exactly.
 */
package com.es.passwordkeepsafe.cypher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CipherUtilidadesTest {

	@Test
	public void descifrarDevuelveElTextoCifradoQueNoLoMuestra() {
		// Samples are empty, one letter, and mixed accented, symbol and digit text.
		for (String texto : new String[] { "", "a", "Contraseña ÁÉÍÓÚ ü € 1234567890abcdef" }) {
			String cifrado = CipherUtilidades.encrypt(texto);
			assertNotEquals(texto, cifrado);
			assertEquals(texto, CipherUtilidades.decrypt(cifrado));
		}
	}
}
