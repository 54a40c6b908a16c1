package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ApuracaoSimplesNacional extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    @BDTransient
    private List<ApuracaoSimplesNacionalItem> itens;
    private String periodo;
    private BigDecimal simplesNacionalAPagar;
    @BDTransient
    private List<ApuracaoSimplesNacionalItem> itensDevolucao;
    private FilialTabelaSimplesNacional tabelaSimplesProduto;
    private FilialTabelaSimplesNacionalServico tabelaSimplesServico;
    private BigDecimal baseIcmsProduto;
    private BigDecimal baseIcmsDevolucaoProduto;
    private BigDecimal baseLiquidaIcmsProduto;
    private BigDecimal valorIcmsProduto;
    private BigDecimal basePisCofinsProduto;
    private BigDecimal basePisCofinsDevolucaoProduto;
    private BigDecimal baseLiquidaPisCofinsProduto;
    private BigDecimal valorPisCofinsProduto;
    private BigDecimal baseOutrosProduto;
    private BigDecimal baseOutrosDevolucaoProduto;
    private BigDecimal baseLiquidaOutrosProduto;
    private BigDecimal valorOutrosProduto;
    private String simplesNacionalProduto;
    private BigDecimal baseIssServico;
    private BigDecimal baseIssDevolucaoServico;
    private BigDecimal baseLiquidaIssServico;
    private BigDecimal valorIssServico;
    private BigDecimal basePisCofinsServico;
    private BigDecimal basePisCofinsDevolucaoServico;
    private BigDecimal baseLiquidaPisCofinsServico;
    private BigDecimal valorPisCofinsServico;
    private BigDecimal baseOutrosServico;
    private BigDecimal baseOutrosDevolucaoServico;
    private BigDecimal baseLiquidaOutrosServico;
    private BigDecimal valorOutrosServico;
    private String simplesNacionalServico;
    private Long idFilial;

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

    public List<ApuracaoSimplesNacionalItem> getItens() {
        if (itens == null) {
            itens = new ArrayList<>();
        }
        return itens;
    }

    public String getPeriodo() {
        return periodo;
    }

    public BigDecimal getSimplesNacionalAPagar() {
        return simplesNacionalAPagar;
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

    public BigDecimal getBaseLiquidaIcmsProduto() {
        return baseLiquidaIcmsProduto;
    }

    public BigDecimal getValorIcmsProduto() {
        return valorIcmsProduto;
    }

    public BigDecimal getBasePisCofinsProduto() {
        return basePisCofinsProduto;
    }

    public BigDecimal getBasePisCofinsDevolucaoProduto() {
        return basePisCofinsDevolucaoProduto;
    }

    public BigDecimal getBaseLiquidaPisCofinsProduto() {
        return baseLiquidaPisCofinsProduto;
    }

    public BigDecimal getValorPisCofinsProduto() {
        return valorPisCofinsProduto;
    }

    public BigDecimal getBaseOutrosProduto() {
        return baseOutrosProduto;
    }

    public BigDecimal getBaseOutrosDevolucaoProduto() {
        return baseOutrosDevolucaoProduto;
    }

    public BigDecimal getBaseLiquidaOutrosProduto() {
        return baseLiquidaOutrosProduto;
    }

    public BigDecimal getValorOutrosProduto() {
        return valorOutrosProduto;
    }

    public String getSimplesNacionalProduto() {
        return simplesNacionalProduto;
    }

    public BigDecimal getBaseIssServico() {
        return baseIssServico;
    }

    public BigDecimal getBaseIssDevolucaoServico() {
        return baseIssDevolucaoServico;
    }

    public BigDecimal getBaseLiquidaIssServico() {
        return baseLiquidaIssServico;
    }

    public BigDecimal getValorIssServico() {
        return valorIssServico;
    }

    public BigDecimal getBasePisCofinsServico() {
        return basePisCofinsServico;
    }

    public BigDecimal getBasePisCofinsDevolucaoServico() {
        return basePisCofinsDevolucaoServico;
    }

    public BigDecimal getBaseLiquidaPisCofinsServico() {
        return baseLiquidaPisCofinsServico;
    }

    public BigDecimal getValorPisCofinsServico() {
        return valorPisCofinsServico;
    }

    public BigDecimal getBaseOutrosServico() {
        return baseOutrosServico;
    }

    public BigDecimal getBaseOutrosDevolucaoServico() {
        return baseOutrosDevolucaoServico;
    }

    public BigDecimal getBaseLiquidaOutrosServico() {
        return baseLiquidaOutrosServico;
    }

    public BigDecimal getValorOutrosServico() {
        return valorOutrosServico;
    }

    public String getSimplesNacionalServico() {
        return simplesNacionalServico;
    }

    /**
     * Acumula o valor na base (nula conta como zero).
     */
    public void somaBaseIcmsProduto(BigDecimal valor) {
        if (valor != null) {
            baseIcmsProduto = baseIcmsProduto == null ? valor : baseIcmsProduto.add(valor);
        }
    }

    /**
     * Acumula o valor na base (nula conta como zero).
     */
    public void somaBaseIcmsDevolucaoProduto(BigDecimal valor) {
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
}
