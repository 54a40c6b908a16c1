/*
 * Status filter options with fixed Integer ids 0 to 4 and a description from XorStringDecoderA,
 * which toString also returns. The in method tells whether this constant is among the given ones.
 */
package br.telnerio.commons.modulo.vendas.relatorio.enumvendas;

import java.util.Arrays;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum FiltroStatusCarteiraPedidos implements AbstractEnum<Integer> {

    ABERTO(0),
    FATURADO(1),
    TODOS(2),
    PRE_VENDA_GERADO(3),
    PRE_PEDIDO(4);

    private final Integer id;
    private final String descricao;

    private FiltroStatusCarteiraPedidos(Integer id) {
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

    public boolean in(FiltroStatusCarteiraPedidos... valores) {
        // Returns false when called with no arguments, since the list is then empty.
        return Arrays.asList(valores).contains(this);
    }
}
