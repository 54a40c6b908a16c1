/*
 * Request for an ESS term search by description and EAN. The no-argument constructor leaves both
 * fields null, and the other one sets both at once. Both fields can also be changed afterwards
 * through the setters.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json;

import br.telnerio.commons.core.documentosfiscais.common.UniRestRequest;

public class BuscaTermoESSRequest extends UniRestRequest {

    private String descricao;
    private String ean;

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getEan() {
        return ean;
    }

    public void setEan(String ean) {
        this.ean = ean;
    }

    public BuscaTermoESSRequest() {
    }

    public BuscaTermoESSRequest(String descricao, String ean) {
        this.descricao = descricao;
        this.ean = ean;
    }
}
