package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

import java.math.BigDecimal;
import java.util.List;

public class ProdutoItemWeb<T> extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Produto produto;
    private Unidademedida unidadeMedida;
    private Item item;
    @BDTransient
    private List<Embalagem> embalagens;
    private boolean itemPermiteDesconto;
    private BigDecimal desconto;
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

    public Produto getProduto() {
        return produto;
    }

    public Unidademedida getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(Unidademedida valor) {
        unidadeMedida = valor;
    }

    public Item getItem() {
        return item;
    }

    public void setEmbalagens(List<Embalagem> valor) {
        embalagens = valor;
    }

    public boolean isItemPermiteDesconto() {
        return itemPermiteDesconto;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public void setPromocao(Promocao valor) {
        promocao = valor;
    }

    public ProdutoPreco getProdutoPreco() {
        return produtoPreco;
    }
}
