/*
 * Plain data holder for a product as read from the management system: code, description, notes,
 * weights, tax values, unit, grid, group and subgroup, with no logic beyond getters and setters.
 * The tax rates and pesoBruto are BigDecimal, while pesoLiquido, tamanhos and the codes are text,
 * so callers convert them themselves. Every field is null until set.
 */
package br.telnerio.commons.modulo.integracao.integracaogestor.pojo;

import java.math.BigDecimal;

public class ProdutoGestor {

    private String produto;
    private String descricao;
    private String observacao;
    private BigDecimal pesoBruto;
    /**
     * pesoLiquido is a String while pesoBruto is a BigDecimal, so any arithmetic between the two
     * needs parsing first and can fail on non-numeric text.
     */
    private String pesoLiquido;
    private BigDecimal fiscoICMSNoEstado;
    private BigDecimal fiscoReducaoContribuinte;
    private String unidade;
    /**
     * codGrade and tamanhos are both plain text; tamanhos is a single String rather than a list,
     * and nothing here splits it.
     */
    private String codGrade;
    private String tamanhos;
    private String grupo;
    private String subGrupo;
    /**
     * Fields that begin with one lowercase letter followed by capitals keep that case in their
     * accessors, e.g. getcSTPISCOFINS, which JavaBeans introspection reads as the property
     * cSTPISCOFINS; renaming the accessor to getCSTPISCOFINS would change the property name seen
     * by bean-based mapping.
     */
    private String cSTPISCOFINS;
    private BigDecimal pISDiferenciado;
    private BigDecimal cOFINSDiferenciado;
    /**
     * nCM is text, so leading zeros in the code are kept.
     */
    private String nCM;

    public String getProduto() {
        return produto;
    }

    public void setProduto(String produto) {
        this.produto = produto;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public BigDecimal getPesoBruto() {
        return pesoBruto;
    }

    public void setPesoBruto(BigDecimal pesoBruto) {
        this.pesoBruto = pesoBruto;
    }

    public String getPesoLiquido() {
        return pesoLiquido;
    }

    public void setPesoLiquido(String pesoLiquido) {
        this.pesoLiquido = pesoLiquido;
    }

    public BigDecimal getFiscoICMSNoEstado() {
        return fiscoICMSNoEstado;
    }

    public void setFiscoICMSNoEstado(BigDecimal fiscoICMSNoEstado) {
        this.fiscoICMSNoEstado = fiscoICMSNoEstado;
    }

    public BigDecimal getFiscoReducaoContribuinte() {
        return fiscoReducaoContribuinte;
    }

    public void setFiscoReducaoContribuinte(BigDecimal fiscoReducaoContribuinte) {
        this.fiscoReducaoContribuinte = fiscoReducaoContribuinte;
    }

    public String getUnidade() {
        return unidade;
    }

    public void setUnidade(String unidade) {
        this.unidade = unidade;
    }

    public String getCodGrade() {
        return codGrade;
    }

    public void setCodGrade(String codGrade) {
        this.codGrade = codGrade;
    }

    public String getTamanhos() {
        return tamanhos;
    }

    public void setTamanhos(String tamanhos) {
        this.tamanhos = tamanhos;
    }

    public String getGrupo() {
        return grupo;
    }

    public void setGrupo(String grupo) {
        this.grupo = grupo;
    }

    public String getSubGrupo() {
        return subGrupo;
    }

    public void setSubGrupo(String subGrupo) {
        this.subGrupo = subGrupo;
    }

    public String getcSTPISCOFINS() {
        return cSTPISCOFINS;
    }

    public void setcSTPISCOFINS(String cSTPISCOFINS) {
        this.cSTPISCOFINS = cSTPISCOFINS;
    }

    public BigDecimal getpISDiferenciado() {
        return pISDiferenciado;
    }

    public void setpISDiferenciado(BigDecimal pISDiferenciado) {
        this.pISDiferenciado = pISDiferenciado;
    }

    public BigDecimal getcOFINSDiferenciado() {
        return cOFINSDiferenciado;
    }

    public void setcOFINSDiferenciado(BigDecimal cOFINSDiferenciado) {
        this.cOFINSDiferenciado = cOFINSDiferenciado;
    }

    public String getnCM() {
        return nCM;
    }

    public void setnCM(String nCM) {
        this.nCM = nCM;
    }
}
