package br.telnerio.commons.core.importacao;

public class ImportacaoDadoModel {

    private boolean parametro1;
    private String erros;
    private String davs;
    private String embalagens;
    private String produtos;
    private String cacheUnidadeMedida;
    private String ultimoIdGrupoProduto;
    private String entidades;
    private String condicoesPagamento;
    private String usuarios;
    private String financeiros;
    private String movimentoEstoques;
    private String cacheGrupoProduto;
    private String cacheGrupoServico;
    private String ultimoIdGrupoServico;
    private String grades;
    private String variacoes;
    private String produtosEan;
    private String produtosSimilares;
    private String ncms;
    private String operacoes;

    public ImportacaoDadoModel() {
    }

    public ImportacaoDadoModel(boolean valor1) {
        this.parametro1 = valor1;
    }

    public String getErros() {
        return erros;
    }

    public void setErros(String erros) {
        this.erros = erros;
    }

    public String getDavs() {
        return davs;
    }

    public void setDavs(String davs) {
        this.davs = davs;
    }

    public String getEmbalagens() {
        return embalagens;
    }

    public void setEmbalagens(String embalagens) {
        this.embalagens = embalagens;
    }

    public String getProdutos() {
        return produtos;
    }

    public void setProdutos(String produtos) {
        this.produtos = produtos;
    }

    public String getCacheUnidadeMedida() {
        return cacheUnidadeMedida;
    }

    public void setCacheUnidadeMedida(String cacheUnidadeMedida) {
        this.cacheUnidadeMedida = cacheUnidadeMedida;
    }

    public String getUltimoIdGrupoProduto() {
        return ultimoIdGrupoProduto;
    }

    public void setUltimoIdGrupoProduto(String ultimoIdGrupoProduto) {
        this.ultimoIdGrupoProduto = ultimoIdGrupoProduto;
    }

    public String getEntidades() {
        return entidades;
    }

    public void setEntidades(String entidades) {
        this.entidades = entidades;
    }

    public String getCondicoesPagamento() {
        return condicoesPagamento;
    }

    public void setCondicoesPagamento(String condicoesPagamento) {
        this.condicoesPagamento = condicoesPagamento;
    }

    public String getUsuarios() {
        return usuarios;
    }

    public void setUsuarios(String usuarios) {
        this.usuarios = usuarios;
    }

    public String getFinanceiros() {
        return financeiros;
    }

    public void setFinanceiros(String financeiros) {
        this.financeiros = financeiros;
    }

    public String getMovimentoEstoques() {
        return movimentoEstoques;
    }

    public void setMovimentoEstoques(String movimentoEstoques) {
        this.movimentoEstoques = movimentoEstoques;
    }

    public String getCacheGrupoProduto() {
        return cacheGrupoProduto;
    }

    public void setCacheGrupoProduto(String cacheGrupoProduto) {
        this.cacheGrupoProduto = cacheGrupoProduto;
    }

    public String getCacheGrupoServico() {
        return cacheGrupoServico;
    }

    public void setCacheGrupoServico(String cacheGrupoServico) {
        this.cacheGrupoServico = cacheGrupoServico;
    }

    public String getUltimoIdGrupoServico() {
        return ultimoIdGrupoServico;
    }

    public void setUltimoIdGrupoServico(String ultimoIdGrupoServico) {
        this.ultimoIdGrupoServico = ultimoIdGrupoServico;
    }

    public String getGrades() {
        return grades;
    }

    public void setGrades(String grades) {
        this.grades = grades;
    }

    public String getVariacoes() {
        return variacoes;
    }

    public void setVariacoes(String variacoes) {
        this.variacoes = variacoes;
    }

    public String getProdutosEan() {
        return produtosEan;
    }

    public void setProdutosEan(String produtosEan) {
        this.produtosEan = produtosEan;
    }

    public String getProdutosSimilares() {
        return produtosSimilares;
    }

    public void setProdutosSimilares(String produtosSimilares) {
        this.produtosSimilares = produtosSimilares;
    }

    public String getNcms() {
        return ncms;
    }

    public void setNcms(String ncms) {
        this.ncms = ncms;
    }

    public String getOperacoes() {
        return operacoes;
    }

    public void setOperacoes(String operacoes) {
        this.operacoes = operacoes;
    }

    public boolean getParametro1() {
        return parametro1;
    }
}
