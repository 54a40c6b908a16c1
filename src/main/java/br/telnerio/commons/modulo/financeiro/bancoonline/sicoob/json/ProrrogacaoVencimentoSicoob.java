/*
 * Carries one LocalDate for a new due date, set through the constructor or the setter, with no
 * check that it falls after the current one.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json;

import java.time.LocalDate;

public class ProrrogacaoVencimentoSicoob {

    private LocalDate dataVencimento;

    public LocalDate getDataVencimento() {
        return dataVencimento;
    }

    public void setDataVencimento(LocalDate dataVencimento) {
        this.dataVencimento = dataVencimento;
    }

    public ProrrogacaoVencimentoSicoob() {
    }

    public ProrrogacaoVencimentoSicoob(LocalDate dataVencimento) {
        this.dataVencimento = dataVencimento;
    }
}
