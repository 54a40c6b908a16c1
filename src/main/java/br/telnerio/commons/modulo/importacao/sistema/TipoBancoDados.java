package br.telnerio.commons.modulo.importacao.sistema;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum TipoBancoDados implements AbstractEnum<Integer> {

    POSTGRESQL(0),
    SQL_SERVER(1),
    FIREBIRD(2);

    private final Integer id;
    private final String descricao;

    private TipoBancoDados(Integer id) {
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
