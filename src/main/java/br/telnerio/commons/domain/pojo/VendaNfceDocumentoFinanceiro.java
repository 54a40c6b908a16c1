/*
 * Adds a due date and the owning NFC-e sale's id to the inherited financial document. idVendaNfce
 * can be set, but this class has no getter for it.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;
import br.telnerio.commons.domain.pojo.notafiscal.AbstractDocumentoFinanceiro;

public class VendaNfceDocumentoFinanceiro extends AbstractDocumentoFinanceiro {

    private static final long serialVersionUID = 1L;

    private LocalDate vencimento;
    private Long idVendaNfce;

    public void setVencimento(LocalDate valor) {
        vencimento = valor;
    }

    public void setIdVendaNfce(Long valor) {
        idVendaNfce = valor;
    }

    public LocalDate getVencimento() {
        return vencimento;
    }

}
