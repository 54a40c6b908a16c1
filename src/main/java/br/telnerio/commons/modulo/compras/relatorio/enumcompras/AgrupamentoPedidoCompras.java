/*
 * Grouping options for a purchase-order report, each bound to a fixed integer id from 0 to 3. The
 * description is computed once in the constructor and is also what toString returns, so display
 * components show it instead of the constant name.
 */
package br.telnerio.commons.modulo.compras.relatorio.enumcompras;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum AgrupamentoPedidoCompras implements AbstractEnum<Integer> {

    SEM_AGRUPAMENTO(0),
    FORNECEDOR(1),
    COMPRADOR(2),
    COMPRADOR_FORNECEDOR(3);

    private final Integer id;
    private final String descricao;

    private AgrupamentoPedidoCompras(Integer id) {
        this.id = id;
        this.descricao = XorStringDecoderA.decode("");
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    @Override
    public String toString() {
        return descricao;
    }
}
