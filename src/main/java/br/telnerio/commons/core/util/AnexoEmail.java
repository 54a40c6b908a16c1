/*
 * Carries an e-mail attachment in three public fields and turns lists or arrays of them into
 * DataSource objects.
 */
package br.telnerio.commons.core.util;

import java.util.Arrays;
import java.util.List;

import javax.activation.DataSource;

/**
 * Anexo de e-mail trocado entre o PDV e o servidor: nome do arquivo, tipo MIME e conteúdo.
 */
public class AnexoEmail {

    public String nome;
    public String tipoMIME;
    public byte[] conteudo;

    public byte[] getBytes() {
        // Never returns null: missing content becomes an empty array, and otherwise the field's
        // own array is returned, not a copy.
        return conteudo == null ? new byte[0] : conteudo;
    }

    public static DataSource[] criarDataSourceArray(AnexoEmail[] anexos) {
        return anexos == null ? new DataSource[0] : criarDataSourceArray(Arrays.asList(anexos));
    }

    public static DataSource[] criarDataSourceArray(List<AnexoEmail> anexos) {
        if (anexos == null) {
            return new DataSource[0];
        }
        // Null elements are skipped, so the result can be shorter than the input.
        return anexos.stream()
                .filter(anexo -> anexo != null)
                .map(anexo -> new UnicoByteArrayDataSource(anexo.getBytes(), anexo.nome, anexo.tipoMIME))
                .toArray(DataSource[]::new);
    }
}
