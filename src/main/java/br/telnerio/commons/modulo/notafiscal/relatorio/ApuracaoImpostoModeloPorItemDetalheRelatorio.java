/*
 * Holds one document item as a single row of the per-item report, with no summing. It carries the
 * document, its date, product code and name, NCM, CFOP, the ICMS and PIS/COFINS CSTs, and eleven
 * amounts. Unlike the NCM and product-group rows it has no accumulator, so each value is exactly
 * what a caller passed to its setter.
 */
package br.telnerio.commons.modulo.notafiscal.relatorio;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Linha do modelo por item: um item de documento.
 */
public class ApuracaoImpostoModeloPorItemDetalheRelatorio {

    /**
     * Kept as text. Nothing here ties it to a document type or checks its format.
     */
    private String documento;
    /**
     * A date with no time, so items from the same day cannot be ordered by this field.
     */
    private LocalDate data;
    private String codigo;
    private String produto;
    /**
     * The per-item row keeps both the NCM and the CFOP, the keys that the other report models
     * group by. This lets one row be matched to the NCM or CFOP row it would fall into.
     */
    private String ncm;
    private String cfop;
    private String cstIcms;
    private String cstPisCofins;
    /**
     * Defaults to zero, as do the other amounts, so a row whose setter is never called shows zero.
     * A setter given null replaces the zero with null.
     */
    private BigDecimal valorBase = BigDecimal.ZERO;
    private BigDecimal valorBaseBruto = BigDecimal.ZERO;
    /**
     * A third base value, stored independently. Nothing here computes it from the base or gross
     * values.
     */
    private BigDecimal valorBaseBrutoLiquido = BigDecimal.ZERO;
    private BigDecimal icms = BigDecimal.ZERO;
    private BigDecimal fcp = BigDecimal.ZERO;
    private BigDecimal iss = BigDecimal.ZERO;
    private BigDecimal ipi = BigDecimal.ZERO;
    /**
     * Stored separately from icms, and fcpSt separately from fcp. Nothing here adds one into the
     * other.
     */
    private BigDecimal icmsSt = BigDecimal.ZERO;
    private BigDecimal fcpSt = BigDecimal.ZERO;
    /**
     * PIS and COFINS are per item here. The report also keeps separate ECF PIS and COFINS totals,
     * which do not come from these fields.
     */
    private BigDecimal pis = BigDecimal.ZERO;
    private BigDecimal cofins = BigDecimal.ZERO;

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate data) {
        this.data = data;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getProduto() {
        return produto;
    }

    public void setProduto(String produto) {
        this.produto = produto;
    }

    public String getNcm() {
        return ncm;
    }

    public void setNcm(String ncm) {
        this.ncm = ncm;
    }

    public String getCfop() {
        return cfop;
    }

    public void setCfop(String cfop) {
        this.cfop = cfop;
    }

    public String getCstIcms() {
        return cstIcms;
    }

    public void setCstIcms(String cstIcms) {
        this.cstIcms = cstIcms;
    }

    public String getCstPisCofins() {
        return cstPisCofins;
    }

    public void setCstPisCofins(String cstPisCofins) {
        this.cstPisCofins = cstPisCofins;
    }

    public BigDecimal getValorBase() {
        return valorBase;
    }

    public void setValorBase(BigDecimal valorBase) {
        this.valorBase = valorBase;
    }

    public BigDecimal getValorBaseBruto() {
        return valorBaseBruto;
    }

    public void setValorBaseBruto(BigDecimal valorBaseBruto) {
        this.valorBaseBruto = valorBaseBruto;
    }

    public BigDecimal getValorBaseBrutoLiquido() {
        return valorBaseBrutoLiquido;
    }

    public void setValorBaseBrutoLiquido(BigDecimal valorBaseBrutoLiquido) {
        this.valorBaseBrutoLiquido = valorBaseBrutoLiquido;
    }

    public BigDecimal getIcms() {
        return icms;
    }

    public void setIcms(BigDecimal icms) {
        this.icms = icms;
    }

    public BigDecimal getFcp() {
        return fcp;
    }

    public void setFcp(BigDecimal fcp) {
        this.fcp = fcp;
    }

    public BigDecimal getIss() {
        return iss;
    }

    public void setIss(BigDecimal iss) {
        this.iss = iss;
    }

    public BigDecimal getIpi() {
        return ipi;
    }

    public void setIpi(BigDecimal ipi) {
        this.ipi = ipi;
    }

    public BigDecimal getIcmsSt() {
        return icmsSt;
    }

    public void setIcmsSt(BigDecimal icmsSt) {
        this.icmsSt = icmsSt;
    }

    public BigDecimal getFcpSt() {
        return fcpSt;
    }

    public void setFcpSt(BigDecimal fcpSt) {
        this.fcpSt = fcpSt;
    }

    public BigDecimal getPis() {
        return pis;
    }

    public void setPis(BigDecimal pis) {
        this.pis = pis;
    }

    public BigDecimal getCofins() {
        return cofins;
    }

    public void setCofins(BigDecimal cofins) {
        this.cofins = cofins;
    }
}
