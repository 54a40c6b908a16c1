/*
 * Wraps a list of DocumentoCobrancaAsaas under data. Unlike ResponseDocumento, which holds the
 * same element type, it has no hasMore flag and so carries no paging signal.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.asaas.response;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;
import br.telnerio.commons.modulo.financeiro.bancoonline.asaas.pojo.DocumentoCobrancaAsaas;

import java.util.List;

public class ResponseCliente extends UniRestResponse {

    private List<DocumentoCobrancaAsaas> data;

    public List<DocumentoCobrancaAsaas> getData() {
        return data;
    }

    public void setData(List<DocumentoCobrancaAsaas> data) {
        this.data = data;
    }
}
