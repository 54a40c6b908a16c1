/*
 * Request body for one page of the paged product listing; it is built either empty or with all
 * three values at once.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json;

import br.telnerio.commons.core.documentosfiscais.common.UniRestRequest;

/**
 * Consulta paginada de produtos: o EAN, o cursor da página (devolvido pela resposta anterior, zero na primeira) e
 * quantos produtos por página.
 */
public class ConsultaProdutosESSRequest extends UniRestRequest {

    private String ean;
    /**
     * Text here but int in ConsultaProdutosESSResponse, so the next page needs a conversion: a
     * returned cursor 37 is sent as "37".
     */
    private String cursor;
    /**
     * Stays 0 after the no-arg constructor until setLimite runs.
     */
    private int limite;

    public String getEan() {
        return ean;
    }

    public void setEan(String ean) {
        this.ean = ean;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public int getLimite() {
        return limite;
    }

    public void setLimite(int limite) {
        this.limite = limite;
    }

    public ConsultaProdutosESSRequest() {
    }

    public ConsultaProdutosESSRequest(String ean, String cursor, int limite) {
        this.ean = ean;
        this.cursor = cursor;
        this.limite = limite;
    }
}
