package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class ProdutoEan extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal inativo;
    private Long idProduto;
    private String variacao;
    private String ean;
    private String codigoProduto;
    private String descricaoVariacao;
    private Long idUsuarioAtivo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getInativo() {
        return inativo;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public String getVariacao() {
        return variacao;
    }

    public void setVariacao(int valor) {
        variacao = String.valueOf(valor);
    }

    public String getEan() {
        return ean;
    }

    public void setEan(String valor) {
        ean = valor;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public String getDescricaoVariacao() {
        return descricaoVariacao;
    }

    public void setDescricaoVariacao(String valor) {
        descricaoVariacao = valor;
    }

    public void setIdUsuarioAtivo(Long valor) {
        idUsuarioAtivo = valor;
    }
}
