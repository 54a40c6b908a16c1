/*
 * Financial document for a service order, which adds a due date (vencimento) to what it inherits
 * from AbstractDocumentoFinanceiro and stores it exactly as given.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.notafiscal.AbstractDocumentoFinanceiro;

import java.time.LocalDate;

public class OrdemServicoDocumentoFinanceiro extends AbstractDocumentoFinanceiro {

    private static final long serialVersionUID = 1L;

    private LocalDate vencimento;

    public LocalDate getVencimento() {
        return vencimento;
    }

    public void setVencimento(LocalDate valor) {
        vencimento = valor;
    }
}
