/*
 * Contract for a file exchanged with an external system. An implementation names the file and
 * builds its content, and the static exportaArquivo writes that content into a directory and
 * returns the critiques gathered while building it.
 */
package br.telnerio.commons.modulo.integracao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.integracao.arquivo.ArquivoRemessaIntegracao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Arquivo trocado com um sistema externo.
 */
public interface IntegracaoArquivo {

    String getNomeArquivo();

    ArquivoRemessaIntegracao geraRemessa() throws UnicoMensagemUsuarioException;

    void importaArquivo();

    void visualizaArquivo();

    /**
     * Gera a remessa da integração e grava no diretório informado.
     *
     * @return as críticas dos registros gerados (vazia quando não houver)
     */
    static List<String> exportaArquivo(String diretorio, IntegracaoArquivo integracao) throws UnicoMensagemUsuarioException {
        ArquivoRemessaIntegracao remessa = integracao.geraRemessa();
        // With no content, no directory is created and no file is written; the caller gets an
        // empty, modifiable list.
        if (remessa == null) {
            return new ArrayList<>();
        }
        File pasta = new File(diretorio);
        // mkdirs also creates any missing parent directories.
        if (!pasta.exists()) {
            pasta.mkdirs();
        }
        // FileOutputStream opens without append, so an existing file with the same name is
        // overwritten.
        try (FileOutputStream saida = new FileOutputStream(diretorio + Util.fileSeparator + integracao.getNomeArquivo())) {
            saida.write(remessa.getByteArrayOutputStream().toByteArray());
        } catch (IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), e.getMessage());
        }
        // Returns the remessa's own list, not a copy.
        return remessa.getCriticas();
    }
}
