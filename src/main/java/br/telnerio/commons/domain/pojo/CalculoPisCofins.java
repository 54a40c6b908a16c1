package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.sped.TributacaoAnteriorProduto;

import java.math.BigDecimal;

public class CalculoPisCofins extends AbstractPojo {

    private static final long serialVersionUID = 1L;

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
