/*
 * Request type whose only added field is cpfUsuario, set through the one-argument constructor or
 * setCpfUsuario; the no-argument constructor leaves it null.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.sicoob;

import br.telnerio.commons.core.documentosfiscais.common.UniRestRequest;

public class CancelaPagamentoSicoobRequest extends UniRestRequest {

    private String cpfUsuario;

    public String getCpfUsuario() {
        return cpfUsuario;
    }

    public void setCpfUsuario(String cpfUsuario) {
        this.cpfUsuario = cpfUsuario;
    }

    public CancelaPagamentoSicoobRequest() {
    }

    public CancelaPagamentoSicoobRequest(String cpfUsuario) {
        this.cpfUsuario = cpfUsuario;
    }
}
