/*
 * Response extending UniRestResponse that holds the MovimentacaoItau records of a query.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.itau.json;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;

import java.util.Collection;

public class MovimentacoesItauResponse extends UniRestResponse {

    /**
     * Typed as Collection, so callers get no index access and no promised order.
     */
    private Collection<MovimentacaoItau> movimentacoes;

    public Collection<MovimentacaoItau> getMovimentacoes() {
        return movimentacoes;
    }

    public void setMovimentacoes(Collection<MovimentacaoItau> movimentacoes) {
        this.movimentacoes = movimentacoes;
    }
}
