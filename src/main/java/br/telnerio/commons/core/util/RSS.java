/*
 * Reads an RSS feed over a URL connection and returns item titles in document order. The method
 * checks its input, opens the connection with timeouts, and parses the stream into a DOM with
 * entity handling restricted. It then takes the text of the first title element of each item until
 * the limit is reached. Any failure is logged as fatal, and whatever was gathered up to that point
 * is returned.
 */
package br.telnerio.commons.core.util;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import unnamed.XorStringDecoderB;

/**
 * Leitura de feeds RSS: os títulos das notícias, na ordem do feed.
 */
public final class RSS {

    /**
     * In milliseconds: 15 seconds to connect and 15 seconds for each read.
     */
    private static final int TIMEOUT = 15000;

    private RSS() {
    }

    /** Títulos dos itens do feed, no máximo a quantidade informada; lista vazia quando o feed não pode ser lido. */
    public static List<String> lerMensagens(String url, int quantidadeMaxima) {
        final List<String> mensagens = new ArrayList<>();
        // A blank URL or a limit of zero or less returns the empty list without touching the
        // network.
        if (url == null || url.trim().isEmpty() || quantidadeMaxima <= 0) {
            return mensagens;
        }
        try {
            final URLConnection conexao = new URL(url.trim()).openConnection();
            conexao.setConnectTimeout(TIMEOUT);
            conexao.setReadTimeout(TIMEOUT);
            final DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
            // Secure processing and no entity expansion limit what the parser does with entities
            // declared in the remote document.
            fabrica.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            fabrica.setExpandEntityReferences(false);
            final Document documento;
            try (InputStream entrada = conexao.getInputStream()) {
                documento = fabrica.newDocumentBuilder().parse(entrada);
            }
            final NodeList itens = documento.getElementsByTagName(XorStringDecoderB.decryptWithFixedKey(""));
            // The loop stops once the limit is reached. A limit of 5 on a feed whose first items
            // include 2 blank titles reads 7 items.
            for (int i = 0; i < itens.getLength() && mensagens.size() < quantidadeMaxima; i++) {
                final NodeList titulos = ((Element) itens.item(i)).getElementsByTagName(XorStringDecoderB.decryptWithFixedKey(""));
                if (titulos.getLength() > 0) {
                    final String titulo = titulos.item(0).getTextContent();
                    // Items with a missing or blank title are skipped and don't count toward the
                    // limit.
                    if (titulo != null && !titulo.trim().isEmpty()) {
                        mensagens.add(titulo.trim());
                    }
                }
            }
        } catch (Exception e) {
            // Network, parse and cast failures all end here instead of propagating.
            LogSistema.escreveErroFatal(e);
        }
        return mensagens;
    }
}
