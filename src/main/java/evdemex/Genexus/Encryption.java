/*
 * Encrypts strings with AES and returns Base64 text, and reverses it; the one-argument overloads
 * take their key from XorStringDecoderB. No failure throws: null or empty input and any cipher or
 * Base64 error give "".
 */
package evdemex.Genexus;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import unnamed.XorStringDecoderB;

// Cifra simétrica dos valores guardados na configuração (senhas, códigos de ativação), em Base64
public final class Encryption {

	private static final int TAMANHO_CHAVE = 16;

	private Encryption() {
	}

	public static String encrypt64(String valor) {
		return encrypt64(valor, XorStringDecoderB.decode(""));
	}

	public static String decrypt64(String valor) {
		return decrypt64(valor, XorStringDecoderB.decode(""));
	}

	public static String encrypt64(String valor, String chave) {
		if (valor == null || valor.isEmpty()) {
			return "";
		}
		try {
			Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, chave);
			return Base64.getEncoder().encodeToString(cipher.doFinal(valor.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			// Callers cannot tell a failure from an empty input, as both return "".
			return "";
		}
	}

	// valor que não foi cifrado com a chave resulta vazio
	public static String decrypt64(String valor, String chave) {
		if (valor == null || valor.isEmpty()) {
			return "";
		}
		try {
			Cipher cipher = getCipher(Cipher.DECRYPT_MODE, chave);
			// The Base64 is trimmed first; malformed Base64 or a padding error from a wrong key
			// yields "".
			return new String(cipher.doFinal(Base64.getDecoder().decode(valor.trim())), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return "";
		}
	}

	private static Cipher getCipher(int modo, String chave) throws GeneralSecurityException {
		// The AES key is the first 16 bytes of the SHA-256 of the key text in UTF-8, so any key
		// length gives a 128-bit key; a null key is hashed as empty text.
		byte[] resumo = MessageDigest.getInstance("SHA-256")
				.digest((chave == null ? "" : chave).getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(modo, new SecretKeySpec(Arrays.copyOf(resumo, TAMANHO_CHAVE), "AES"));
		return cipher;
	}
}
