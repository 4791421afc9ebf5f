/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding. The key is the SHA-256
 * hash of a configuration constant. encrypt draws a new 16-byte IV, puts it in front of the
 * ciphertext and returns the whole as Base64 without line breaks. decrypt reads the IV back from
 * the first 16 bytes. Both methods rebuild the key on every call.
 */
package com.es.passwordkeepsafe.cypher;

import android.util.Base64;

import com.es.passwordkeepsafe.configuracion.ConstantesConfiguracion;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cifra y descifra con AES las contraseñas que se guardan en la base de datos. La clave se
 * obtiene de ConstantesConfiguracion.CONTRASENA_BD_CIPHER y el texto cifrado se guarda en Base64
 * precedido de su vector de inicialización.
 */
public class CipherUtilidades {

	private static final String ALGORITMO = "AES/CBC/PKCS5Padding";

	/**
	 * AES block size, which is also the IV length and the offset where the ciphertext starts in
	 * each encoded value.
	 */
	private static final int LONGITUD_IV = 16;

	public static String encrypt(String texto) {
		try {
			byte[] iv = new byte[LONGITUD_IV];
			// Because the IV is fresh each time, encrypting the same text twice gives different
			// output, so stored values can only be checked through decrypt.
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(ALGORITMO);
			cipher.init(Cipher.ENCRYPT_MODE, clave(), new IvParameterSpec(iv));
			byte[] cifrado = cipher.doFinal(texto.getBytes(StandardCharsets.UTF_8));
			// Each result holds the IV and then the ciphertext. For example, 7 UTF-8 bytes pad to
			// one 16-byte block, giving 32 bytes and 44 Base64 characters.
			byte[] resultado = new byte[LONGITUD_IV + cifrado.length];
			System.arraycopy(iv, 0, resultado, 0, LONGITUD_IV);
			System.arraycopy(cifrado, 0, resultado, LONGITUD_IV, cifrado.length);
			return Base64.encodeToString(resultado, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String decrypt(String textoCifrado) {
		try {
			byte[] datos = Base64.decode(textoCifrado, Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance(ALGORITMO);
			cipher.init(Cipher.DECRYPT_MODE, clave(), new IvParameterSpec(datos, 0, LONGITUD_IV));
			// A wrong key usually shows up here as a padding failure, which is rethrown unchecked.
			return new String(cipher.doFinal(datos, LONGITUD_IV, datos.length - LONGITUD_IV),
					StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static SecretKeySpec clave() throws GeneralSecurityException {
		// SHA-256 gives 32 bytes, so the key is a 256-bit AES key.
		byte[] resumen = MessageDigest.getInstance("SHA-256").digest(
				ConstantesConfiguracion.CONTRASENA_BD_CIPHER.getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(resumen, "AES");
	}
}
