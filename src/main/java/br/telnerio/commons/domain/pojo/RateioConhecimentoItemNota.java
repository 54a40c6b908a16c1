/*
 * Holds the share of one freight document, idConhecimentoEntrada, assigned to one invoice item,
 * idNotaFiscalItem. It covers the freight amount, the ICMS base and value, the PIS/COFINS base
 * with PIS and COFINS values, and a baseRateio amount. Nothing is computed here; every amount is
 * stored as the caller sets it.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class RateioConhecimentoItemNota extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idNotaFiscalItem;
    /**
     * All amounts are BigDecimal and start null, so an item with no freight share reads null
     * rather than zero.
     */
    private BigDecimal freteConhecimento;
    private BigDecimal baseIcmsConhecimento;
    private BigDecimal icmsConhecimento;
    private BigDecimal basePisCofinsConhecimento;
    /**
     * PIS and COFINS share one base field, basePisCofinsConhecimento, while each keeps its own
     * amount.
     */
    private BigDecimal pisConhecimento;
    private BigDecimal cofinsConhecimento;
    private Long idConhecimentoEntrada;
    private BigDecimal baseRateio;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdNotaFiscalItem() {
        return idNotaFiscalItem;
    }

    public void setIdNotaFiscalItem(Long valor) {
        idNotaFiscalItem = valor;
    }

    public BigDecimal getFreteConhecimento() {
        return freteConhecimento;
    }

    public void setFreteConhecimento(BigDecimal valor) {
        freteConhecimento = valor;
    }

    public BigDecimal getBaseIcmsConhecimento() {
        return baseIcmsConhecimento;
    }

    public void setBaseIcmsConhecimento(BigDecimal valor) {
        baseIcmsConhecimento = valor;
    }

    public BigDecimal getIcmsConhecimento() {
        return icmsConhecimento;
    }

    public void setIcmsConhecimento(BigDecimal valor) {
        icmsConhecimento = valor;
    }

    public BigDecimal getBasePisCofinsConhecimento() {
        return basePisCofinsConhecimento;
    }

    public void setBasePisCofinsConhecimento(BigDecimal valor) {
        basePisCofinsConhecimento = valor;
    }

    public BigDecimal getPisConhecimento() {
        return pisConhecimento;
    }

    public void setPisConhecimento(BigDecimal valor) {
        pisConhecimento = valor;
    }

    public BigDecimal getCofinsConhecimento() {
        return cofinsConhecimento;
    }

    public void setCofinsConhecimento(BigDecimal valor) {
        cofinsConhecimento = valor;
    }

    public void setIdConhecimentoEntrada(Long valor) {
        idConhecimentoEntrada = valor;
    }

    public void setBaseRateio(BigDecimal valor) {
        baseRateio = valor;
    }
}
