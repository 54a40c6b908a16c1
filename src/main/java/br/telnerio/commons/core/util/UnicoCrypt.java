/*
 * Symmetric encryption for strings and Serializable objects, using one installation key read
 * lazily from a file. getChave reads and caches the key on first use, and cipher builds a fresh
 * Cipher per call. cript and decript convert between UTF-8 text and Base64 ciphertext, and
 * UnicoCryptArquivo reaches the same key through getChaveInstalacao. Every failure is rethrown as
 * UnicoException.
 */
package br.telnerio.commons.core.util;

import br.telnerio.commons.core.execoes.UnicoException;

import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SealedObject;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import unnamed.XorStringDecoderB;

/**
 * Criptografia simétrica (AES) de textos e objetos do sistema. A chave é a da instalação, lida do arquivo de
 * chave configurado; sem ele nada é cifrado nem decifrado.
 */
public final class UnicoCrypt {

    /**
     * Cached after the first successful read; it stays null after a failure, so each later call
     * reads the file again.
     */
    private static SecretKey chave;

    private UnicoCrypt() {
    }

    private static synchronized SecretKey getChave() {
        if (chave == null) {
            Path arquivo = Paths.get(XorStringDecoderB.decode(""));
            try {
                byte[] bytes = Files.readAllBytes(arquivo);
                // Only 16, 24 or 32 bytes are accepted, the AES key sizes; any other file length
                // is rejected before a key is built.
                if (bytes.length != 16 && bytes.length != 24 && bytes.length != 32) {
                    throw new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }
                chave = new SecretKeySpec(bytes, XorStringDecoderB.decode(""));
            } catch (IOException | RuntimeException e) {
                // An unreadable file and any runtime failure while building the key, including the
                // size check above, end up wrapped in one UnicoException.
                throw new UnicoException(XorStringDecoderB.decode(""), e);
            }
        }
        return chave;
    }

    /** A chave da instalação, para quem cifra além de textos e objetos (arquivos). */
    static SecretKey getChaveInstalacao() {
        return getChave();
    }

    private static Cipher cipher(int modo) throws GeneralSecurityException {
        // A new Cipher is built per call because Cipher objects carry state. The transformation is
        // only the key's algorithm name, so mode and padding are the provider's defaults, and
        // changing that would make existing ciphertext unreadable.
        Cipher cipher = Cipher.getInstance(getChave().getAlgorithm());
        cipher.init(modo, getChave());
        return cipher;
    }

    public static String cript(String texto) {
        // Null passes straight through as null, in decript as well.
        if (texto == null) {
            return null;
        }
        try {
            // Text is encoded as UTF-8 before encryption and the ciphertext is Base64-encoded, so
            // the result is plain ASCII that can be stored as text.
            return Base64.getEncoder().encodeToString(
                cipher(Cipher.ENCRYPT_MODE).doFinal(texto.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new UnicoException(XorStringDecoderB.decode(""), e);
        }
    }

    public static String decript(String texto) {
        if (texto == null) {
            return null;
        }
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(texto)),
                StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // IllegalArgumentException covers input that is not valid Base64; a wrong key or
            // corrupted data shows up as GeneralSecurityException.
            throw new UnicoException(XorStringDecoderB.decode(""), e);
        }
    }

    /**
     * Same as decript, but any UnicoException becomes null, including a missing key file. Callers
     * cannot tell that case apart from a null input.
     */
    public static String decriptIfErroReturnNull(String texto) {
        try {
            return decript(texto);
        } catch (UnicoException e) {
            return null;
        }
    }

    public static SealedObject criptObjeto(Serializable objeto) {
        try {
            // SealedObject serializes and encrypts the object at construction, so later changes to
            // the original do not affect the sealed copy.
            return new SealedObject(objeto, cipher(Cipher.ENCRYPT_MODE));
        } catch (GeneralSecurityException | IOException e) {
            throw new UnicoException(XorStringDecoderB.decode(""), e);
        }
    }

    public static Object decriptObjeto(SealedObject objeto) {
        try {
            // Unsealing with the key lets SealedObject use the algorithm recorded when it was
            // sealed. A class missing from the classpath surfaces as ClassNotFoundException and is
            // wrapped like the other failures.
            return objeto.getObject(getChave());
        } catch (GeneralSecurityException | IOException | ClassNotFoundException e) {
            throw new UnicoException(XorStringDecoderB.decode(""), e);
        }
    }
}
