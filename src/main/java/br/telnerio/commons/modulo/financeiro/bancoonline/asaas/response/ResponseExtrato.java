/*
 * Carries one page of ExtratoAsaas lines with a hasMore flag, plus mensagemUsuario, a text field
 * that ResponseCobranca and ResponseDocumento lack.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.asaas.response;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;
import br.telnerio.commons.modulo.financeiro.bancoonline.asaas.pojo.ExtratoAsaas;

import java.util.List;

public class ResponseExtrato extends UniRestResponse {

    private List<ExtratoAsaas> data;
    private String mensagemUsuario;
    /**
     * Primitive boolean, so a page whose hasMore was never set reads as the last one.
     */
    private boolean hasMore;

    public List<ExtratoAsaas> getData() {
        return data;
    }

    public void setData(List<ExtratoAsaas> data) {
        this.data = data;
    }

    public String getMensagemUsuario() {
        return mensagemUsuario;
    }

    public void setMensagemUsuario(String mensagemUsuario) {
        this.mensagemUsuario = mensagemUsuario;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
