/*
 * Sums many tax items into one row of the per-NCM report. The caller calls accumulator once per
 * item. The first call copies the NCM and the ICMS and PIS/COFINS tax treatment, and every call
 * adds the item's base values and tax amounts to running totals that start at zero. Null amounts
 * count as zero through the helper at the end. The setters can overwrite any field directly, which
 * bypasses the summing.
 */
package br.telnerio.commons.modulo.notafiscal.relatorio;

import java.math.BigDecimal;

/**
 * Linha do modelo por NCM: os itens do NCM e da mesma tributação somados.
 */
public class ApuracaoImpostoModeloPorNcmDetalheRelatorio {

    /**
     * Also marks whether the row has been started: while it is null, accumulator copies the tax
     * treatment again. An item with a null NCM leaves it null, so the next item's values are
     * copied over the earlier ones.
     */
    private String ncm;
    private String cstIcms;
    /**
     * Copied once from the first item and not summed, since rates do not add up. A null rate on
     * that item replaces the zero default with null.
     */
    private BigDecimal aliquotaIcms = BigDecimal.ZERO;
    private BigDecimal aliquotaReducaoIcms = BigDecimal.ZERO;
    private String cstPisCofins;
    private String codigoReceitaSemContribuicao;
    /**
     * Starts at zero, like every other total, so the first add has a non-null value to add to.
     */
    private BigDecimal valorBase = BigDecimal.ZERO;
    private BigDecimal valorBaseBruto = BigDecimal.ZERO;
    /**
     * Summed from the item's net value.
     */
    private BigDecimal valorBaseBrutoLiquido = BigDecimal.ZERO;
    private BigDecimal icms = BigDecimal.ZERO;
    /**
     * Summed from the item's internal FCP value. fcpSt is summed from the item's FCP ST value.
     */
    private BigDecimal fcp = BigDecimal.ZERO;
    private BigDecimal iss = BigDecimal.ZERO;
    private BigDecimal ipi = BigDecimal.ZERO;
    private BigDecimal icmsSt = BigDecimal.ZERO;
    private BigDecimal fcpSt = BigDecimal.ZERO;
    private BigDecimal pis = BigDecimal.ZERO;
    private BigDecimal cofins = BigDecimal.ZERO;

    public String getNcm() {
        return ncm;
    }

    public void setNcm(String ncm) {
        this.ncm = ncm;
    }

    public String getCstIcms() {
        return cstIcms;
    }

    public void setCstIcms(String cstIcms) {
        this.cstIcms = cstIcms;
    }

    public BigDecimal getAliquotaIcms() {
        return aliquotaIcms;
    }

    public void setAliquotaIcms(BigDecimal aliquotaIcms) {
        this.aliquotaIcms = aliquotaIcms;
    }

    public BigDecimal getAliquotaReducaoIcms() {
        return aliquotaReducaoIcms;
    }

    public void setAliquotaReducaoIcms(BigDecimal aliquotaReducaoIcms) {
        this.aliquotaReducaoIcms = aliquotaReducaoIcms;
    }

    public String getCstPisCofins() {
        return cstPisCofins;
    }

    public void setCstPisCofins(String cstPisCofins) {
        this.cstPisCofins = cstPisCofins;
    }

    public String getCodigoReceitaSemContribuicao() {
        return codigoReceitaSemContribuicao;
    }

    public void setCodigoReceitaSemContribuicao(String codigoReceitaSemContribuicao) {
        this.codigoReceitaSemContribuicao = codigoReceitaSemContribuicao;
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

    /** Soma o item à linha; a descrição e a tributação vêm do primeiro item. */
    public void accumulator(ApuracaoImpostoItemRelatorio item) {
        // Only the first item sets the NCM and tax treatment. Later items are not compared, so an
        // item with a different NCM or CST passed to this row is still summed into it under the
        // first item's labels.
        if (ncm == null) {
            ncm = item.getNcm();
            cstIcms = item.getTributacaoICMS();
            aliquotaIcms = item.getAliquotaIcms();
            aliquotaReducaoIcms = item.getAliquotaReducaoIcms();
            cstPisCofins = item.getTributacaoPisCofins();
            codigoReceitaSemContribuicao = item.getCodigoReceitaSemContribuicao();
        }
        // Every item adds its amounts, the first one included. For example, items with bases
        // 100.00 and 50.5 give 150.50, because BigDecimal.add keeps the larger scale. An item with
        // a null ICMS adds zero to icms.
        valorBase = valorBase.add(valor(item.getValorBase()));
        valorBaseBruto = valorBaseBruto.add(valor(item.getValorBruto()));
        valorBaseBrutoLiquido = valorBaseBrutoLiquido.add(valor(item.getValorLiquido()));
        icms = icms.add(valor(item.getIcms()));
        fcp = fcp.add(valor(item.getValorFCPInterno()));
        iss = iss.add(valor(item.getIss()));
        ipi = ipi.add(valor(item.getIpi()));
        icmsSt = icmsSt.add(valor(item.getIcmsSt()));
        fcpSt = fcpSt.add(valor(item.getValorFCPST()));
        pis = pis.add(valor(item.getPis()));
        cofins = cofins.add(valor(item.getCofins()));
    }

    /**
     * BigDecimal.add throws on null. Mapping a missing item amount to zero lets a row keep summing
     * when one item lacks a tax value.
     */
    private static BigDecimal valor(BigDecimal valor) {
        return valor == null ? BigDecimal.ZERO : valor;
    }
}
