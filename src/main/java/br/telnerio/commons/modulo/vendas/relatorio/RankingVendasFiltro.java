package br.telnerio.commons.modulo.vendas.relatorio;

import java.time.LocalDate;

public class RankingVendasFiltro {

    private boolean abateDevolucao;
    private String filiais;
    private boolean modelosNotaFiscal;
    private LocalDate dataInicial;
    private LocalDate dataFinal;
    private String fornecedor;
    private Long idFornecedor;
    private String cliente;
    private String vendedor;
    private boolean gruposProdutos;
    private Long idsFamiliasProduto;
    private String produto;
    private String ippt;
    private String tipoRegistroProduto;
    private String cidade;
    private String regiao;
    private String estado;
    private String tipoVenda;
    private String promocao;
    private String repositor;
    private String fabricante;
    private String marca;
    private boolean numeroPDV;
    private String usuario;
    private boolean idListaProdutos;
    private boolean idListaEntidades;
    private String pauta;
    private boolean mostrarValoresAtuais;
    private String hierarquiaGrupoProduto;
    private String familiaProduto;
    private boolean tipoRelatorio;
    private Integer nivelTotalizador;
    private String ordenacao;

    public boolean isAbateDevolucao() {
        return abateDevolucao;
    }

    public String getFiliais() {
        return filiais;
    }

    public boolean getModelosNotaFiscal() {
        return modelosNotaFiscal;
    }

    public LocalDate getDataInicial() {
        return dataInicial;
    }

    public LocalDate getDataFinal() {
        return dataFinal;
    }

    public String getFornecedor() {
        return fornecedor;
    }

    public Long getIdFornecedor() {
        return idFornecedor;
    }

    public String getCliente() {
        return cliente;
    }

    public String getVendedor() {
        return vendedor;
    }

    public boolean getGruposProdutos() {
        return gruposProdutos;
    }

    public Long getIdsFamiliasProduto() {
        return idsFamiliasProduto;
    }

    public String getProduto() {
        return produto;
    }

    public String getIppt() {
        return ippt;
    }

    public String getTipoRegistroProduto() {
        return tipoRegistroProduto;
    }

    public String getCidade() {
        return cidade;
    }

    public String getRegiao() {
        return regiao;
    }

    public String getEstado() {
        return estado;
    }

    public String getTipoVenda() {
        return tipoVenda;
    }

    public String getPromocao() {
        return promocao;
    }

    public String getRepositor() {
        return repositor;
    }

    public String getFabricante() {
        return fabricante;
    }

    public String getMarca() {
        return marca;
    }

    public boolean getNumeroPDV() {
        return numeroPDV;
    }

    public String getUsuario() {
        return usuario;
    }

    public boolean getIdListaProdutos() {
        return idListaProdutos;
    }

    public boolean getIdListaEntidades() {
        return idListaEntidades;
    }

    public String getPauta() {
        return pauta;
    }

    public boolean isMostrarValoresAtuais() {
        return mostrarValoresAtuais;
    }

    public String getHierarquiaGrupoProduto() {
        return hierarquiaGrupoProduto;
    }

    public String getFamiliaProduto() {
        return familiaProduto;
    }

    public boolean getTipoRelatorio() {
        return tipoRelatorio;
    }

    public Integer getNivelTotalizador() {
        return nivelTotalizador;
    }

    public String getOrdenacao() {
        return ordenacao;
    }
}
