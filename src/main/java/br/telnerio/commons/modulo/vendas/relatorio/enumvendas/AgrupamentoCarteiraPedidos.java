/*
 * Fixed set of grouping options, each with an Integer id from 0 to 9 and a description set at
 * construction from XorStringDecoderA. getDescricao and toString both return that description, and
 * in checks whether this constant is among the given ones.
 */
package br.telnerio.commons.modulo.vendas.relatorio.enumvendas;

import java.util.Arrays;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum AgrupamentoCarteiraPedidos implements AbstractEnum<Integer> {

    PRODUTO(0),
    PRODUTOPRECO(1),
    MARCA(2),
    FAMILIA(3),
    CLIENTE(4),
    CONDICAO_PAGAMENTO(5),
    VENDEDOR(6),
    TIPO_PEDIDO(7),
    ROTA(8),
    VENDEDOR_CLIENTE(9);

    private final Integer id;
    private final String descricao;

    private AgrupamentoCarteiraPedidos(Integer id) {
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

    public boolean in(AgrupamentoCarteiraPedidos... valores) {
        // Wraps the varargs in a list and compares with equals, so an empty argument list returns
        // false.
        return Arrays.asList(valores).contains(this);
    }
}
