/*
 * Encrypts a whole file into another by streaming it through a CipherOutputStream in fixed-size
 * chunks. The key, transformation and chunk size are fixed per instance, but a caller may pass its
 * own initialized Cipher instead. When no key was given, the installation key is fetched from
 * UnicoCrypt on each use.
 */
package br.telnerio.commons.core.util;

import br.telnerio.commons.core.execoes.UnicoException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;

import unnamed.XorStringDecoderB;

/**
 * Cifra arquivos (os backups) com a chave simétrica informada ou, sem ela, com a chave da instalação (a mesma de
 * {@link UnicoCrypt}).
 */
public class UnicoCryptArquivo {

    private static final int TAMANHO_BUFFER_PADRAO = 64 * 1024;

    private final SecretKey chave;
    private final String algoritmo;
    private final int tamanhoBuffer;

    /**
     * @param chave chave simétrica; null usa a da instalação
     * @param algoritmo transformação do Cipher; null usa o algoritmo da chave
     * @param tamanhoBuffer bytes lidos por vez; 0 usa 64 KB
     */
    public UnicoCryptArquivo(SecretKey chave, String algoritmo, int tamanhoBuffer) {
        this.chave = chave;
        this.algoritmo = algoritmo;
        // Zero or negative sizes fall back to 64 KB, so new UnicoCryptArquivo(null, null, 0) reads
        // 65,536 bytes at a time with the installation key.
        this.tamanhoBuffer = tamanhoBuffer > 0 ? tamanhoBuffer : TAMANHO_BUFFER_PADRAO;
    }

    private SecretKey getChave() {
        return chave != null ? chave : UnicoCrypt.getChaveInstalacao();
    }

    /**
     * Cifra a origem no destino.
     *
     * @param cipher cifrador já iniciado; null cria um com a chave e o algoritmo desta instância
     */
    public void encryptArquivo(Cipher cipher, File origem, File destino) {
        // Both files are closed by try-with-resources, even when cipher setup fails. The
        // destination is already created or truncated at that point, so a failed setup leaves it
        // empty.
        try (InputStream entrada = new FileInputStream(origem); OutputStream saida = new FileOutputStream(destino)) {
            Cipher cifrador = cipher;
            if (cifrador == null) {
                // With no explicit transformation, the key's algorithm name alone is used,
                // matching how UnicoCrypt builds its ciphers.
                cifrador = Cipher.getInstance(algoritmo != null ? algoritmo : getChave().getAlgorithm());
                cifrador.init(Cipher.ENCRYPT_MODE, getChave());
            }
            // Closing the CipherOutputStream writes the final padded block and closes saida.
            // Because this inner try ends first, the tail is written before the outer try closes
            // the file.
            try (CipherOutputStream cifrado = new CipherOutputStream(saida, cifrador)) {
                final byte[] buffer = new byte[tamanhoBuffer];
                int lidos;
                while ((lidos = entrada.read(buffer)) != -1) {
                    cifrado.write(buffer, 0, lidos);
                }
            }
        } catch (IOException | GeneralSecurityException e) {
            // I/O and cipher failures are rethrown as UnicoException; the destination may be left
            // partly written.
            throw new UnicoException(XorStringDecoderB.decode(""), e);
        }
    }
}
