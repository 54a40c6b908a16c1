/*
 * Ordering choices for the finished-deliveries report, each with a fixed integer id from 0 to 2
 * and a description set in the constructor that both getDescricao and toString return.
 */
package br.telnerio.commons.modulo.evlarix.relatorio;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum OrdemEntregasFinalizadas implements AbstractEnum<Integer> {

    COO(0),
    DATA(1),
    ENTREGADOR(2);

    private final Integer id;
    private final String descricao;

    private OrdemEntregasFinalizadas(Integer id) {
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
