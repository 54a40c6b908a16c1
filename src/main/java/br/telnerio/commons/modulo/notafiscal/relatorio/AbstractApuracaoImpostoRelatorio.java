/*
 * Base holder for a period's tax-assessment report. It keeps the SPED lines, with credits and
 * debits per tax type, the PIS/COFINS consolidations by CST and the E110, M200 and M600 records.
 * It also keeps the total of each tax split into entries and exits, and the ICMS, PIS and COFINS
 * balances. It only stores values: whoever builds the report fills them, and nothing here checks
 * the totals against the SPED maps or the balances against the totals.
 */
package br.telnerio.commons.modulo.notafiscal.relatorio;

import br.telnerio.commons.domain.pojo.fiscal.TipoImpostoApuracaoRelatorio;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM200;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM600;
import br.telnerio.commons.sped.fiscal.blocoe.RegistroE110;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Apuração de impostos do período: os lançamentos do SPED (bloco E, bloco M), as consolidações de PIS/COFINS, os totais
 * de entradas e saídas e os saldos.
 */
public abstract class AbstractApuracaoImpostoRelatorio {

    /**
     * Every collection starts empty; a setter replaces it outright, so afterwards the report holds
     * the caller's own list or map.
     */
    private List<ApuracaoImpostoItemSpedRelatorio> itensSped = new ArrayList<>();
    /**
     * LinkedHashMap keeps the order in which tax types were put; a second put for the same type
     * replaces the earlier value.
     */
    private Map<TipoImpostoApuracaoRelatorio, BigDecimal> creditosSped = new LinkedHashMap<>();
    /**
     * Filled apart from the credits, so a tax type may appear in one map and not in the other.
     */
    private Map<TipoImpostoApuracaoRelatorio, BigDecimal> debitosSped = new LinkedHashMap<>();
    /**
     * One entry per PIS/COFINS CST consolidation, in the order it was added.
     */
    private List<ConsolidacaoPorCstPisCofins> consolidacoes = new ArrayList<>();
    /**
     * The SPED records start null and stay null until set; readers must allow for null.
     */
    private RegistroE110 registroE110;
    private RegistroM200 m200;
    private RegistroM600 m600;
    /**
     * Entry and exit totals start at zero, so a period with no movement reports zeros rather than
     * nulls.
     */
    private BigDecimal totalEntradasLiquido = BigDecimal.ZERO;
    private BigDecimal totalEntradasBruto = BigDecimal.ZERO;
    private BigDecimal totalEntradasBase = BigDecimal.ZERO;
    private BigDecimal totalSaidasLiquido = BigDecimal.ZERO;
    private BigDecimal totalSaidasBruto = BigDecimal.ZERO;
    private BigDecimal totalSaidasBase = BigDecimal.ZERO;
    /**
     * Each tax has an entries/exits pair, and each side is set on its own.
     */
    private BigDecimal totalIcmsEntradas = BigDecimal.ZERO;
    private BigDecimal totalIcmsSaidas = BigDecimal.ZERO;
    private BigDecimal totalFCPIcmsEntradas = BigDecimal.ZERO;
    private BigDecimal totalFCPIcmsSaidas = BigDecimal.ZERO;
    private BigDecimal totalIssEntradas = BigDecimal.ZERO;
    private BigDecimal totalIssSaidas = BigDecimal.ZERO;
    private BigDecimal totalIpiEntradas = BigDecimal.ZERO;
    private BigDecimal totalIpiSaidas = BigDecimal.ZERO;
    private BigDecimal totalIcmsStEntradas = BigDecimal.ZERO;
    private BigDecimal totalIcmsStSaidas = BigDecimal.ZERO;
    private BigDecimal totalFCPStEntradas = BigDecimal.ZERO;
    private BigDecimal totalFCPStSaidas = BigDecimal.ZERO;
    private BigDecimal totalPisEntradas = BigDecimal.ZERO;
    private BigDecimal totalPisSaidas = BigDecimal.ZERO;
    private BigDecimal totalCofinsEntradas = BigDecimal.ZERO;
    private BigDecimal totalCofinsSaidas = BigDecimal.ZERO;
    /**
     * Balances start at zero and are stored as given; nothing here computes them from the entry
     * and exit totals.
     */
    private BigDecimal saldoIcms = BigDecimal.ZERO;
    private BigDecimal saldoPis = BigDecimal.ZERO;
    private BigDecimal saldoCofins = BigDecimal.ZERO;

    public List<ApuracaoImpostoItemSpedRelatorio> getItensSped() {
        // Returns the held list itself, so adding to it changes the report.
        return itensSped;
    }

    public void setItensSped(List<ApuracaoImpostoItemSpedRelatorio> itensSped) {
        // Replaces the list; a null argument is stored, and the getter then returns null.
        this.itensSped = itensSped;
    }

    public Map<TipoImpostoApuracaoRelatorio, BigDecimal> getCreditosSped() {
        // Returns the live map; entries put through it become part of the report.
        return creditosSped;
    }

    public void setCreditosSped(Map<TipoImpostoApuracaoRelatorio, BigDecimal> creditosSped) {
        // Replaces the credits map, together with its ordering, by the one given.
        this.creditosSped = creditosSped;
    }

    public Map<TipoImpostoApuracaoRelatorio, BigDecimal> getDebitosSped() {
        // Returns the live debits map, with the same sharing as the credits.
        return debitosSped;
    }

    public void setDebitosSped(Map<TipoImpostoApuracaoRelatorio, BigDecimal> debitosSped) {
        // Replaces the debits map under the same rule as setCreditosSped.
        this.debitosSped = debitosSped;
    }

    public List<ConsolidacaoPorCstPisCofins> getConsolidacoes() {
        // Returns the live consolidation list.
        return consolidacoes;
    }

    public void setConsolidacoes(List<ConsolidacaoPorCstPisCofins> consolidacoes) {
        // Replaces the consolidation list; null is stored as given.
        this.consolidacoes = consolidacoes;
    }

    public RegistroE110 getRegistroE110() {
        // Null until setRegistroE110 is called.
        return registroE110;
    }

    public void setRegistroE110(RegistroE110 registroE110) {
        this.registroE110 = registroE110;
    }

    public RegistroM200 getM200() {
        // Null until setM200 is called.
        return m200;
    }

    public void setM200(RegistroM200 m200) {
        this.m200 = m200;
    }

    public RegistroM600 getM600() {
        // Null until setM600 is called.
        return m600;
    }

    public void setM600(RegistroM600 m600) {
        this.m600 = m600;
    }

    public BigDecimal getTotalEntradasLiquido() {
        // Zero unless a builder has set it.
        return totalEntradasLiquido;
    }

    public void setTotalEntradasLiquido(BigDecimal totalEntradasLiquido) {
        this.totalEntradasLiquido = totalEntradasLiquido;
    }

    public BigDecimal getTotalEntradasBruto() {
        return totalEntradasBruto;
    }

    public void setTotalEntradasBruto(BigDecimal totalEntradasBruto) {
        this.totalEntradasBruto = totalEntradasBruto;
    }

    public BigDecimal getTotalEntradasBase() {
        return totalEntradasBase;
    }

    public void setTotalEntradasBase(BigDecimal totalEntradasBase) {
        this.totalEntradasBase = totalEntradasBase;
    }

    public BigDecimal getTotalSaidasLiquido() {
        return totalSaidasLiquido;
    }

    public void setTotalSaidasLiquido(BigDecimal totalSaidasLiquido) {
        this.totalSaidasLiquido = totalSaidasLiquido;
    }

    public BigDecimal getTotalSaidasBruto() {
        return totalSaidasBruto;
    }

    public void setTotalSaidasBruto(BigDecimal totalSaidasBruto) {
        this.totalSaidasBruto = totalSaidasBruto;
    }

    public BigDecimal getTotalSaidasBase() {
        return totalSaidasBase;
    }

    public void setTotalSaidasBase(BigDecimal totalSaidasBase) {
        this.totalSaidasBase = totalSaidasBase;
    }

    public BigDecimal getTotalIcmsEntradas() {
        // Kept apart from the exit figure, so the two must be compared by the reader.
        return totalIcmsEntradas;
    }

    public void setTotalIcmsEntradas(BigDecimal totalIcmsEntradas) {
        this.totalIcmsEntradas = totalIcmsEntradas;
    }

    public BigDecimal getTotalIcmsSaidas() {
        return totalIcmsSaidas;
    }

    public void setTotalIcmsSaidas(BigDecimal totalIcmsSaidas) {
        this.totalIcmsSaidas = totalIcmsSaidas;
    }

    public BigDecimal getTotalFCPIcmsEntradas() {
        return totalFCPIcmsEntradas;
    }

    public void setTotalFCPIcmsEntradas(BigDecimal totalFCPIcmsEntradas) {
        this.totalFCPIcmsEntradas = totalFCPIcmsEntradas;
    }

    public BigDecimal getTotalFCPIcmsSaidas() {
        return totalFCPIcmsSaidas;
    }

    public void setTotalFCPIcmsSaidas(BigDecimal totalFCPIcmsSaidas) {
        this.totalFCPIcmsSaidas = totalFCPIcmsSaidas;
    }

    public BigDecimal getTotalIssEntradas() {
        return totalIssEntradas;
    }

    public void setTotalIssEntradas(BigDecimal totalIssEntradas) {
        this.totalIssEntradas = totalIssEntradas;
    }

    public BigDecimal getTotalIssSaidas() {
        return totalIssSaidas;
    }

    public void setTotalIssSaidas(BigDecimal totalIssSaidas) {
        this.totalIssSaidas = totalIssSaidas;
    }

    public BigDecimal getTotalIpiEntradas() {
        return totalIpiEntradas;
    }

    public void setTotalIpiEntradas(BigDecimal totalIpiEntradas) {
        this.totalIpiEntradas = totalIpiEntradas;
    }

    public BigDecimal getTotalIpiSaidas() {
        return totalIpiSaidas;
    }

    public void setTotalIpiSaidas(BigDecimal totalIpiSaidas) {
        this.totalIpiSaidas = totalIpiSaidas;
    }

    public BigDecimal getTotalIcmsStEntradas() {
        return totalIcmsStEntradas;
    }

    public void setTotalIcmsStEntradas(BigDecimal totalIcmsStEntradas) {
        this.totalIcmsStEntradas = totalIcmsStEntradas;
    }

    public BigDecimal getTotalIcmsStSaidas() {
        return totalIcmsStSaidas;
    }

    public void setTotalIcmsStSaidas(BigDecimal totalIcmsStSaidas) {
        this.totalIcmsStSaidas = totalIcmsStSaidas;
    }

    public BigDecimal getTotalFCPStEntradas() {
        return totalFCPStEntradas;
    }

    public void setTotalFCPStEntradas(BigDecimal totalFCPStEntradas) {
        this.totalFCPStEntradas = totalFCPStEntradas;
    }

    public BigDecimal getTotalFCPStSaidas() {
        return totalFCPStSaidas;
    }

    public void setTotalFCPStSaidas(BigDecimal totalFCPStSaidas) {
        this.totalFCPStSaidas = totalFCPStSaidas;
    }

    public BigDecimal getTotalPisEntradas() {
        return totalPisEntradas;
    }

    public void setTotalPisEntradas(BigDecimal totalPisEntradas) {
        this.totalPisEntradas = totalPisEntradas;
    }

    public BigDecimal getTotalPisSaidas() {
        return totalPisSaidas;
    }

    public void setTotalPisSaidas(BigDecimal totalPisSaidas) {
        this.totalPisSaidas = totalPisSaidas;
    }

    public BigDecimal getTotalCofinsEntradas() {
        return totalCofinsEntradas;
    }

    public void setTotalCofinsEntradas(BigDecimal totalCofinsEntradas) {
        this.totalCofinsEntradas = totalCofinsEntradas;
    }

    public BigDecimal getTotalCofinsSaidas() {
        return totalCofinsSaidas;
    }

    public void setTotalCofinsSaidas(BigDecimal totalCofinsSaidas) {
        this.totalCofinsSaidas = totalCofinsSaidas;
    }

    public BigDecimal getSaldoIcms() {
        // The stored ICMS balance, unrelated here to totalIcmsEntradas or totalIcmsSaidas.
        return saldoIcms;
    }

    public void setSaldoIcms(BigDecimal saldoIcms) {
        this.saldoIcms = saldoIcms;
    }

    public BigDecimal getSaldoPis() {
        // The stored PIS balance, set directly by the builder.
        return saldoPis;
    }

    public void setSaldoPis(BigDecimal saldoPis) {
        this.saldoPis = saldoPis;
    }

    public BigDecimal getSaldoCofins() {
        // The stored COFINS balance, set directly by the builder.
        return saldoCofins;
    }

    public void setSaldoCofins(BigDecimal saldoCofins) {
        this.saldoCofins = saldoCofins;
    }
}
