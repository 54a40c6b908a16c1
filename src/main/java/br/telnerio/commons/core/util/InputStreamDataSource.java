/*
 * Mail attachment DataSource that drains the given stream into a byte array in the constructor.
 * Each getInputStream call then returns a fresh stream over the same bytes. Writing is not
 * supported: getOutputStream always throws.
 */
package br.telnerio.commons.core.util;

import br.telnerio.commons.core.execoes.UnicoException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

import unnamed.XorStringDecoderB;

/**
 * Anexo de e-mail a partir de um fluxo: o conteúdo é lido uma vez na criação, para poder ser entregue quantas vezes
 * for pedido (envio e malote).
 */
public class InputStreamDataSource implements DataSource {

    private final String nome;
    private final String tipo;
    private final byte[] conteudo;

    public InputStreamDataSource(String nome, String tipo, InputStream entrada) {
        this.nome = nome;
        this.tipo = tipo;
        // Reading in the constructor consumes and closes the caller's stream, so that stream
        // cannot be reused after construction.
        this.conteudo = ler(entrada);
    }

    private static byte[] ler(InputStream entrada) {
        if (entrada == null) {
            // A null stream gives an empty attachment.
            return new byte[0];
        }
        try (InputStream in = entrada; ByteArrayOutputStream saida = new ByteArrayOutputStream()) {
            final byte[] buffer = new byte[8192];
            int lidos;
            while ((lidos = in.read(buffer)) != -1) {
                saida.write(buffer, 0, lidos);
            }
            return saida.toByteArray();
        } catch (IOException e) {
            throw new UnicoException(XorStringDecoderB.decode(""), e);
        }
    }

    @Override
    public InputStream getInputStream() {
        return new ByteArrayInputStream(conteudo);
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        throw new IOException(new UnsupportedOperationException());
    }

    @Override
    public String getContentType() {
        return tipo;
    }

    @Override
    public String getName() {
        return nome;
    }
}
