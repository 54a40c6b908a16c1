/*
 * Computes the PIS and COFINS of one item at construction and keeps the results for the getters.
 * Every computing constructor ends in the private calcular, most of them through the
 * eleven-argument constructor. That constructor first picks the CST and aliquotas (the product's
 * earlier taxation, then the caller's values, then the operation nature) and decides whether ICMS
 * leaves the base. calcular then chooses ad valorem (value times percentage) or per unit (quantity
 * times amount per unit) and fills the fields. The no-argument constructor computes nothing and
 * leaves every field null; setId is the only setter, so results are never recomputed.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.TipoTributacaoPisCofins;
import br.telnerio.commons.domain.pojo.sped.TributacaoAnteriorProduto;

import java.math.BigDecimal;

public class CalculoPisCofins extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    /**
     * Divisor that turns percentage aliquotas and the reduction percentage into fractions.
     */
    private static final BigDecimal CEM = new BigDecimal(100);

    private Long id;
    private BigDecimal valorPis;
    private BigDecimal valorCofins;
    private CstPisCofins cstPisCofins;
    private BigDecimal baseCalculo;
    private BigDecimal aliquotaPis;
    private BigDecimal aliquotaPisPercentual;
    private BigDecimal baseCalculoPercentual;
    private BigDecimal aliquotaCofins;
    private BigDecimal aliquotaCofinsPercentual;
    private BigDecimal percentualReducaoPisCofins;
    /**
     * The Unidade fields are filled only by the per-unit branch and the Percentual ones only by
     * the ad valorem branch; baseCalculo and the plain aliquota fields hold whichever branch ran.
     */
    private BigDecimal baseCalculoUnidade;
    private BigDecimal aliquotaPisUnidade;
    private BigDecimal aliquotaCofinsUnidade;
    private BigDecimal deducaoIcmsBasePisCofins;

    public CalculoPisCofins() {
    }

    /**
     * PIS/COFINS do item pela tributacao anterior do produto (CST e aliquotas da tributacao); o ICMS informado sai da
     * base quando a filial tem o processo de reducao da base do PIS/COFINS.
     */
    public CalculoPisCofins(TributacaoAnteriorProduto tributacaoAnterior, BigDecimal quantidade, BigDecimal valorItem, BigDecimal valorIcms,
            Filial filial) {
        // With cst and both aliquotas null here, they come only from tributacaoAnterior; when it
        // is null the result uses a null CST and zero aliquotas, still ad valorem, so every value
        // is zero except the base.
        this(true, tributacaoAnterior, null, null, null, quantidade, valorItem, null, valorIcms, filial, null);
    }

    /**
     * PIS/COFINS do item pelo CST e pelas aliquotas informados; o ICMS informado sai da base quando a filial tem o
     * processo de reducao da base do PIS/COFINS.
     */
    public CalculoPisCofins(CstPisCofins cst, BigDecimal quantidade, BigDecimal valorItem, BigDecimal aliquotaPis, BigDecimal aliquotaCofins,
            BigDecimal valorIcms, Filial filial, BigDecimal percentualReducao) {
        // With no tributacaoAnterior or natureza, the given CST and aliquotas are used as passed,
        // and only the filial can make the ICMS leave the base.
        this(true, null, cst, aliquotaPis, aliquotaCofins, quantidade, valorItem, null, valorIcms, filial, percentualReducao);
    }

    /**
     * PIS/COFINS do item pelo CST e pelas aliquotas da natureza de operacao; o ICMS sai da base quando a natureza (ou a
     * filial) manda abater.
     */
    public CalculoPisCofins(NaturezaOperacao naturezaOperacao, BigDecimal quantidade, BigDecimal valorItem, BigDecimal valorIcms,
            Filial filial) {
        // tributacaoAnterior and cst are null, so a non-null natureza supplies CST and aliquotas;
        // no reduction percentage is passed, so no reduction is applied.
        this(true, null, null, null, null, quantidade, valorItem, naturezaOperacao, valorIcms, filial, null);
    }

    /**
     * PIS/COFINS pelo CST e pelas aliquotas informados; o ICMS informado sai da base quando abaterIcms.
     */
    public CalculoPisCofins(CstPisCofins cst, BigDecimal quantidade, BigDecimal valorItem, BigDecimal aliquotaPis, BigDecimal aliquotaCofins,
            BigDecimal valorIcms, boolean abaterIcms, BigDecimal percentualReducao) {
        // Skips the eleven-argument constructor, so no tributacao, natureza or filial is
        // consulted; the caller's flag alone decides whether valorIcms reaches calcular, and a
        // null cst means ad valorem.
        calcular(true, cst, aliquotaPis, aliquotaCofins, quantidade, valorItem, abaterIcms ? valorIcms : null, percentualReducao);
    }

    /**
     * PIS/COFINS de um item: usa a tributacao anterior do produto quando houver (CST e aliquotas), senao o CST e as
     * aliquotas informados, e na falta deles os da natureza de operacao. Ad valorem: base = valor do item menos o ICMS
     * (quando a natureza ou a filial mandam abater); a base do calculo percentual e essa base reduzida pelo percentual
     * de reducao, e os valores saem dela pelas aliquotas em percentual (getBaseCalculo fica antes da reducao);
     * CST por unidade (ou quando nao e ad valorem): a base e a quantidade e as aliquotas sao em reais por unidade. CST
     * nao tributado da zero.
     */
    public CalculoPisCofins(boolean adValorem, TributacaoAnteriorProduto tributacaoAnterior, CstPisCofins cst, BigDecimal aliquotaPis,
            BigDecimal aliquotaCofins, BigDecimal quantidade, BigDecimal valorItem, NaturezaOperacao naturezaOperacao,
            BigDecimal valorIcms, Filial filial, BigDecimal percentualReducao) {
        // The earlier taxation wins over everything: its aliquotas replace the parameters even
        // when null (then zero in calcular), while its CST replaces the caller's only when
        // non-null.
        if (tributacaoAnterior != null) {
            if (tributacaoAnterior.getCstPisCofins() != null) {
                cst = tributacaoAnterior.getCstPisCofins();
            }
            aliquotaPis = tributacaoAnterior.getAliquotaPis();
            aliquotaCofins = tributacaoAnterior.getAliquotaCofins();
        } else if (cst == null && naturezaOperacao != null) {
            cst = naturezaOperacao.getCstpis();
            aliquotaPis = naturezaOperacao.getAliquotapis();
            aliquotaCofins = naturezaOperacao.getAliquotacofins();
        }
        // The deduction does not depend on where the CST came from: a natureza that asks for it
        // applies even when the CST came from the earlier taxation. valorIcms is passed as null
        // when there is no deduction.
        boolean abaterIcms = (naturezaOperacao != null && naturezaOperacao.isAbaterIcmsBasePisCofins()) || isAbaterIcmsFilial(filial);
        calcular(adValorem, cst, aliquotaPis, aliquotaCofins, quantidade, valorItem, abaterIcms ? valorIcms : null, percentualReducao);
    }

    /**
     * A filial abate o ICMS da base do PIS/COFINS quando tem o processo referenciado de reducao da base nos parametros
     * do SPED PIS/COFINS.
     */
    private static boolean isAbaterIcmsFilial(Filial filial) {
        return filial != null && filial.getParametroSpedPisCofins() != null
                && !Util.longNullOuZero(filial.getParametroSpedPisCofins().getIdProcessoRefRedPisCofins());
    }

    private void calcular(boolean adValorem, CstPisCofins cst, BigDecimal aliquotaPis, BigDecimal aliquotaCofins, BigDecimal quantidade,
            BigDecimal valorItem, BigDecimal valorIcms, BigDecimal percentualReducao) {
        // Missing aliquotas count as zero, so a taxed CST without aliquotas yields zero values but
        // still records the base.
        BigDecimal pis = aliquotaPis == null ? BigDecimal.ZERO : aliquotaPis;
        BigDecimal cofins = aliquotaCofins == null ? BigDecimal.ZERO : aliquotaCofins;
        this.cstPisCofins = cst;
        this.percentualReducaoPisCofins = percentualReducao;
        // Every numeric result starts at zero, so the getters never return null after a computing
        // constructor; only cstPisCofins and percentualReducaoPisCofins keep the passed values,
        // which may be null.
        this.valorPis = BigDecimal.ZERO;
        this.valorCofins = BigDecimal.ZERO;
        this.baseCalculo = BigDecimal.ZERO;
        this.baseCalculoPercentual = BigDecimal.ZERO;
        this.baseCalculoUnidade = BigDecimal.ZERO;
        this.aliquotaPis = BigDecimal.ZERO;
        this.aliquotaPisPercentual = BigDecimal.ZERO;
        this.aliquotaPisUnidade = BigDecimal.ZERO;
        this.aliquotaCofins = BigDecimal.ZERO;
        this.aliquotaCofinsPercentual = BigDecimal.ZERO;
        this.aliquotaCofinsUnidade = BigDecimal.ZERO;
        this.deducaoIcmsBasePisCofins = BigDecimal.ZERO;
        // A CST whose getTributado() is not Boolean.TRUE, null included, leaves all values at zero
        // but keeps the CST and percentage; a null CST skips this check and is treated as taxed.
        if (cst != null && !Boolean.TRUE.equals(cst.getTributado())) {
            return;
        }
        // Per unit applies when the caller asks for it (adValorem false) or when the CST is taxed
        // by QUANTIDADE; a null CST with adValorem true goes ad valorem.
        boolean porUnidade = !adValorem || (cst != null && TipoTributacaoPisCofins.QUANTIDADE.equals(cst.getTipoTributacao()));
        if (!porUnidade) {
            BigDecimal base = valorItem == null ? BigDecimal.ZERO : valorItem;
            if (valorIcms != null) {
                this.deducaoIcmsBasePisCofins = valorIcms;
                base = base.subtract(valorIcms);
            }
            // An ICMS larger than the item value, e.g. 10.00 - 12.00 = -2.00, is floored at zero,
            // so both taxes are zero while the deduction still records 12.00.
            if (base.signum() < 0) {
                base = BigDecimal.ZERO;
            }
            // a base fica antes da reducao (quem a guarda com o percentual reaplica a reducao ao recalcular o
            // grupo); a base do calculo percentual e os valores ja saem reduzidos
            BigDecimal baseReduzida = base;
            if (percentualReducao != null && percentualReducao.signum() > 0) {
                // Example: base 82.00 with 10 percent gives 82.00 * 10 / 100 = 8.200000 (scale 6,
                // HALF_UP), so 73.800000; a percentage above 100 would go negative and is floored
                // at zero, and a null, zero or negative one skips the reduction.
                baseReduzida = base.subtract(base.multiply(percentualReducao).divide(CEM, 6, java.math.RoundingMode.HALF_UP));
                if (baseReduzida.signum() < 0) {
                    baseReduzida = BigDecimal.ZERO;
                }
            }
            this.baseCalculo = base;
            this.baseCalculoPercentual = baseReduzida;
            // In this branch the plain and Percentual aliquotas carry the same value, and the
            // Unidade ones stay zero.
            this.aliquotaPis = pis;
            this.aliquotaPisPercentual = pis;
            this.aliquotaCofins = cofins;
            this.aliquotaCofinsPercentual = cofins;
            // Continuing the example, PIS 1.65 gives 73.800000 * 1.65 / 100 = 1.2177, rounded
            // HALF_UP to 1.22, and COFINS 7.6 gives 5.6088, so 5.61; without the reduction they
            // would be 1.35 and 6.23.
            this.valorPis = baseReduzida.multiply(pis).divide(CEM, 2, java.math.RoundingMode.HALF_UP);
            this.valorCofins = baseReduzida.multiply(cofins).divide(CEM, 2, java.math.RoundingMode.HALF_UP);
        } else {
            // A null quantity counts as zero; valorItem and valorIcms are ignored here, so the
            // deduction stays zero.
            BigDecimal base = quantidade == null ? BigDecimal.ZERO : quantidade;
            this.baseCalculo = base;
            this.baseCalculoUnidade = base;
            this.aliquotaPis = pis;
            this.aliquotaPisUnidade = pis;
            this.aliquotaCofins = cofins;
            this.aliquotaCofinsUnidade = cofins;
            // The aliquota is already an amount per unit, so only rounding is applied: quantity 10
            // at 0.1234 gives 1.2340, so 1.23.
            this.valorPis = base.multiply(pis).setScale(2, java.math.RoundingMode.HALF_UP);
            this.valorCofins = base.multiply(cofins).setScale(2, java.math.RoundingMode.HALF_UP);
        }
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getValorPis() {
        return valorPis;
    }

    public BigDecimal getValorCofins() {
        return valorCofins;
    }

    public CstPisCofins getCstPisCofins() {
        return cstPisCofins;
    }

    public BigDecimal getBaseCalculo() {
        return baseCalculo;
    }

    public BigDecimal getAliquotaPis() {
        return aliquotaPis;
    }

    public BigDecimal getAliquotaPisPercentual() {
        return aliquotaPisPercentual;
    }

    public BigDecimal getBaseCalculoPercentual() {
        return baseCalculoPercentual;
    }

    public BigDecimal getAliquotaCofins() {
        return aliquotaCofins;
    }

    public BigDecimal getAliquotaCofinsPercentual() {
        return aliquotaCofinsPercentual;
    }

    /**
     * Returned as it was passed, even for per-unit or untaxed CSTs where it was not applied; null
     * from constructors that pass none.
     */
    public BigDecimal getPercentualReducaoPisCofins() {
        return percentualReducaoPisCofins;
    }

    public BigDecimal getBaseCalculoUnidade() {
        return baseCalculoUnidade;
    }

    public BigDecimal getAliquotaPisUnidade() {
        return aliquotaPisUnidade;
    }

    public BigDecimal getAliquotaCofinsUnidade() {
        return aliquotaCofinsUnidade;
    }

    public BigDecimal getDeducaoIcmsBasePisCofins() {
        return deducaoIcmsBasePisCofins;
    }
}
