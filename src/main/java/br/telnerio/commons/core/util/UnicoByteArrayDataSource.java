/*
 * In-memory DataSource for mail attachments. The bytes given at construction are served as a fresh
 * ByteArrayInputStream on every getInputStream call, alongside the fixed name and MIME type.
 */
package br.telnerio.commons.core.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

/**
 * Anexo de e-mail em memória: o conteúdo, o nome do arquivo e o tipo (MIME).
 */
public class UnicoByteArrayDataSource implements DataSource {

    private final byte[] conteudo;
    private final String nome;
    private final String tipo;

    public UnicoByteArrayDataSource(byte[] conteudo, String nome, String tipo) {
        // Null content becomes an empty array, so readers see an empty stream. The array is kept,
        // not copied, so later changes by the caller show through.
        this.conteudo = conteudo == null ? new byte[0] : conteudo;
        this.nome = nome;
        this.tipo = tipo;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return new ByteArrayInputStream(conteudo);
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        // Read-only: any attempt to write fails with an IOException whose cause is
        // UnsupportedOperationException.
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

    public byte[] getConteudo() {
        return conteudo;
    }
}
