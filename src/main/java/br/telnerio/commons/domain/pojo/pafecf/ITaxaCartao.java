/*
 * Abstract base that holds an id, an installment count, separate credit and debit rates, and a
 * branch id. Being abstract, it is only instantiated through subclasses, which inherit these
 * fields and accessors.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public abstract class ITaxaCartao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * An int, so an unset count reads as 0; nothing ties the count to the two rates.
     */
    private int numeroParcelas;
    private BigDecimal taxaCredito;
    /**
     * Kept apart from taxaCredito; setting one never touches the other, and either may be null.
     */
    private BigDecimal taxaDebito;
    private Long idFilial;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public int getNumeroParcelas() {
        return numeroParcelas;
    }

    public void setNumeroParcelas(int valor) {
        numeroParcelas = valor;
    }

    public BigDecimal getTaxaCredito() {
        return taxaCredito;
    }

    public void setTaxaCredito(BigDecimal valor) {
        taxaCredito = valor;
    }

    public BigDecimal getTaxaDebito() {
        return taxaDebito;
    }

    public void setTaxaDebito(BigDecimal valor) {
        taxaDebito = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }
}
