/*
 * Response extending UniRestResponse that lists DadoFrancesaItau entries, each with a position
 * date, under datasDisponiveis.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.itau.json;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;

import java.util.List;

public class FrancesasItauResponse extends UniRestResponse {

    /**
     * Null when unset; the list's order is whatever was assigned.
     */
    private List<DadoFrancesaItau> datasDisponiveis;

    public List<DadoFrancesaItau> getDatasDisponiveis() {
        return datasDisponiveis;
    }

    public void setDatasDisponiveis(List<DadoFrancesaItau> datasDisponiveis) {
        this.datasDisponiveis = datasDisponiveis;
    }
}
