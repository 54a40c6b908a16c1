/*
 * Barcode query: carries the EAN and a descricaoEan with it, on top of the UniRestRequest fields.
 * The no-arg constructor leaves both null, and nothing here checks that either one is filled
 * before the request is sent.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json;

import br.telnerio.commons.core.documentosfiscais.common.UniRestRequest;

public class ConsultaPorEanESSRequest extends UniRestRequest {

    private String descricaoEan;
    private String ean;

    public String getDescricaoEan() {
        return descricaoEan;
    }

    public void setDescricaoEan(String descricaoEan) {
        this.descricaoEan = descricaoEan;
    }

    public String getEan() {
        return ean;
    }

    public void setEan(String ean) {
        this.ean = ean;
    }

    public ConsultaPorEanESSRequest() {
    }

    public ConsultaPorEanESSRequest(String descricaoEan, String ean) {
        this.descricaoEan = descricaoEan;
        this.ean = ean;
    }
}
