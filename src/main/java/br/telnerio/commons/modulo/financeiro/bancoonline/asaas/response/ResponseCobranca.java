/*
 * Carries one page of CobrancaAsaas under data plus hasMore, which tells a paged listing whether
 * further pages exist. hasMore is primitive, so an absent value reads as false.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.asaas.response;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;
import br.telnerio.commons.modulo.financeiro.bancoonline.asaas.pojo.CobrancaAsaas;

import java.util.List;

public class ResponseCobranca extends UniRestResponse {

    private List<CobrancaAsaas> data;
    private boolean hasMore;

    public List<CobrancaAsaas> getData() {
        return data;
    }

    public void setData(List<CobrancaAsaas> data) {
        this.data = data;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
