/*
 * Wraps one CobrancaAsaas under payment, so the notified charge is read with getPayment, which is
 * null until set.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.asaas.pojo;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;

public class NotificacaoAsaas extends UniRestResponse {

    private CobrancaAsaas payment;

    public CobrancaAsaas getPayment() {
        return payment;
    }

    public void setPayment(CobrancaAsaas payment) {
        this.payment = payment;
    }
}
