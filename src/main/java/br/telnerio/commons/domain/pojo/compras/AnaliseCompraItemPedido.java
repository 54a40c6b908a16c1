/*
 * Describes one order item in a purchase analysis: product, branch and order-item ids, a variacao
 * with its description, and a BigDecimal quantity. Only variacao, idProduto and quantidade can be
 * read back through this class.
 */
package br.telnerio.commons.domain.pojo.compras;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class AnaliseCompraItemPedido extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Stored separately from descricaoVariacao, and setting one never updates the other.
     */
    private String variacao;
    private Long idProduto;
    /**
     * BigDecimal, so fractional quantities such as 2.5 are kept exactly; null until set.
     */
    private BigDecimal quantidade;
    private Long idItemPedido;
    private String descricaoVariacao;
    private Long idFilial;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getVariacao() {
        return variacao;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public void setIdItemPedido(Long valor) {
        idItemPedido = valor;
    }

    public void setDescricaoVariacao(String valor) {
        descricaoVariacao = valor;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setVariacao(String valor) {
        variacao = valor;
    }
}
