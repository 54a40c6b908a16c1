package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import java.math.BigDecimal;

public class TotalIcmsNFE {

    private BigDecimal valorAproximadoTributos;
    private BigDecimal baseIcms;
    private BigDecimal icms;
    private BigDecimal icmsDesonerado;
    private BigDecimal valorIcmsFundoCombatePobreza;
    private BigDecimal valorIcmsDestinatario;
    private BigDecimal valorIcmsRemetente;
    private BigDecimal baseIcmsST;
    private BigDecimal icmsST;
    private BigDecimal produtos;
    private BigDecimal frete;
    private BigDecimal seguro;
    private BigDecimal descontos;
    private BigDecimal importacao;
    private BigDecimal ipi;
    private BigDecimal pis;
    private BigDecimal cofins;
    private BigDecimal outrasDespesas;
    private BigDecimal total;
    private BigDecimal valorFCP;
    private BigDecimal valorFCPRetidoST;
    private BigDecimal valorFCPRetidoAnteriormenteST;
    private BigDecimal ipiDevolvido;
    private Object totalQtdIcmsMonofasicoProprio;
    private Object totalIcmsMonofasicoProprio;
    private Object totalQtdIcmsMonofasicoRetencao;
    private BigDecimal totalIcmsMonofasicoRetencao;
    private BigDecimal totalQtdIcmsMonoRetAnterior;
    private BigDecimal totalIcmsMonoRetAnterior;

    public BigDecimal getValorAproximadoTributos() {
        return valorAproximadoTributos;
    }

    public void setValorAproximadoTributos(BigDecimal value) {
        this.valorAproximadoTributos = value;
    }

    public BigDecimal getBaseIcms() {
        return baseIcms;
    }

    public void setBaseIcms(BigDecimal value) {
        this.baseIcms = value;
    }

    public BigDecimal getIcms() {
        return icms;
    }

    public void setIcms(BigDecimal value) {
        this.icms = value;
    }

    public BigDecimal getIcmsDesonerado() {
        return icmsDesonerado;
    }

    public void setIcmsDesonerado(BigDecimal value) {
        this.icmsDesonerado = value;
    }

    public void setValorIcmsFundoCombatePobreza(BigDecimal value) {
        this.valorIcmsFundoCombatePobreza = value;
    }

    public void setValorIcmsDestinatario(BigDecimal value) {
        this.valorIcmsDestinatario = value;
    }

    public void setValorIcmsRemetente(BigDecimal value) {
        this.valorIcmsRemetente = value;
    }

    public BigDecimal getBaseIcmsST() {
        return baseIcmsST;
    }

    public void setBaseIcmsST(BigDecimal value) {
        this.baseIcmsST = value;
    }

    public BigDecimal getIcmsST() {
        return icmsST;
    }

    public void setIcmsST(BigDecimal value) {
        this.icmsST = value;
    }

    public BigDecimal getProdutos() {
        return produtos;
    }

    public void setProdutos(BigDecimal value) {
        this.produtos = value;
    }

    public BigDecimal getFrete() {
        return frete;
    }

    public void setFrete(BigDecimal value) {
        this.frete = value;
    }

    public BigDecimal getSeguro() {
        return seguro;
    }

    public void setSeguro(BigDecimal value) {
        this.seguro = value;
    }

    public BigDecimal getDescontos() {
        return descontos;
    }

    public void setDescontos(BigDecimal value) {
        this.descontos = value;
    }

    public BigDecimal getImportacao() {
        return importacao;
    }

    public void setImportacao(BigDecimal value) {
        this.importacao = value;
    }

    public BigDecimal getIpi() {
        return ipi;
    }

    public void setIpi(BigDecimal value) {
        this.ipi = value;
    }

    public void setPis(BigDecimal value) {
        this.pis = value;
    }

    public void setCofins(BigDecimal value) {
        this.cofins = value;
    }

    public BigDecimal getOutrasDespesas() {
        return outrasDespesas;
    }

    public void setOutrasDespesas(BigDecimal value) {
        this.outrasDespesas = value;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal value) {
        this.total = value;
    }

    public BigDecimal getValorFCP() {
        return valorFCP;
    }

    public void setValorFCP(BigDecimal value) {
        this.valorFCP = value;
    }

    public BigDecimal getValorFCPRetidoST() {
        return valorFCPRetidoST;
    }

    public void setValorFCPRetidoST(BigDecimal value) {
        this.valorFCPRetidoST = value;
    }

    public void setValorFCPRetidoAnteriormenteST(BigDecimal value) {
        this.valorFCPRetidoAnteriormenteST = value;
    }

    public BigDecimal getIpiDevolvido() {
        return ipiDevolvido;
    }

    public void setIpiDevolvido(BigDecimal value) {
        this.ipiDevolvido = value;
    }

    public void setTotalQtdIcmsMonofasicoProprio(Object value) {
        this.totalQtdIcmsMonofasicoProprio = value;
    }

    public void setTotalIcmsMonofasicoProprio(Object value) {
        this.totalIcmsMonofasicoProprio = value;
    }

    public void setTotalQtdIcmsMonofasicoRetencao(Object value) {
        this.totalQtdIcmsMonofasicoRetencao = value;
    }

    public void setTotalIcmsMonofasicoRetencao(BigDecimal value) {
        this.totalIcmsMonofasicoRetencao = value;
    }

    public void setTotalQtdIcmsMonoRetAnterior(BigDecimal value) {
        this.totalQtdIcmsMonoRetAnterior = value;
    }

    public void setTotalIcmsMonoRetAnterior(BigDecimal value) {
        this.totalIcmsMonoRetAnterior = value;
    }
}
