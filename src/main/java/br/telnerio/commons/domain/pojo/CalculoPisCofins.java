package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.sped.TributacaoAnteriorProduto;

import java.math.BigDecimal;

public class CalculoPisCofins extends AbstractPojo {

    private static final long serialVersionUID = 1L;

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
    private BigDecimal baseCalculoUnidade;
    private BigDecimal aliquotaPisUnidade;
    private BigDecimal aliquotaCofinsUnidade;
    private BigDecimal deducaoIcmsBasePisCofins;

    public CalculoPisCofins() {
    }

    public CalculoPisCofins(TributacaoAnteriorProduto valor1, BigDecimal valor2, BigDecimal valor3, BigDecimal valor4, Filial valor5) {
        // TODO p10 ctor valor1
        this.valorPis = valor2;
        this.valorCofins = valor3;
        this.baseCalculo = valor4;
        // TODO p10 ctor valor5
    }

    public CalculoPisCofins(CstPisCofins valor1, BigDecimal valor2, BigDecimal valor3, BigDecimal valor4, BigDecimal valor5, BigDecimal valor6, Filial valor7, BigDecimal valor8) {
        this.cstPisCofins = valor1;
        this.valorPis = valor2;
        this.valorCofins = valor3;
        this.baseCalculo = valor4;
        this.aliquotaPis = valor5;
        this.aliquotaPisPercentual = valor6;
        // TODO p10 ctor valor7
        this.baseCalculoPercentual = valor8;
    }

    public CalculoPisCofins(NaturezaOperacao valor1, BigDecimal valor2, BigDecimal valor3, BigDecimal valor4, Filial valor5) {
        // TODO p10 ctor valor1
        this.valorPis = valor2;
        this.valorCofins = valor3;
        this.baseCalculo = valor4;
        // TODO p10 ctor valor5
    }

    public CalculoPisCofins(TributacaoAnteriorProduto valor1, BigDecimal valor2, BigDecimal valor3, BigDecimal valor4, Object valor5) {
        // TODO p10 ctor valor1
        this.valorPis = valor2;
        this.valorCofins = valor3;
        this.baseCalculo = valor4;
        // TODO p10 ctor valor5
    }

    public CalculoPisCofins(CstPisCofins valor1, BigDecimal valor2, BigDecimal valor3, BigDecimal valor4, BigDecimal valor5, BigDecimal valor6, Object valor7, BigDecimal valor8) {
        this.cstPisCofins = valor1;
        this.valorPis = valor2;
        this.valorCofins = valor3;
        this.baseCalculo = valor4;
        this.aliquotaPis = valor5;
        this.aliquotaPisPercentual = valor6;
        // TODO p10 ctor valor7
        this.baseCalculoPercentual = valor8;
    }

    public CalculoPisCofins(NaturezaOperacao valor1, BigDecimal valor2, BigDecimal valor3, BigDecimal valor4, Object valor5) {
        // TODO p10 ctor valor1
        this.valorPis = valor2;
        this.valorCofins = valor3;
        this.baseCalculo = valor4;
        // TODO p10 ctor valor5
    }

    /**
     * PIS/COFINS de um item: usa a tributacao anterior do produto quando houver (CST e aliquotas), senao o CST e as
     * aliquotas informados. Ad valorem: base = valor do item menos o ICMS informado, reduzida pelo percentual de reducao,
     * e as aliquotas em percentual; senao a base e a quantidade e as aliquotas sao em reais por unidade. CST nao
     * tributado da zero. A natureza de operacao e a filial ficam para as regras especiais (nao aplicadas aqui).
     */
    public CalculoPisCofins(boolean adValorem, TributacaoAnteriorProduto tributacaoAnterior, CstPisCofins cst, BigDecimal aliquotaPis,
            BigDecimal aliquotaCofins, BigDecimal quantidade, BigDecimal valorItem, NaturezaOperacao naturezaOperacao,
            BigDecimal valorIcms, Filial filial, BigDecimal percentualReducao) {
        if (tributacaoAnterior != null) {
            if (tributacaoAnterior.getCstPisCofins() != null) {
                cst = tributacaoAnterior.getCstPisCofins();
            }
            aliquotaPis = tributacaoAnterior.getAliquotaPis();
            aliquotaCofins = tributacaoAnterior.getAliquotaCofins();
        }
        BigDecimal pis = aliquotaPis == null ? BigDecimal.ZERO : aliquotaPis;
        BigDecimal cofins = aliquotaCofins == null ? BigDecimal.ZERO : aliquotaCofins;
        this.cstPisCofins = cst;
        this.percentualReducaoPisCofins = percentualReducao;
        this.valorPis = BigDecimal.ZERO;
        this.valorCofins = BigDecimal.ZERO;
        this.baseCalculo = BigDecimal.ZERO;
        if (cst != null && !Boolean.TRUE.equals(cst.getTributado())) {
            return;
        }
        if (adValorem) {
            BigDecimal base = valorItem == null ? BigDecimal.ZERO : valorItem;
            if (valorIcms != null) {
                this.deducaoIcmsBasePisCofins = valorIcms;
                base = base.subtract(valorIcms);
            }
            if (percentualReducao != null && percentualReducao.signum() > 0) {
                base = base.subtract(base.multiply(percentualReducao).divide(CEM, 6, java.math.RoundingMode.HALF_UP));
            }
            if (base.signum() < 0) {
                base = BigDecimal.ZERO;
            }
            this.baseCalculo = base;
            this.baseCalculoPercentual = base;
            this.aliquotaPis = pis;
            this.aliquotaPisPercentual = pis;
            this.aliquotaCofins = cofins;
            this.aliquotaCofinsPercentual = cofins;
            this.valorPis = base.multiply(pis).divide(CEM, 2, java.math.RoundingMode.HALF_UP);
            this.valorCofins = base.multiply(cofins).divide(CEM, 2, java.math.RoundingMode.HALF_UP);
        } else {
            BigDecimal base = quantidade == null ? BigDecimal.ZERO : quantidade;
            this.baseCalculo = base;
            this.baseCalculoUnidade = base;
            this.aliquotaPis = pis;
            this.aliquotaPisUnidade = pis;
            this.aliquotaCofins = cofins;
            this.aliquotaCofinsUnidade = cofins;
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
