/*
 * Holds the quantity a user counted for one grid variation of a per-user count entry, with a
 * recount flag and a link to that entry through idItemContagemUsuario.
 */
package br.telnerio.commons.domain.pojo.estoque;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class InventarioMovimentacaoItemContagemUsuarioVariacao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal quantidade;
    private Integer variacao;
    private boolean recontagem;
    private Long idItemContagemUsuario;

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

    public Integer getVariacao() {
        return variacao;
    }

    public void setVariacao(Integer valor) {
        variacao = valor;
    }

    public boolean isRecontagem() {
        return recontagem;
    }

    public void setRecontagem(boolean valor) {
        recontagem = valor;
    }

    public void setIdItemContagemUsuario(Long valor) {
        idItemContagemUsuario = valor;
    }

    public String getKey() {
        // String.valueOf on the boxed Integer gives its digits, or the text "null" when no
        // variation is set. For example, variation 203 gives "203", and rows with the same
        // variation share a key.
        return String.valueOf(variacao);
    }
}
