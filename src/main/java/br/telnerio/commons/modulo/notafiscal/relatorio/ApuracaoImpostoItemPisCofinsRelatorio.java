/*
 * Plain row of the PIS/COFINS report for ECF sales. The date, ECF serial, CFOP and product
 * identify the row, and the CST, base, reduction, rates and amounts carry the values. Values start
 * at zero. Nothing here computes pis or cofins from base and rate, so the builder must keep them
 * consistent.
 */
package br.telnerio.commons.modulo.notafiscal.relatorio;

import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * PIS/COFINS das vendas por ECF, apurado por produto e tributação.
 */
public class ApuracaoImpostoItemPisCofinsRelatorio {

    /**
     * The identifying fields start null and stay so until set.
     */
    private LocalDate data;
    private String ecfSerie;
    private String cfop;
    private String codigoProduto;
    private String descricaoProduto;
    /**
     * One CST field serves both PIS and COFINS, as do the base and reduction; only the rates and
     * amounts are separate.
     */
    private CstPisCofins cstPis;
    private BigDecimal basePisCofins = BigDecimal.ZERO;
    /**
     * Stored as given; this class never applies it to basePisCofins.
     */
    private BigDecimal percentualReducaoPisCofins = BigDecimal.ZERO;
    private BigDecimal aliquotaPis = BigDecimal.ZERO;
    private BigDecimal pis = BigDecimal.ZERO;
    private BigDecimal aliquotaCofins = BigDecimal.ZERO;
    /**
     * Like pis, set by the builder and never derived here.
     */
    private BigDecimal cofins = BigDecimal.ZERO;

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate data) {
        this.data = data;
    }

    public String getEcfSerie() {
        return ecfSerie;
    }

    public void setEcfSerie(String ecfSerie) {
        this.ecfSerie = ecfSerie;
    }

    public String getCfop() {
        return cfop;
    }

    public void setCfop(String cfop) {
        this.cfop = cfop;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    public String getDescricaoProduto() {
        return descricaoProduto;
    }

    public void setDescricaoProduto(String descricaoProduto) {
        this.descricaoProduto = descricaoProduto;
    }

    public CstPisCofins getCstPis() {
        return cstPis;
    }

    public void setCstPis(CstPisCofins cstPis) {
        this.cstPis = cstPis;
    }

    public BigDecimal getBasePisCofins() {
        return basePisCofins;
    }

    public void setBasePisCofins(BigDecimal basePisCofins) {
        this.basePisCofins = basePisCofins;
    }

    public BigDecimal getPercentualReducaoPisCofins() {
        return percentualReducaoPisCofins;
    }

    public void setPercentualReducaoPisCofins(BigDecimal percentualReducaoPisCofins) {
        this.percentualReducaoPisCofins = percentualReducaoPisCofins;
    }

    public BigDecimal getAliquotaPis() {
        return aliquotaPis;
    }

    public void setAliquotaPis(BigDecimal aliquotaPis) {
        this.aliquotaPis = aliquotaPis;
    }

    public BigDecimal getPis() {
        return pis;
    }

    public void setPis(BigDecimal pis) {
        this.pis = pis;
    }

    public BigDecimal getAliquotaCofins() {
        return aliquotaCofins;
    }

    public void setAliquotaCofins(BigDecimal aliquotaCofins) {
        this.aliquotaCofins = aliquotaCofins;
    }

    public BigDecimal getCofins() {
        return cofins;
    }

    public void setCofins(BigDecimal cofins) {
        this.cofins = cofins;
    }
}
