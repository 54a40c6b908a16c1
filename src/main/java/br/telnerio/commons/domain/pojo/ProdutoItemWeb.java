/*
 * Wraps one item of type T together with the product it belongs to, its unit of measure, a
 * packaging list, a discount, a promotion and a price. The holder only stores these values and
 * reads nothing itself, so whoever fills it keeps them consistent. The type parameter lets the
 * same holder carry different kinds of item.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

import java.math.BigDecimal;
import java.util.List;

public class ProdutoItemWeb<T> extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private ProdutoDTOWeb produto;
    private Unidademedida unidadeMedida;
    /**
     * Typed by the class parameter, so getItem returns T and the caller needs no cast.
     */
    private T item;
    @BDTransient
    private List<Embalagem> embalagens;
    /**
     * A primitive, so it reads false until set and can never be null.
     */
    private boolean itemPermiteDesconto;
    private DescontoWeb desconto;
    private Promocao promocao;
    private ProdutoPreco produtoPreco;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public ProdutoDTOWeb getProduto() {
        return produto;
    }

    public Unidademedida getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(Unidademedida valor) {
        unidadeMedida = valor;
    }

    public T getItem() {
        return item;
    }

    public void setEmbalagens(List<Embalagem> valor) {
        embalagens = valor;
    }

    public boolean isItemPermiteDesconto() {
        return itemPermiteDesconto;
    }

    public DescontoWeb getDesconto() {
        return desconto;
    }

    public void setPromocao(Promocao valor) {
        promocao = valor;
    }

    public ProdutoPreco getProdutoPreco() {
        return produtoPreco;
    }

    public void setProduto(ProdutoDTOWeb valor) {
        produto = valor;
    }

    public void setItem(T valor) {
        item = valor;
    }

    public void setDesconto(DescontoWeb valor) {
        desconto = valor;
    }

    public void setItemPermiteDesconto(boolean valor) {
        itemPermiteDesconto = valor;
    }

    public Promocao getPromocao() {
        return promocao;
    }

    public void setProdutoPreco(ProdutoPreco valor) {
        produtoPreco = valor;
    }
}
