/*
 * Holds one similar product under the owning product id, with its code, EAN, name, unit, price and
 * a note. Each field is set on its own, and none is derived from another.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class ProdutoSimilar extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idProduto;
    /**
     * codigo and idProduto are independent fields, so setting one does not fill the other and a
     * caller must set both.
     */
    private String codigo;
    private String codigoPai;
    private Long idProdutoFilho;
    /**
     * A nullable price kept as given, with no scale set here.
     */
    private BigDecimal preco;
    private String ean;
    private String nome;
    private String unidade;
    private String observacao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getCodigoPai() {
        return codigoPai;
    }

    public Long getIdProdutoFilho() {
        return idProdutoFilho;
    }

    public void setPreco(BigDecimal valor) {
        preco = valor;
    }

    public void setEan(String valor) {
        ean = valor;
    }

    public void setNome(String valor) {
        nome = valor;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public void setUnidade(String valor) {
        unidade = valor;
    }

    public void setObservacao(String valor) {
        observacao = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    public String getEan() {
        return ean;
    }

    public String getNome() {
        return nome;
    }

    public String getUnidade() {
        return unidade;
    }

    public String getObservacao() {
        return observacao;
    }
}
