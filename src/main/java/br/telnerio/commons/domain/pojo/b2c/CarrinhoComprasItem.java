/*
 * Holds one shopping-cart line. It refers to its cart and product by id and stores quantity,
 * variation, product name, price and total. The accessors only read or replace fields.
 */
package br.telnerio.commons.domain.pojo.b2c;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class CarrinhoComprasItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idCarrinhoCompras;
    private Long idProduto;
    private BigDecimal quantidade;
    /**
     * This is a primitive int, so it reads 0 until setVariacao is called.
     */
    private int variacao;
    private String nomeProduto;
    private BigDecimal preco;
    /**
     * Nothing here computes total from preco and quantidade, so callers keep the three consistent.
     */
    private BigDecimal total;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdCarrinhoCompras(Long valor) {
        idCarrinhoCompras = valor;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public void setVariacao(int valor) {
        variacao = valor;
    }

    public void setNomeProduto(String valor) {
        nomeProduto = valor;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    public void setPreco(BigDecimal valor) {
        preco = valor;
    }

    public void setTotal(BigDecimal valor) {
        total = valor;
    }
}
