/*
 * Writes an in-memory buffer to a file, first creating missing parent directories. Any write
 * failure becomes UnicoMensagemUsuarioException with the file path appended.
 */
package br.telnerio.commons.core.uboleto.util;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import unnamed.XorStringDecoderB;

/**
 * Grava em arquivo o conteúdo gerado em memória (o arquivo de remessa dos boletos).
 */
public class StreamHelper {

    public void escreveArquivo(File arquivo, ByteArrayOutputStream conteudo) throws UnicoMensagemUsuarioException {
        if (arquivo.getParentFile() != null) {
            // The mkdirs result is ignored; if the directory still cannot be made, opening the
            // stream fails and the catch below reports it.
            arquivo.getParentFile().mkdirs();
        }
        // An existing file is truncated and overwritten.
        try (OutputStream saida = new FileOutputStream(arquivo)) {
            conteudo.writeTo(saida);
        } catch (IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + arquivo, e);
        }
    }
}
