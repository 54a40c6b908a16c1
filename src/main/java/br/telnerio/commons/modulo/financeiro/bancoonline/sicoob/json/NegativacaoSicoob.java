/*
 * Adds a client number and a modality code, both as text, to the UniRestRequest it extends, so one
 * object carries the parent's state plus these two values.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json;

import br.telnerio.commons.core.documentosfiscais.common.UniRestRequest;

public class NegativacaoSicoob extends UniRestRequest {

    private String numeroCliente;
    private String codigoModalidade;

    public String getNumeroCliente() {
        return numeroCliente;
    }

    public void setNumeroCliente(String numeroCliente) {
        this.numeroCliente = numeroCliente;
    }

    public String getCodigoModalidade() {
        return codigoModalidade;
    }

    public void setCodigoModalidade(String codigoModalidade) {
        this.codigoModalidade = codigoModalidade;
    }

    public NegativacaoSicoob() {
    }

    /**
     * Sets only the two own fields; the implicit super() call leaves the parent's state to its
     * no-argument constructor.
     */
    public NegativacaoSicoob(String numeroCliente, String codigoModalidade) {
        this.numeroCliente = numeroCliente;
        this.codigoModalidade = codigoModalidade;
    }
}
