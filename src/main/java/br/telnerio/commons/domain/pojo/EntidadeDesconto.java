/*
 * Holds a discount granted to a client for a product or a product group, with a TipoDesconto, an
 * inactive flag and a description of the product or group. The discount can be given as a
 * percentage or as a fixed value, and getDesconto chooses between the two at read time.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoDesconto;

import java.math.BigDecimal;

public class EntidadeDesconto extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal percentualDesconto;
    private BigDecimal valorDesconto;
    private TipoDesconto tipoDesconto;
    private BigDecimal desconto;
    private Long idCliente;
    private boolean inativo;
    private Long idGrupo;
    private Long idProduto;
    private String descricaoProdutoGrupo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getPercentualDesconto() {
        return percentualDesconto;
    }

    public void setPercentualDesconto(BigDecimal valor) {
        percentualDesconto = valor;
    }

    public BigDecimal getValorDesconto() {
        return valorDesconto;
    }

    public void setValorDesconto(BigDecimal valor) {
        valorDesconto = valor;
    }

    public TipoDesconto getTipoDesconto() {
        return tipoDesconto;
    }

    public void setTipoDesconto(TipoDesconto valor) {
        tipoDesconto = valor;
    }

    public BigDecimal getDesconto() {
        // Picks the percentage when it is present and above zero, otherwise the fixed value, which
        // may itself be null. For example, percentual 5 and valor 10 give 5, while percentual 0 or
        // null and valor 10 give 10. A negative percentage also falls through to the value, and
        // the caller cannot tell from the number alone which of the two it got.
        return percentualDesconto != null && percentualDesconto.compareTo(BigDecimal.ZERO) > 0 ? percentualDesconto : valorDesconto;
    }

    public Long getIdCliente() {
        return idCliente;
    }

    public boolean isInativo() {
        return inativo;
    }

    public void setInativo(boolean valor) {
        inativo = valor;
    }

    public Long getIdGrupo() {
        return idGrupo;
    }

    public void setIdGrupo(Long valor) {
        idGrupo = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public void setDescricaoProdutoGrupo(String valor) {
        descricaoProdutoGrupo = valor;
    }

    public void setIdCliente(Long valor) {
        idCliente = valor;
    }

    public void setDesconto(BigDecimal valor) {
        desconto = valor;
    }

    public String getDescricaoProdutoGrupo() {
        return descricaoProdutoGrupo;
    }
}
