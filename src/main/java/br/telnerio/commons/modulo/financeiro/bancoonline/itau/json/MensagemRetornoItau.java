package br.telnerio.commons.modulo.financeiro.bancoonline.itau.json;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;

import java.util.List;

public class MensagemRetornoItau extends UniRestResponse {

    private List<Object> campos;

    public List<Object> getCampos() {
        return campos;
    }

    public void setCampos(List<Object> campos) {
        this.campos = campos;
    }
}
