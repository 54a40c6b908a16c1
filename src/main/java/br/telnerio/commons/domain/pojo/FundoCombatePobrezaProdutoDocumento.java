/*
 * Describes one product line of a fiscal document for FCP: document type, date, modelo and number,
 * then the item's CFOP, tributacao and values, and the ICMS and FCP base, rate and amount. Every
 * field is a plain property except valorFcp, whose getter works out baseFcp times aliquotaFcp over
 * 100 when no amount was stored. ModeloNotaFiscal has no import, so it belongs to this same
 * package.
 */
package br.telnerio.commons.domain.pojo;


import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;

public class FundoCombatePobrezaProdutoDocumento extends AbstractPojo {

    private static final long serialVersionUID = 1L;
    /**
     * Divisor that turns aliquotaFcp, held as a percentage, into a fraction in getValorFcp; one
     * instance serves every object because BigDecimal is immutable.
     */
    private static final BigDecimal CEM = new BigDecimal(100);

    private Long id;
    private TipoNotaFiscal tipoDocumento;
    private LocalDate dataDocumento;
    private ModeloNotaFiscal modeloDocumento;
    private String numeroDocumento;
    /**
     * May stay null; getValorFcp then works the amount out from base and rate instead of returning
     * null.
     */
    private BigDecimal valorFcp;
    private String tributacao;
    private String cfop;
    private String codigoProduto;
    private String descricaoProduto;
    private BigDecimal valorItem;
    private BigDecimal baseIcms;
    private BigDecimal aliquotaIcms;
    private BigDecimal valorIcms;
    private BigDecimal baseFcp;
    private BigDecimal aliquotaFcp;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoNotaFiscal getTipoDocumento() {
        return tipoDocumento;
    }

    public void setTipoDocumento(TipoNotaFiscal valor) {
        tipoDocumento = valor;
    }

    public LocalDate getDataDocumento() {
        return dataDocumento;
    }

    public void setDataDocumento(LocalDate valor) {
        dataDocumento = valor;
    }

    public ModeloNotaFiscal getModeloDocumento() {
        return modeloDocumento;
    }

    public void setModeloDocumento(ModeloNotaFiscal valor) {
        modeloDocumento = valor;
    }

    public String getNumeroDocumento() {
        return numeroDocumento;
    }

    public void setNumeroDocumento(String valor) {
        numeroDocumento = valor;
    }

    /** O valor gravado no documento; sem ele (FCP pela alíquota do NCM), a base à alíquota percentual. */
    public BigDecimal getValorFcp() {
        // Runs only when nothing was stored and both inputs exist: baseFcp 1234.56 and aliquotaFcp
        // 2 give 2469.12 / 100 = 24.6912, returned as 24.69. If either input is null the method
        // returns null. The result is not written back, so a later change to base or rate changes
        // later results.
        if (valorFcp == null && baseFcp != null && aliquotaFcp != null) {
            // HALF_EVEN at scale 2 sends exact halves to the even cent: base 12.25 at rate 2 gives
            // 0.245, returned as 0.24, and 0.235 also becomes 0.24.
            return baseFcp.multiply(aliquotaFcp).divide(CEM, 2, RoundingMode.HALF_EVEN);
        }
        // A stored amount, zero included, wins over base and rate even when they would give
        // another figure.
        return valorFcp;
    }

    public void setValorFcp(BigDecimal valor) {
        valorFcp = valor;
    }

    public String getTributacao() {
        return tributacao;
    }

    public void setTributacao(String valor) {
        tributacao = valor;
    }

    public String getCfop() {
        return cfop;
    }

    public void setCfop(String valor) {
        cfop = valor;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public String getDescricaoProduto() {
        return descricaoProduto;
    }

    public void setDescricaoProduto(String valor) {
        descricaoProduto = valor;
    }

    public BigDecimal getValorItem() {
        return valorItem;
    }

    public void setValorItem(BigDecimal valor) {
        valorItem = valor;
    }

    public BigDecimal getBaseIcms() {
        return baseIcms;
    }

    public void setBaseIcms(BigDecimal valor) {
        baseIcms = valor;
    }

    public BigDecimal getAliquotaIcms() {
        return aliquotaIcms;
    }

    public void setAliquotaIcms(BigDecimal valor) {
        aliquotaIcms = valor;
    }

    public BigDecimal getValorIcms() {
        return valorIcms;
    }

    public void setValorIcms(BigDecimal valor) {
        valorIcms = valor;
    }

    public BigDecimal getBaseFcp() {
        return baseFcp;
    }

    public void setBaseFcp(BigDecimal valor) {
        baseFcp = valor;
    }

    public BigDecimal getAliquotaFcp() {
        return aliquotaFcp;
    }

    public void setAliquotaFcp(BigDecimal valor) {
        aliquotaFcp = valor;
    }
}
