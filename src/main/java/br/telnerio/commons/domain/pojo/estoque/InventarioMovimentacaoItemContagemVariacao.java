/*
 * Holds the quantity for one grid variation of a consolidated count item, linked by
 * idItemContagem; it has the same shape as the per-user variation row but no recount flag.
 */
package br.telnerio.commons.domain.pojo.estoque;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Variacao;

import java.math.BigDecimal;

public class InventarioMovimentacaoItemContagemVariacao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Integer variacao;
    private BigDecimal quantidade;
    private Long idItemContagem;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Integer getVariacao() {
        return variacao;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setIdItemContagem(Long valor) {
        idItemContagem = valor;
    }

    public String getKey() {
        // Uses the same rule as the per-user variation key: the number as text, or "null" when
        // unset, so equal variations give equal keys in both classes.
        return String.valueOf(variacao);
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public void setVariacao(Integer valor) {
        variacao = valor;
    }
}
