/*
 * Holds one complementary line of a fiscal-entry observation: an ICMS value, an "outros" value,
 * the base and rate, the product involved, and the adjustment code and description it refers to,
 * linked to a document adjustment and a NotaFiscal observation entry by id. All members are direct
 * accessors. No value here is computed from the others; for example, valorICMS is not derived from
 * baseCalculo and aliquota.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class ObsLancamentoFiscalComplementar extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * valorICMS, valorOutros and baseCalculo start at BigDecimal.ZERO, so a fresh object sums
     * without null checks. The setters still accept null and store it as given.
     */
    private BigDecimal valorICMS = BigDecimal.ZERO;
    private BigDecimal valorOutros = BigDecimal.ZERO;
    private Long idAjusteDocumentoFiscal;
    private Long idProduto;
    /**
     * Unlike the three amounts, aliquota has no default, so getAliquota() returns null until a
     * value is set.
     */
    private BigDecimal aliquota;
    private BigDecimal baseCalculo = BigDecimal.ZERO;
    private String descricaoComplementar;
    private String descricaoProduto;
    private Long idNotaFiscalObsLancFiscal;
    private String codigoAjuste;
    private String descricaoAjuste;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getValorICMS() {
        return valorICMS;
    }

    public void setValorICMS(BigDecimal valor) {
        valorICMS = valor;
    }

    public BigDecimal getValorOutros() {
        return valorOutros;
    }

    public void setValorOutros(BigDecimal valor) {
        valorOutros = valor;
    }

    public Long getIdAjusteDocumentoFiscal() {
        return idAjusteDocumentoFiscal;
    }

    public void setIdAjusteDocumentoFiscal(Long valor) {
        idAjusteDocumentoFiscal = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public BigDecimal getAliquota() {
        return aliquota;
    }

    public void setAliquota(BigDecimal valor) {
        aliquota = valor;
    }

    public BigDecimal getBaseCalculo() {
        return baseCalculo;
    }

    public void setBaseCalculo(BigDecimal valor) {
        baseCalculo = valor;
    }

    public String getDescricaoComplementar() {
        return descricaoComplementar;
    }

    public void setDescricaoComplementar(String valor) {
        descricaoComplementar = valor;
    }

    public void setDescricaoProduto(String valor) {
        descricaoProduto = valor;
    }

    public void setIdNotaFiscalObsLancFiscal(Long valor) {
        idNotaFiscalObsLancFiscal = valor;
    }

    public void setCodigoAjuste(String valor) {
        codigoAjuste = valor;
    }

    public void setDescricaoAjuste(String valor) {
        descricaoAjuste = valor;
    }
}
