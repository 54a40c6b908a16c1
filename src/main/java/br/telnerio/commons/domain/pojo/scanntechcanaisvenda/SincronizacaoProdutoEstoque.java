/*
 * Carries a stock quantity for a product at a filial and a stock location, keyed by its own id.
 * Apart from the id pair, its fields have only setters here. The quantity is a BigDecimal, so
 * fractional amounts are kept exactly.
 */
package br.telnerio.commons.domain.pojo.scanntechcanaisvenda;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class SincronizacaoProdutoEstoque extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idProduto;
    private Long idFilial;
    private Long idLocalEstoque;
    private BigDecimal quantidade;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setIdLocalEstoque(Long valor) {
        idLocalEstoque = valor;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }
}
