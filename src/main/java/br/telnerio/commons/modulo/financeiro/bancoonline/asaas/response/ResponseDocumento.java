/*
 * Carries one page of DocumentoCobrancaAsaas plus a hasMore flag, in the same shape as
 * ResponseCobranca with a different element type. Being primitive, hasMore reads false unless set
 * to true.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.asaas.response;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;
import br.telnerio.commons.modulo.financeiro.bancoonline.asaas.pojo.DocumentoCobrancaAsaas;

import java.util.List;

public class ResponseDocumento extends UniRestResponse {

    private List<DocumentoCobrancaAsaas> data;
    private boolean hasMore;

    public List<DocumentoCobrancaAsaas> getData() {
        return data;
    }

    public void setData(List<DocumentoCobrancaAsaas> data) {
        this.data = data;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
