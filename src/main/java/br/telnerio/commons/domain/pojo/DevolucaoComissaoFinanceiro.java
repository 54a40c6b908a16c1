/*
 * Holds one BigDecimal valor together with the Long ids of a financial record, a representative, a
 * financial event and a fiscal note. Every field starts null, and each setter assigns its argument
 * directly with no checks.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class DevolucaoComissaoFinanceiro extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idfinanceiro;
    /**
     * valor is a BigDecimal, so its scale is kept exactly as given; 10.0 and 10.00 are stored with
     * different scales.
     */
    private BigDecimal valor;
    private Long idRepresentante;
    private Long idEventoFinanceiro;
    private Long idNotaFiscalDevolucao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdfinanceiro() {
        return idfinanceiro;
    }

    public void setIdfinanceiro(Long valor) {
        idfinanceiro = valor;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public Long getIdRepresentante() {
        return idRepresentante;
    }

    public void setIdRepresentante(Long valor) {
        idRepresentante = valor;
    }

    public void setIdEventoFinanceiro(Long valor) {
        idEventoFinanceiro = valor;
    }

    public Long getIdNotaFiscalDevolucao() {
        return idNotaFiscalDevolucao;
    }

    public void setIdNotaFiscalDevolucao(Long valor) {
        idNotaFiscalDevolucao = valor;
    }
}
