/*
 * Request body that extends UniRestRequest and wraps exactly one DataItau under its data field, so
 * all boleto content travels inside that object.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.itau.json;

import br.telnerio.commons.core.documentosfiscais.common.UniRestRequest;

public class BoletoItauRequest extends UniRestRequest {

    private DataItau data;

    public DataItau getData() {
        return data;
    }

    public void setData(DataItau data) {
        this.data = data;
    }
}
