/*
 * Sort order for purchase orders with the single constant NOME, id 0. Its description is computed
 * once in the constructor and doubles as toString, so display components show the description
 * rather than the constant name.
 */
package br.telnerio.commons.modulo.compras.relatorio.enumcompras;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum OrdenacaoPedidosCompra implements AbstractEnum<Integer> {

    NOME(0);

    private final Integer id;
    private final String descricao;

    private OrdenacaoPedidosCompra(Integer id) {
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
