/*
 * Holds the product list of a tax-alert response. It stays null when nothing has been set, so
 * callers check it before iterating.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.AlertaFiscal.xstream;

import java.util.List;

public class AlertaFiscalTributacoes {

    private List<AlertaFiscalProduto> produtos;

    public List<AlertaFiscalProduto> getProdutos() {
        return produtos;
    }

    public void setProdutos(List<AlertaFiscalProduto> produtos) {
        this.produtos = produtos;
    }
}
