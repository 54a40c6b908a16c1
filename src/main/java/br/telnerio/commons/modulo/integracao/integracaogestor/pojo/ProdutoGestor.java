package br.telnerio.commons.modulo.integracao.integracaogestor.pojo;

public class ProdutoGestor {

    private String produto;
    private String descricao;
    private String observacao;
    private String pesoBruto;
    private String pesoLiquido;
    private String fiscoICMSNoEstado;
    private String fiscoReducaoContribuinte;
    private String unidade;
    private String codGrade;
    private String tamanhos;
    private String grupo;
    private String subGrupo;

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

    public String getPesoBruto() {
        return pesoBruto;
    }

    public void setPesoBruto(String pesoBruto) {
        this.pesoBruto = pesoBruto;
    }

    public String getPesoLiquido() {
        return pesoLiquido;
    }

    public void setPesoLiquido(String pesoLiquido) {
        this.pesoLiquido = pesoLiquido;
    }

    public String getFiscoICMSNoEstado() {
        return fiscoICMSNoEstado;
    }

    public void setFiscoICMSNoEstado(String fiscoICMSNoEstado) {
        this.fiscoICMSNoEstado = fiscoICMSNoEstado;
    }

    public String getFiscoReducaoContribuinte() {
        return fiscoReducaoContribuinte;
    }

    public void setFiscoReducaoContribuinte(String fiscoReducaoContribuinte) {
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
}
