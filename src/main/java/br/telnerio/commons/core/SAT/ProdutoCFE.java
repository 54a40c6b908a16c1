package br.telnerio.commons.core.SAT;

import java.math.BigDecimal;

public class ProdutoCFE {

    private String codigo;
    private String descricao;
    private String ncm;
    private String unidadeMedida;
    private BigDecimal preco;
    private BigDecimal quantidade;
    private String cfop;
    private boolean truncar;
    private ObservacaoFiscoCFE obs;
    private String cest;
    private BigDecimal desconto;
    private BigDecimal valorDespesaAcessorios;
    private String ean;
    private BigDecimal valorBruto;

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getNcm() {
        return ncm;
    }

    public void setNcm(String ncm) {
        this.ncm = ncm;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    public void setPreco(BigDecimal preco) {
        this.preco = preco;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public String getCfop() {
        return cfop;
    }

    public void setCfop(String cfop) {
        this.cfop = cfop;
    }

    public boolean isTruncar() {
        return truncar;
    }

    public void setTruncar(boolean truncar) {
        this.truncar = truncar;
    }

    public ObservacaoFiscoCFE getObs() {
        return obs;
    }

    public void setObs(ObservacaoFiscoCFE obs) {
        this.obs = obs;
    }

    public String getCest() {
        return cest;
    }

    public void setCest(String cest) {
        this.cest = cest;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public void setDesconto(BigDecimal desconto) {
        this.desconto = desconto;
    }

    public BigDecimal getValorDespesaAcessorios() {
        return valorDespesaAcessorios;
    }

    public void setValorDespesaAcessorios(BigDecimal valorDespesaAcessorios) {
        this.valorDespesaAcessorios = valorDespesaAcessorios;
    }

    public String getEan() {
        return ean;
    }

    public void setEan(String ean) {
        this.ean = ean;
    }

    public BigDecimal getValorBruto() {
        return valorBruto;
    }

    public void setValorBruto(BigDecimal valorBruto) {
        this.valorBruto = valorBruto;
    }
}
