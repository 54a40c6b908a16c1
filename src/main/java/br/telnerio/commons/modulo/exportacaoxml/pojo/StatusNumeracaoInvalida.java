/*
 * Lists the two reasons a number is reported: missing from the sequence, or present with a status
 * that is not accepted. Each reason has an id and a description, and toString returns the
 * description.
 */
package br.telnerio.commons.modulo.exportacaoxml.pojo;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum StatusNumeracaoInvalida implements AbstractEnum<Integer> {

    NAO_ENCONTRADA(0),
    STATUS_INVALIDO(1);

    private final Integer id;
    private final String descricao;

    private StatusNumeracaoInvalida(Integer id) {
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
