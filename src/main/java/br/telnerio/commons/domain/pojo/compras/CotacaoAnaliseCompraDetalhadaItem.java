/*
 * Describes one item of a detailed purchase-analysis quotation: quotation, product and branch ids,
 * a variacao with its description, and a BigDecimal quantity. It holds the same product, branch,
 * variation and quantity data as AnaliseCompraItemPedido, with idCotacao where that class has
 * idItemPedido.
 */
package br.telnerio.commons.domain.pojo.compras;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class CotacaoAnaliseCompraDetalhadaItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Nullable BigDecimal, so fractional quantities are kept exactly and an unset quantity is null
     * rather than zero.
     */
    private BigDecimal quantidade;
    private String variacao;
    private Long idFilial;
    private Long idProduto;
    private String descricaoVariacao;
    private Long idCotacao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public String getVariacao() {
        return variacao;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setDescricaoVariacao(String valor) {
        descricaoVariacao = valor;
    }

    public void setIdCotacao(Long valor) {
        idCotacao = valor;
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
