/*
 * Carries the account balance as a BigDecimal, null until set, alongside a mensagemUsuario text,
 * the same message field that ResponseExtrato has.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.asaas.response;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;

import java.math.BigDecimal;

public class SaldoContaCorrente extends UniRestResponse {

    private BigDecimal balance;
    private String mensagemUsuario;

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public String getMensagemUsuario() {
        return mensagemUsuario;
    }

    public void setMensagemUsuario(String mensagemUsuario) {
        this.mensagemUsuario = mensagemUsuario;
    }
}
