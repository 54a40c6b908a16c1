/*
 * Encrypts and decrypts text with AES, using the first 16 bytes of the SHA-256 hash of the key
 * text as a 128-bit key, and carries the ciphertext as Base64. Encryption failures are rethrown as
 * IllegalStateException, while decryption failures return null.
 */
package br.telnerio.tef.utils.cypher;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cifra simétrica (AES, chave derivada por SHA-256 do texto da chave) do conteúdo trocado com o
 * POS, em Base64. A chave usada é o UUID do POS.
 */
public final class TefCrypt {

    /**
     * AES-128 key size in bytes; the 32-byte digest is cut to this length.
     */
    private static final int TAMANHO_CHAVE = 16;

    private TefCrypt() {
    }

    // texto nulo resulta nulo
    public static String cript(String texto, String chave) {
        if (texto == null) {
            return null;
        }
        try {
            Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, chave);
            return Base64.getEncoder().encodeToString(cipher.doFinal(texto.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // conteúdo que não foi cifrado com a chave resulta nulo
    public static String decript(String texto, String chave) {
        // Empty input is also null here, whereas cript of an empty text gives a 24-character
        // Base64 block, one padded AES block.
        if (texto == null || texto.isEmpty()) {
            return null;
        }
        try {
            Cipher cipher = getCipher(Cipher.DECRYPT_MODE, chave);
            // Surrounding whitespace is trimmed before Base64 decoding. Bad Base64 throws
            // IllegalArgumentException, which is caught together with padding errors, so damaged
            // text, or usually a wrong key, gives null.
            return new String(cipher.doFinal(Base64.getDecoder().decode(texto.trim())), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static Cipher getCipher(int modo, String chave) throws GeneralSecurityException {
        byte[] resumo = MessageDigest.getInstance("SHA-256")
                .digest((chave == null ? "" : chave).getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(modo, new SecretKeySpec(Arrays.copyOf(resumo, TAMANHO_CHAVE), "AES"));
        return cipher;
    }
}
