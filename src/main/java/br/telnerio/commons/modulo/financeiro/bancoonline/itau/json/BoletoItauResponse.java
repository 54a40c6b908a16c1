/*
 * Response that extends UniRestResponse and carries two lists: DataItau records under data and
 * ErroItau field errors under campos. Either list stays null when nothing sets it, so readers
 * should check for null before iterating.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.itau.json;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;

import java.util.List;

public class BoletoItauResponse extends UniRestResponse {

    private List<DataItau> data;
    private List<ErroItau> campos;

    public List<DataItau> getData() {
        return data;
    }

    public void setData(List<DataItau> data) {
        this.data = data;
    }

    public List<ErroItau> getCampos() {
        return campos;
    }

    public void setCampos(List<ErroItau> campos) {
        this.campos = campos;
    }
}
