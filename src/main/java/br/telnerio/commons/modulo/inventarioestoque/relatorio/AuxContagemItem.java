package br.telnerio.commons.modulo.inventarioestoque.relatorio;

import java.math.BigDecimal;
import java.util.List;

public class AuxContagemItem {

    private boolean key;
    private boolean produtoTemVariacao;
    private int codigoVariacao;
    private String codigo;
    private String produto;
    private String variacao;
    private String codigoLote;
    private Long idProduto;
    private BigDecimal quantidade;
    private List<Object> listaContagem;
    private int contador;
    private Long idLote;
    private boolean defaultKey;

    public boolean getKey() {
        return key;
    }

    public boolean isProdutoTemVariacao() {
        return produtoTemVariacao;
    }

    public void setProdutoTemVariacao(boolean produtoTemVariacao) {
        this.produtoTemVariacao = produtoTemVariacao;
    }

    public int getCodigoVariacao() {
        return codigoVariacao;
    }

    public void setCodigoVariacao(int codigoVariacao) {
        this.codigoVariacao = codigoVariacao;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getProduto() {
        return produto;
    }

    public void setProduto(String produto) {
        this.produto = produto;
    }

    public String getVariacao() {
        return variacao;
    }

    public String getCodigoLote() {
        return codigoLote;
    }

    public void setCodigoLote(String codigoLote) {
        this.codigoLote = codigoLote;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long idProduto) {
        this.idProduto = idProduto;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public List<Object> getListaContagem() {
        return listaContagem;
    }

    public int getContador() {
        return contador;
    }

    public void setContador(int contador) {
        this.contador = contador;
    }

    public Long getIdLote() {
        return idLote;
    }

    public void setIdLote(Long idLote) {
        this.idLote = idLote;
    }

    public boolean getDefaultKey() {
        return defaultKey;
    }
}
