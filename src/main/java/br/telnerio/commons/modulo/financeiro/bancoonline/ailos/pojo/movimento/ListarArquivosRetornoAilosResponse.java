/*
 * Response to listing Ailos return files. Its setter replaces arquivosRetorno wholesale, and the
 * list is null rather than empty when nothing set it, so callers must check before iterating.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.ailos.pojo.movimento;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;

import java.util.List;

public class ListarArquivosRetornoAilosResponse extends UniRestResponse {

    private List<InfoArquivosRetornoAilos> arquivosRetorno;

    public List<InfoArquivosRetornoAilos> getArquivosRetorno() {
        return arquivosRetorno;
    }

    public void setArquivosRetorno(List<InfoArquivosRetornoAilos> arquivosRetorno) {
        this.arquivosRetorno = arquivosRetorno;
    }
}
