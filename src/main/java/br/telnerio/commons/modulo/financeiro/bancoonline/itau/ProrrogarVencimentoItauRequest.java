/*
 * Request carrying only a new due date through the UniRestRequest base; the no-argument
 * constructor leaves the date null until setDataVencimento is called, while the other sets it at
 * once.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.itau;

import br.telnerio.commons.core.documentosfiscais.common.UniRestRequest;

import java.time.LocalDate;

public class ProrrogarVencimentoItauRequest extends UniRestRequest {

    private LocalDate dataVencimento;

    public LocalDate getDataVencimento() {
        return dataVencimento;
    }

    public void setDataVencimento(LocalDate dataVencimento) {
        this.dataVencimento = dataVencimento;
    }

    public ProrrogarVencimentoItauRequest() {
    }

    public ProrrogarVencimentoItauRequest(LocalDate dataVencimento) {
        this.dataVencimento = dataVencimento;
    }
}
