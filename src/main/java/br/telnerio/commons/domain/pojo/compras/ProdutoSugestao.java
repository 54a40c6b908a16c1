/*
 * Carries one purchase suggestion row for a product at a filial: the quantity the system suggests,
 * an edited value, a selection flag and product references with a description. It is a plain
 * AbstractPojo bean whose accessors only store and return fields, so nothing here derives one
 * value from another.
 */
package br.telnerio.commons.domain.pojo.compras;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Produto;
import java.math.BigDecimal;

public class ProdutoSugestao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Produto objProduto;
    private Long idFilial;
    private String codigoFilial;
    /**
     * editarsugestao and sugestaosistema are kept in separate fields, and setting one never copies
     * into or resets the other.
     */
    private BigDecimal editarsugestao;
    private BigDecimal sugestaosistema;
    /**
     * This is a primitive boolean, so a new row starts unselected (false) rather than null.
     */
    private boolean selecao;
    /**
     * produto and objProduto are independent fields with their own setters, so assigning one
     * leaves the other unchanged.
     */
    private Produto produto;
    private String descricao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Produto getObjProduto() {
        return objProduto;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public String getCodigoFilial() {
        return codigoFilial;
    }

    public BigDecimal getEditarsugestao() {
        return editarsugestao;
    }

    public BigDecimal getSugestaosistema() {
        return sugestaosistema;
    }

    public boolean isSelecao() {
        return selecao;
    }

    public void setSelecao(boolean valor) {
        selecao = valor;
    }

    public Produto getProduto() {
        return produto;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setProduto(Produto valor) {
        produto = valor;
    }

    public void setObjProduto(Produto valor) {
        objProduto = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setCodigoFilial(String valor) {
        codigoFilial = valor;
    }

    public void setSugestaosistema(BigDecimal valor) {
        sugestaosistema = valor;
    }

    public void setEditarsugestao(BigDecimal valor) {
        editarsugestao = valor;
    }
}
