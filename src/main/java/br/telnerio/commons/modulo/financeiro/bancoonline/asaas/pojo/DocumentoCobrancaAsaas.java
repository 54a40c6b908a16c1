/*
 * Wraps only the String id of a charge document; it is the list element of both ResponseDocumento
 * and ResponseCliente.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.asaas.pojo;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;

public class DocumentoCobrancaAsaas extends UniRestResponse {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
