/*
 * Adds three fields to what AbstractDocumentoFinanceiro provides: a due date, a tef flag and the
 * id of the owning nota fiscal. Because tef is a primitive boolean, isTef reads false on a new
 * instance.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class NotaFiscalDocumentoFinanceiro extends AbstractDocumentoFinanceiro {

    private static final long serialVersionUID = 1L;

    private LocalDate vencimento;
    private boolean tef;
    private Long idNotaFiscal;

    public LocalDate getVencimento() {
        return vencimento;
    }

    public void setVencimento(LocalDate valor) {
        vencimento = valor;
    }

    public boolean isTef() {
        return tef;
    }

    public void setIdNotaFiscal(Long valor) {
        idNotaFiscal = valor;
    }
}
