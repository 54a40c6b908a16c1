/*
 * Holds one branch's stock balance, built up by repeated calls to somaSaldoEstoque.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class ProdutoSemVendaFilial extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idFilial;
    private BigDecimal saldoEstoque = BigDecimal.ZERO;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public BigDecimal getSaldoEstoque() {
        return saldoEstoque;
    }

    public void somaSaldoEstoque(BigDecimal valor) {
        // Treats null on either side as zero. Starting from 10, adding 2.5 gives 12.5, and adding
        // null leaves 10.
        saldoEstoque = (saldoEstoque == null ? BigDecimal.ZERO : saldoEstoque).add(valor == null ? BigDecimal.ZERO : valor);
    }
}
