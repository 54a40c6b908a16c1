/*
 * Tallies the Simples Nacional tax owed by one branch for one period. Callers feed sale and return
 * amounts into twelve running bases through the soma methods. The bases are split into products
 * and services and, within each, into ICMS or ISS, PIS/COFINS and the remaining taxes. The getters
 * derive their values on every call, with no caching: the net base is base minus returns, and the
 * tax is the net base times the summed rates of the attached branch table, divided by 100. The
 * product and service tables must be set before the value getters give anything but zero. The item
 * lists are created empty on first access.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class ApuracaoSimplesNacional extends AbstractPojo {

    private static final long serialVersionUID = 1L;
    /**
     * Divisor that turns the table rates, which are percentages, into fractions.
     */
    private static final BigDecimal CEM = BigDecimal.valueOf(100);

    private Long id;
    @BDTransient
    private List<ApuracaoSimplesNacionalItem> itens;
    /**
     * Fixed by the two-argument constructor; there is no setter, and the no-argument constructor
     * leaves it null.
     */
    private String periodo;
    @BDTransient
    private List<ApuracaoSimplesNacionalItem> itensDevolucao;
    /**
     * Branch rate table for goods: supplies the ICMS, PIS/PASEP, COFINS, IRPJ, CSLL, CPP and IPI
     * rates to the product getters.
     */
    private FilialTabelaSimplesNacional tabelaSimplesProduto;
    /**
     * Service rate table: ISS, PIS/PASEP, COFINS, IRPJ, CSLL and CPP; no IPI share is taken from
     * it.
     */
    private FilialTabelaSimplesNacionalServico tabelaSimplesServico;
    /**
     * Each base starts null and only grows through its soma method. Sale and return bases are kept
     * apart, and the getters expose gross, return and net figures separately.
     */
    private BigDecimal baseIcmsProduto;
    private BigDecimal baseIcmsDevolucaoProduto;
    private BigDecimal basePisCofinsProduto;
    private BigDecimal basePisCofinsDevolucaoProduto;
    private BigDecimal baseOutrosProduto;
    private BigDecimal baseOutrosDevolucaoProduto;
    private BigDecimal baseIssServico;
    private BigDecimal baseIssDevolucaoServico;
    private BigDecimal basePisCofinsServico;
    private BigDecimal basePisCofinsDevolucaoServico;
    private BigDecimal baseOutrosServico;
    private BigDecimal baseOutrosDevolucaoServico;
    private Long idFilial;

    /**
     * Leaves period and branch null.
     */
    public ApuracaoSimplesNacional() {
    }

    public ApuracaoSimplesNacional(String periodo, Long idFilial) {
        this.periodo = periodo;
        this.idFilial = idFilial;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    /**
     * Created on the first call, after which the same list is always returned, so callers add to
     * it in place and never receive null.
     */
    public List<ApuracaoSimplesNacionalItem> getItens() {
        if (itens == null) {
            itens = new ArrayList<>();
        }
        return itens;
    }

    public String getPeriodo() {
        return periodo;
    }

    /**
     * Total due: the product total plus the service total, both recomputed from the current bases
     * and tables.
     */
    public BigDecimal getSimplesNacionalAPagar() {
        return getSimplesNacionalProduto().add(getSimplesNacionalServico());
    }

    public List<ApuracaoSimplesNacionalItem> getItensDevolucao() {
        if (itensDevolucao == null) {
            itensDevolucao = new ArrayList<>();
        }
        return itensDevolucao;
    }

    public FilialTabelaSimplesNacional getTabelaSimplesProduto() {
        return tabelaSimplesProduto;
    }

    public void setTabelaSimplesProduto(FilialTabelaSimplesNacional valor) {
        tabelaSimplesProduto = valor;
    }

    public FilialTabelaSimplesNacionalServico getTabelaSimplesServico() {
        return tabelaSimplesServico;
    }

    public void setTabelaSimplesServico(FilialTabelaSimplesNacionalServico valor) {
        tabelaSimplesServico = valor;
    }

    public BigDecimal getBaseIcmsProduto() {
        return baseIcmsProduto;
    }

    public BigDecimal getBaseIcmsDevolucaoProduto() {
        return baseIcmsDevolucaoProduto;
    }

    /**
     * Example: a base of 1000.00 with returns of 200.00 gives 800.00. A null side counts as zero,
     * and there is no floor, so returns above sales give a negative net base.
     */
    public BigDecimal getBaseLiquidaIcmsProduto() {
        return liquida(baseIcmsProduto, baseIcmsDevolucaoProduto);
    }

    /**
     * With no product table, the single rate passed is null, which valor skips, so the result is
     * 0.00 rather than an exception.
     */
    public BigDecimal getValorIcmsProduto() {
        return valor(getBaseLiquidaIcmsProduto(), tabelaSimplesProduto == null ? null : tabelaSimplesProduto.getAliquotaIcms());
    }

    public BigDecimal getBasePisCofinsProduto() {
        return basePisCofinsProduto;
    }

    public BigDecimal getBasePisCofinsDevolucaoProduto() {
        return basePisCofinsDevolucaoProduto;
    }

    public BigDecimal getBaseLiquidaPisCofinsProduto() {
        return liquida(basePisCofinsProduto, basePisCofinsDevolucaoProduto);
    }

    /**
     * The PIS/PASEP and COFINS rates are added before the multiplication, so rounding happens once
     * on the combined value, not once per tax.
     */
    public BigDecimal getValorPisCofinsProduto() {
        return tabelaSimplesProduto == null ? BigDecimal.ZERO
                : valor(getBaseLiquidaPisCofinsProduto(), tabelaSimplesProduto.getAliquotaPisPasep(), tabelaSimplesProduto.getAliquotaCofins());
    }

    public BigDecimal getBaseOutrosProduto() {
        return baseOutrosProduto;
    }

    public BigDecimal getBaseOutrosDevolucaoProduto() {
        return baseOutrosDevolucaoProduto;
    }

    public BigDecimal getBaseLiquidaOutrosProduto() {
        return liquida(baseOutrosProduto, baseOutrosDevolucaoProduto);
    }

    /**
     * Example: a net base of 800.00 with IRPJ 0.50, CSLL 0.35, CPP 2.75 and IPI 0.50 gives a rate
     * sum of 4.10, and 800.00 times 4.10 over 100 is 32.80.
     */
    public BigDecimal getValorOutrosProduto() {
        return tabelaSimplesProduto == null ? BigDecimal.ZERO
                : valor(getBaseLiquidaOutrosProduto(), tabelaSimplesProduto.getAliquotaIrpj(), tabelaSimplesProduto.getAliquotaCsll(), tabelaSimplesProduto.getAliquotaCpp(),
                        tabelaSimplesProduto.getAliquotaIpi());
    }

    /**
     * None of the three parts can be null, so this sum never fails, even with no table set.
     */
    public BigDecimal getSimplesNacionalProduto() {
        return getValorIcmsProduto().add(getValorPisCofinsProduto()).add(getValorOutrosProduto());
    }

    public BigDecimal getBaseIssServico() {
        return baseIssServico;
    }

    public BigDecimal getBaseIssDevolucaoServico() {
        return baseIssDevolucaoServico;
    }

    public BigDecimal getBaseLiquidaIssServico() {
        return liquida(baseIssServico, baseIssDevolucaoServico);
    }

    /**
     * Works like ICMS on products, using the service table's ISS rate; a missing table yields
     * 0.00.
     */
    public BigDecimal getValorIssServico() {
        return valor(getBaseLiquidaIssServico(), tabelaSimplesServico == null ? null : tabelaSimplesServico.getAliquotaIss());
    }

    public BigDecimal getBasePisCofinsServico() {
        return basePisCofinsServico;
    }

    public BigDecimal getBasePisCofinsDevolucaoServico() {
        return basePisCofinsDevolucaoServico;
    }

    public BigDecimal getBaseLiquidaPisCofinsServico() {
        return liquida(basePisCofinsServico, basePisCofinsDevolucaoServico);
    }

    public BigDecimal getValorPisCofinsServico() {
        return tabelaSimplesServico == null ? BigDecimal.ZERO
                : valor(getBaseLiquidaPisCofinsServico(), tabelaSimplesServico.getAliquotaPisPasep(), tabelaSimplesServico.getAliquotaCofins());
    }

    public BigDecimal getBaseOutrosServico() {
        return baseOutrosServico;
    }

    public BigDecimal getBaseOutrosDevolucaoServico() {
        return baseOutrosDevolucaoServico;
    }

    public BigDecimal getBaseLiquidaOutrosServico() {
        return liquida(baseOutrosServico, baseOutrosDevolucaoServico);
    }

    /**
     * Unlike the product side, no IPI rate enters this sum.
     */
    public BigDecimal getValorOutrosServico() {
        return tabelaSimplesServico == null ? BigDecimal.ZERO
                : valor(getBaseLiquidaOutrosServico(), tabelaSimplesServico.getAliquotaIrpj(), tabelaSimplesServico.getAliquotaCsll(), tabelaSimplesServico.getAliquotaCpp());
    }

    public BigDecimal getSimplesNacionalServico() {
        return getValorIssServico().add(getValorPisCofinsServico()).add(getValorOutrosServico());
    }

    /**
     * Acumula o valor na base (nula conta como zero).
     */
    public void somaBaseIcmsProduto(BigDecimal valor) {
        // The first non-null amount is stored as given and later amounts are added to it. A base
        // that never received a value therefore stays null in its raw getter, while the net
        // getters treat it as zero.
        if (valor != null) {
            baseIcmsProduto = baseIcmsProduto == null ? valor : baseIcmsProduto.add(valor);
        }
    }

    /**
     * Acumula o valor na base (nula conta como zero).
     */
    public void somaBaseIcmsDevolucaoProduto(BigDecimal valor) {
        // Return amounts are accumulated apart from sales and are only subtracted in the net
        // getter, so they must be passed as positive numbers; a negative one would raise the net
        // base.
        if (valor != null) {
            baseIcmsDevolucaoProduto = baseIcmsDevolucaoProduto == null ? valor : baseIcmsDevolucaoProduto.add(valor);
        }
    }

    /**
     * Acumula o valor na base (nula conta como zero).
     */
    public void somaBasePisCofinsProduto(BigDecimal valor) {
        if (valor != null) {
            basePisCofinsProduto = basePisCofinsProduto == null ? valor : basePisCofinsProduto.add(valor);
        }
    }

    /**
     * Acumula o valor na base (nula conta como zero).
     */
    public void somaBasePisCofinsDevolucaoProduto(BigDecimal valor) {
        if (valor != null) {
            basePisCofinsDevolucaoProduto = basePisCofinsDevolucaoProduto == null ? valor : basePisCofinsDevolucaoProduto.add(valor);
        }
    }

    /**
     * Acumula o valor na base (nula conta como zero).
     */
    public void somaBaseOutrosProduto(BigDecimal valor) {
        if (valor != null) {
            baseOutrosProduto = baseOutrosProduto == null ? valor : baseOutrosProduto.add(valor);
        }
    }

    /**
     * Acumula o valor na base (nula conta como zero).
     */
    public void somaBaseOutrosDevolucaoProduto(BigDecimal valor) {
        if (valor != null) {
            baseOutrosDevolucaoProduto = baseOutrosDevolucaoProduto == null ? valor : baseOutrosDevolucaoProduto.add(valor);
        }
    }

    /**
     * Acumula o valor na base (nula conta como zero).
     */
    public void somaBaseIssServico(BigDecimal valor) {
        if (valor != null) {
            baseIssServico = baseIssServico == null ? valor : baseIssServico.add(valor);
        }
    }

    /**
     * Acumula o valor na base (nula conta como zero).
     */
    public void somaBaseIssDevolucaoServico(BigDecimal valor) {
        if (valor != null) {
            baseIssDevolucaoServico = baseIssDevolucaoServico == null ? valor : baseIssDevolucaoServico.add(valor);
        }
    }

    /**
     * Acumula o valor na base (nula conta como zero).
     */
    public void somaBasePisCofinsServico(BigDecimal valor) {
        if (valor != null) {
            basePisCofinsServico = basePisCofinsServico == null ? valor : basePisCofinsServico.add(valor);
        }
    }

    /**
     * Acumula o valor na base (nula conta como zero).
     */
    public void somaBasePisCofinsDevolucaoServico(BigDecimal valor) {
        if (valor != null) {
            basePisCofinsDevolucaoServico = basePisCofinsDevolucaoServico == null ? valor : basePisCofinsDevolucaoServico.add(valor);
        }
    }

    /**
     * Acumula o valor na base (nula conta como zero).
     */
    public void somaBaseOutrosServico(BigDecimal valor) {
        if (valor != null) {
            baseOutrosServico = baseOutrosServico == null ? valor : baseOutrosServico.add(valor);
        }
    }

    /**
     * Acumula o valor na base (nula conta como zero).
     */
    public void somaBaseOutrosDevolucaoServico(BigDecimal valor) {
        if (valor != null) {
            baseOutrosDevolucaoServico = baseOutrosDevolucaoServico == null ? valor : baseOutrosDevolucaoServico.add(valor);
        }
    }

    /** Base liquida: a base menos a das devolucoes (nulas contam como zero). */
    private static BigDecimal liquida(BigDecimal base, BigDecimal devolucao) {
        // Never returns null, so valor can multiply the result directly.
        return (base == null ? BigDecimal.ZERO : base).subtract(devolucao == null ? BigDecimal.ZERO : devolucao);
    }

    /** Valor do imposto: a base liquida pela soma das aliquotas (percentuais) da tabela do Simples Nacional, em duas casas. */
    private static BigDecimal valor(BigDecimal baseLiquida, BigDecimal... aliquotas) {
        // Null rates are skipped, so a table missing one rate simply contributes nothing for that
        // tax.
        BigDecimal aliquota = BigDecimal.ZERO;
        for (BigDecimal parcela : aliquotas) {
            if (parcela != null) {
                aliquota = aliquota.add(parcela);
            }
        }
        // Scale 2 with HALF_EVEN: 12.50 at 1% is 0.125, which rounds to 0.12, while 0.135 would
        // round to 0.14.
        return baseLiquida.multiply(aliquota).divide(CEM, 2, RoundingMode.HALF_EVEN);
    }
}
