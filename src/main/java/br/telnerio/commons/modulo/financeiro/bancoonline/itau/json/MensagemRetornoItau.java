/*
 * Response extending UniRestResponse that carries only a list of MensagemRetornoCampoItau
 * messages; the list is null when absent.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.itau.json;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;

import java.util.List;

public class MensagemRetornoItau extends UniRestResponse {

    private List<MensagemRetornoCampoItau> campos;

    public List<MensagemRetornoCampoItau> getCampos() {
        return campos;
    }

    public void setCampos(List<MensagemRetornoCampoItau> campos) {
        this.campos = campos;
    }
}
