/*
 * Enumerates the reconciliation services the system integrates with; there is only one constant,
 * with id 0. Unlike the sibling enums, its label is passed literally to the constructor, and
 * toString returns that label for display.
 */
package br.telnerio.commons.modulo.financeiro.conciliacaorecebimento.enums;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

/** Servicos de conciliacao de recebimentos (cartoes) com que o sistema se integra. */
public enum Conciliadora implements AbstractEnum<Integer> {

    CONCIFLEX(0, "Conciflex");

    private final Integer id;
    private final String descricao;

    Conciliadora(Integer id, String descricao) {
        this.id = id;
        this.descricao = descricao;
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
