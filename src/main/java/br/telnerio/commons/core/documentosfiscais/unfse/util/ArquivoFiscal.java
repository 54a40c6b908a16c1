/*
 * Writes fiscal XML text to a file on the local disk. The target directory is created first, and a
 * failure is logged instead of thrown.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.util;

import br.telnerio.commons.core.util.IFileStorage;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Keeps the fiscal XML on the local disk, in the directory given or, without one, in the user's
 * directory.
 */
public class ArquivoFiscal implements IFileStorage {

    public void saveFileXML(String diretorio, String nomeArquivo, String conteudo) {
        // Without a file name or content the method returns silently and writes nothing.
        if (nomeArquivo == null || conteudo == null)
            return;
        try {
            String pasta = Util.stringNullOrEmpty(diretorio) ? Util.getDiretorioUsuario() : diretorio;
            Util.criarDiretorio(pasta);
            Path arquivo = Paths.get(pasta, nomeArquivo);
            // Files.write creates the file or truncates an existing one of the same name, and the
            // text is always stored as UTF-8 whatever encoding the XML declares.
            Files.write(arquivo, conteudo.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Any failure is only logged, so the caller gets no signal that the file is missing.
            LogSistema.escreveErroFatal(e);
        }
    }
}
