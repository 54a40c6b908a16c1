/*
 * Stores a component product and its quantity, tied to one per-user count entry through
 * idItemContagemUsuario. It is a plain bean whose setters store any value without checks.
 */
package br.telnerio.commons.domain.pojo.estoque;

import java.math.BigDecimal;
import br.telnerio.commons.domain.pojo.AbstractPojo;

public class InventarioMovimentacaoItemContagemUsuarioKit extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idItemContagemUsuario;
    private Long idProduto;
    /**
     * The BigDecimal is stored as given, with no scale, sign or null check.
     */
    private BigDecimal quantidade;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdItemContagemUsuario(Long valor) {
        idItemContagemUsuario = valor;
    }

    public Long getIdProduto() {
        return idProduto;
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
}
