/*
 * DataSource over an in-memory buffer. Bytes written through getOutputStream accumulate in the
 * buffer, and each getInputStream returns a fresh stream over a snapshot of it, so the content can
 * be read many times.
 */
package br.telnerio.commons.core.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

/**
 * Anexo de e-mail gerado em memória (um zip, um XML): o conteúdo escrito no fluxo, o nome e o tipo.
 */
public class OutputStreamDataSource implements DataSource {

    private final String nome;
    private final String tipo;
    private final ByteArrayOutputStream conteudo;

    public OutputStreamDataSource(String nome, String tipo, ByteArrayOutputStream conteudo) {
        this.nome = nome;
        this.tipo = tipo;
        // A null buffer is replaced by an empty one, so reads give empty content instead of
        // failing.
        this.conteudo = conteudo == null ? new ByteArrayOutputStream() : conteudo;
    }

    @Override
    public InputStream getInputStream() {
        // toByteArray copies, so reading never drains or changes the buffer.
        return new ByteArrayInputStream(conteudo.toByteArray());
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        // Returns the shared buffer itself, so bytes written after a read show up in the next
        // read.
        return conteudo;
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
