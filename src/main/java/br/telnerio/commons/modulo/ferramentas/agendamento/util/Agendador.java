package br.telnerio.commons.modulo.ferramentas.agendamento.util;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderA;

public enum Agendador implements AbstractEnum<Integer> {

    ID_TAREFA_BACKUP(0);

    private final Integer id;
    private final String descricao;

    private Agendador(Integer id) {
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
