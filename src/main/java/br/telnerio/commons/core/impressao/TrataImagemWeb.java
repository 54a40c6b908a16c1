/*
 * Downloads images from web addresses for printing and keeps each result in a per-instance map, so
 * repeated requests for the same address through one instance reuse the bytes instead of opening a
 * new connection.
 */
package br.telnerio.commons.core.impressao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Imagens da web (fotos de produtos, por exemplo) baixadas para a impressão; cada endereço é baixado uma vez por
 * impressão.
 */
public class TrataImagemWeb {

    /**
     * In milliseconds, applied separately to connecting and to reading, so a stalled server fails
     * each phase after at most this long.
     */
    private static final int TIMEOUT = 15000;

    /**
     * Keyed by the exact address text, so two spellings of the same resource are downloaded and
     * stored twice.
     */
    private final Map<String, byte[]> imagens = new HashMap<>();

    /** Bytes da imagem do endereço; null quando o endereço é vazio. */
    public byte[] downloadImagem(String url) throws UnicoMensagemUsuarioException {
        // Null or empty addresses return before the map is consulted, so they are never stored.
        if (Util.stringNullOrEmpty(url)) {
            return null;
        }
        byte[] imagem = imagens.get(url);
        if (imagem == null) {
            try {
                URLConnection conexao = new URL(url).openConnection();
                conexao.setConnectTimeout(TIMEOUT);
                conexao.setReadTimeout(TIMEOUT);
                try (InputStream entrada = conexao.getInputStream()) {
                    imagem = entrada.readAllBytes();
                }
            } catch (IOException e) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + url, e);
            }
            // Reached only after a complete read, so a failed download is never cached and a later
            // call for the same address tries again.
            imagens.put(url, imagem);
        }
        return imagem;
    }
}
