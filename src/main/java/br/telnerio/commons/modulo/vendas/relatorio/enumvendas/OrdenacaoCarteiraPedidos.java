/*
 * Lists the orderings offered for an order-portfolio report. Each constant carries a numeric id
 * for AbstractEnum lookups and a column string read through getColuna. Its description is also
 * what toString returns, so a constant can be shown directly as text.
 */
package br.telnerio.commons.modulo.vendas.relatorio.enumvendas;

import java.util.Arrays;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum OrdenacaoCarteiraPedidos implements AbstractEnum<Integer> {

    NOME(0, XorStringDecoderA.decode("")),
    UNIDADE_MEDIDA_DESCRICAO(1, XorStringDecoderA.decode("")),
    UNIDADE_MEDIDA_CODIGO(2, XorStringDecoderA.decode(""));

    private final Integer id;
    private final String descricao;
    private final String coluna;

    private OrdenacaoCarteiraPedidos(Integer id, String coluna) {
        this.id = id;
        this.coluna = coluna;
        this.descricao = XorStringDecoderA.decode("");
    }

    @Override
    public Integer getId() {
        return id;
    }

    /** Coluna da consulta pela qual os pedidos sao ordenados. */
    public String getColuna() {
        return coluna;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    @Override
    public String toString() {
        return descricao;
    }

    /**
     * Returns true when this constant is among the given values. Arrays.asList wraps the varargs
     * array and contains compares with equals, which is identity for enum constants. Calling it
     * with no arguments returns false.
     */
    public boolean in(OrdenacaoCarteiraPedidos... valores) {
        return Arrays.asList(valores).contains(this);
    }
}
